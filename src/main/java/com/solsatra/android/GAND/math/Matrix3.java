/*
 * Stores a 3x3 float matrix column-major in a nine-element array, where entry (column, row) sits
 * at index column*3+row. Setters work in place and return this so calls can be chained. transform
 * and multiply follow the column-vector convention, computing M·v and this·matrix. multiply and
 * invert build their result in tmpElements and copy it back with setValues, because every output
 * entry still needs the original entries. The fields are protected, and Matrix4.setFromMatrix3
 * reads elements directly, so it depends on this same layout.
 */
package com.solsatra.android.GAND.math;

public class Matrix3 {
    protected int dimension;
    protected int elementCount;
    protected float elements[];
    /**
     * Scratch buffer for multiply and invert; it holds no lasting state between calls.
     */
    protected float tmpElements[];
    protected Vector3 tmpVector;
    
    public Matrix3()
    {
    	dimension = 3;
    	elementCount = dimension * dimension;
    	elements = new float[elementCount];
    	tmpElements = new float[elementCount];
    	tmpVector = new Vector3();
    }
    
    /**
     * Computes M·v by taking each row across the three columns. result.x is written before the
     * result.y line reads v.x, so passing v itself as result feeds the new x into the later rows.
     */
    public static Vector3 transform(Matrix3 m, Vector3 v, Vector3 result)
    { 
       result.x = m.elements[0] * v.x + m.elements[3] * v.y + m.elements[6] * v.z;
       result.y = m.elements[1] * v.x + m.elements[4] * v.y + m.elements[7] * v.z;
       result.z = m.elements[2] * v.x + m.elements[5] * v.y + m.elements[8] * v.z;
       return result;
       
    }
    
    public Matrix3 set(Matrix3 matrix)
    {
    	for(int i = 0; i < elementCount; ++i)
    	elements[i] = matrix.elements[i];
    	return this;
    }
    
    /**
     * Copies the first nine entries, which must be column-major; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public Matrix3 setValues(float values[])
    {
    	for(int i = 0; i < elementCount; ++i)
        	elements[i] = values[i];
    	return this;
    }
    
    /**
     * Right-multiplies in place, so this becomes this·matrix; entry 0 is row 0 of this dotted with
     * column 0 of matrix. Passing this itself gives the correct square, because every read
     * finishes before setValues copies tmpElements back.
     */
    public Matrix3 multiply(Matrix3 matrix)
   {
       tmpElements[0] = elements[0] * matrix.elements[0] + elements[3] * matrix.elements[1] + elements[6] * matrix.elements[2];
       tmpElements[1] = elements[1] * matrix.elements[0] + elements[4] * matrix.elements[1] + elements[7] * matrix.elements[2];
       tmpElements[2] = elements[2] * matrix.elements[0] + elements[5] * matrix.elements[1] + elements[8] * matrix.elements[2];
       tmpElements[3] = elements[0] * matrix.elements[3] + elements[3] * matrix.elements[4] + elements[6] * matrix.elements[5];
       tmpElements[4] = elements[1] * matrix.elements[3] + elements[4] * matrix.elements[4] + elements[7] * matrix.elements[5];
       tmpElements[5] = elements[2] * matrix.elements[3] + elements[5] * matrix.elements[4] + elements[8] * matrix.elements[5];
       tmpElements[6] = elements[0] * matrix.elements[6] + elements[3] * matrix.elements[7] + elements[6] * matrix.elements[8];
       tmpElements[7] = elements[1] * matrix.elements[6] + elements[4] * matrix.elements[7] + elements[7] * matrix.elements[8];
       tmpElements[8] = elements[2] * matrix.elements[6] + elements[5] * matrix.elements[7] + elements[8] * matrix.elements[8];
       setValues(tmpElements);
       return this;
      
   }
    
    public void setAt(int column, int row, float value)
    {
    	// For example, setAt(2, 0, v) writes index 6, the top entry of the third column; the only
    	// check is the array bound.
    	elements[column * dimension + row] = value;
    }
    
    /**
     * Angles are in radians. This builds Rx(x)·Ry(y)·Rz(z), so when it is applied to a column
     * vector the z rotation acts first. With x = y = 0 the top row reduces to cos z, -sin z, 0.
     */
    public Matrix3 setRotation(float x, float y, float z)
    {
    	float a = MathUtils.sin(x);
        float b = MathUtils.cos(x);
        float c = MathUtils.sin(y);
        float d = MathUtils.cos(y);
        float e = MathUtils.sin(z);
        float f = MathUtils.cos(z);
        elements[0] = d*f;
        elements[3] = -d*e;
        elements[6] = c;
        elements[1] = a*c*f + b*e;
        elements[4] = -a*c*e + b*f;
        elements[7] = -a*d;
        elements[2] = -b*c*f + a*e;
        elements[5] = a*f + b*c*e;
        elements[8] = b*d;
        return this;
    }
   
    public Matrix3 scale(float scalar)
    {
    	elements[0] *= scalar;
        elements[1] *= scalar;
        elements[2] *= scalar;
        elements[3] *= scalar;
        elements[4] *= scalar;
        elements[5] *= scalar;
        elements[6] *= scalar;
        elements[7] *= scalar;
        elements[8] *= scalar;
        return this;
    }
    public Matrix3 setZero()
    {
    	for(int i = 0; i < elementCount; ++i)
        	elements[i] = 0;
        return this;
    }
   
  
    /**
     * Indices 0, 4 and 8 are the diagonal in the column-major layout.
     */
    public Matrix3 setIdentity()
    {
    	for(int i = 0; i < elementCount; ++i)
        	if(i == 0 || i == 4 || i == 8)
        		elements[i] = 1.0f;     	
        	else elements[i] = 0;
    	return this;
    }
    /**
     * Inverts through the adjugate. sd0..sd2 are the cofactors of the top row (indices 0, 3, 6);
     * they serve both in the determinant expansion and as the first column of the inverse. Only an
     * exactly zero determinant throws, and a tiny nonzero one still divides. Example: diag(2,2,2)
     * gives sd0 = 4, det = 8 and 0.5 on the diagonal.
     */
    public Matrix3 invert() 
    {
        float sd0 = elements[4] * elements[8] - elements[5] * elements[7];
        float sd1 = elements[2] * elements[7] - elements[1] * elements[8];
        float sd2 = elements[1] * elements[5] - elements[2] * elements[4];
        
        float det = elements[0] * sd0 + elements[3] * sd1 + elements[6] * sd2;
        
        if (det == 0.0f) throw new ArithmeticException("/ by zero");
        float invdet = 1.0f/det;
        
        tmpElements[0] = sd0 * invdet;
        tmpElements[1] = sd1 * invdet;
        tmpElements[2] = sd2 * invdet;
        tmpElements[3] = (elements[5] * elements[6] - elements[3] * elements[8]) * invdet;
        tmpElements[4] = (elements[0] * elements[8] - elements[2] * elements[6]) * invdet;
        tmpElements[5] = (elements[2] * elements[3] - elements[0] * elements[5]) * invdet;
        tmpElements[6] = (elements[3] * elements[7] - elements[4] * elements[6]) * invdet;
        tmpElements[7] = (elements[1] * elements[6] - elements[0] * elements[7]) * invdet;
        tmpElements[8] = (elements[0] * elements[4] - elements[1] * elements[3]) * invdet;
        // Copied back only once every entry is computed, since each formula reads the original
        // elements.
        setValues(tmpElements);
        return this;
    }

    
    @Override
    public String toString() 
    {
        // Prints row by row, stepping through the column-major array in strides of three.
        return "[" + elements[0] + ", " + elements[3] + ", " + elements[6] + ";\n"
               + elements[1] + ", " + elements[4] + ", " + elements[7] + ";\n"
               + elements[2] + ", " + elements[5] + ", " + elements[8] + "]";
    }
    
}
