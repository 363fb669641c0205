/*
 * Stores a 4x4 float matrix in the same column-major layout as Matrix3 (index column*4+row) for 3D
 * transforms. It builds an orthographic projection, copies a Matrix3 into its upper-left block,
 * adds a translation, multiplies, inverts and transforms Vector4s. Most setters work in place and
 * return this. Unlike in Matrix3, multiply is static and writes into a caller-supplied result.
 * invert writes straight back into elements once every term has been computed from the old values.
 * getValues exposes the live backing array.
 */
package com.solsatra.android.GAND.math;

public class Matrix4 
{
    private int dimension; // algebraic dimension
    private int elementCount;
    
    /**
     * Column-major order: indices 12, 13 and 14 hold the translation column, and 15 is the
     * bottom-right entry.
     */
    private float elements[];
    private float tmpElements[];
    private Vector3 tmpVector = null;

    public Matrix4()
    {
    	dimension = 4;
    	elementCount = dimension * dimension;
    	elements = new float[elementCount];
    	tmpElements = new float[elementCount];
    	tmpVector = new Vector3();
    }

    /**
     * Computes M·v for a homogeneous vector: with v.w = 1 the translation in elements 12..14 is
     * added, and with v.w = 0 it is ignored. result is written while v is still being read, so
     * result must be a different object from v.
     */
    public static Vector4 transform(Matrix4 m, Vector4 v, Vector4 result) 
    {
        result.x = m.elements[0] * v.x + m.elements[4] * v.y + m.elements[8] * v.z + m.elements[12] * v.w;
        result.y = m.elements[1] * v.x + m.elements[5] * v.y + m.elements[9] * v.z + m.elements[13] * v.w;
        result.z = m.elements[2] * v.x + m.elements[6] * v.y + m.elements[10] * v.z + m.elements[14] * v.w;
        result.w = m.elements[3] * v.x + m.elements[7] * v.y + m.elements[11] * v.z + m.elements[15] * v.w;
        return result;
    }
    
    /**
     * Computes result = m1·m2, so when the product transforms a vector, m2 acts first. Each entry
     * goes straight into result while m1 and m2 are still being read. Passing m1 or m2 as result
     * therefore mixes entries already written into the later sums.
     */
    public static void multiply(Matrix4 m1, Matrix4 m2, Matrix4 result) 
    {

        result.elements[0] = m1.elements[0] * m2.elements[0] + m1.elements[4] * m2.elements[1]
            + m1.elements[8] * m2.elements[2] + m1.elements[12] * m2.elements[3];
        result.elements[1] = m1.elements[1] * m2.elements[0] + m1.elements[5] * m2.elements[1]
            + m1.elements[9] * m2.elements[2] + m1.elements[13] * m2.elements[3];
        result.elements[2] = m1.elements[2] * m2.elements[0] + m1.elements[6] * m2.elements[1]
            + m1.elements[10] * m2.elements[2] + m1.elements[14] * m2.elements[3];
        result.elements[3] = m1.elements[3] * m2.elements[0] + m1.elements[7] * m2.elements[1]
            + m1.elements[11] * m2.elements[2] + m1.elements[15] * m2.elements[3];
        result.elements[4] = m1.elements[0] * m2.elements[4] + m1.elements[4] * m2.elements[5]
            + m1.elements[8] * m2.elements[6] + m1.elements[12] * m2.elements[7];
        result.elements[5] = m1.elements[1] * m2.elements[4] + m1.elements[5] * m2.elements[5]
            + m1.elements[9] * m2.elements[6] + m1.elements[13] * m2.elements[7];
        result.elements[6] = m1.elements[2] * m2.elements[4] + m1.elements[6] * m2.elements[5]
            + m1.elements[10] * m2.elements[6] + m1.elements[14] * m2.elements[7];
        result.elements[7] = m1.elements[3] * m2.elements[4] + m1.elements[7] * m2.elements[5]
            + m1.elements[11] * m2.elements[6] + m1.elements[15] * m2.elements[7];
        result.elements[8] = m1.elements[0] * m2.elements[8] + m1.elements[4] * m2.elements[9]
            + m1.elements[8] * m2.elements[10] + m1.elements[12] * m2.elements[11];
        result.elements[9] = m1.elements[1] * m2.elements[8] + m1.elements[5] * m2.elements[9]
            + m1.elements[9] * m2.elements[10] + m1.elements[13] * m2.elements[11];
        result.elements[10] = m1.elements[2] * m2.elements[8] + m1.elements[6] * m2.elements[9]
            + m1.elements[10] * m2.elements[10] + m1.elements[14] * m2.elements[11];
        result.elements[11] = m1.elements[3] * m2.elements[8] + m1.elements[7] * m2.elements[9]
            + m1.elements[11] * m2.elements[10] + m1.elements[15] * m2.elements[11];
        result.elements[12] = m1.elements[0] * m2.elements[12] + m1.elements[4] * m2.elements[13]
            + m1.elements[8] * m2.elements[14] + m1.elements[12] * m2.elements[15];
        result.elements[13] = m1.elements[1] * m2.elements[12] + m1.elements[5] * m2.elements[13]
            + m1.elements[9] * m2.elements[14] + m1.elements[13] * m2.elements[15];
        result.elements[14] = m1.elements[2] * m2.elements[12] + m1.elements[6] * m2.elements[13]
            + m1.elements[10] * m2.elements[14] + m1.elements[14] * m2.elements[15];
        result.elements[15] = m1.elements[3] * m2.elements[12] + m1.elements[7] * m2.elements[13]
            + m1.elements[11] * m2.elements[14] + m1.elements[15] * m2.elements[15];
    }
    
    public Matrix4 set(Matrix4 matrix) 
    {
        // Copies all 16 entries, after which the two matrices stay independent.
        for (int i = 0; i < elementCount; i++) elements[i] = matrix.elements[i];
        return this;
    }
    
    /**
     * Adds v to the translation column instead of multiplying by a translation matrix. Whenever
     * the bottom row is 0,0,0,1 this equals T·M, so the existing transform does not rotate or
     * scale the offset. Example: identity followed by translate((1,2,3)) leaves elements 12..14 at
     * 1, 2, 3.
     */
    public Matrix4 translate(Vector3 v) 
    {
        elements[12] += v.x;
        elements[13] += v.y;
        elements[14] += v.z;
      return this;
    }
    
    /**
     * Maps x from left..right and y from bottom..top onto -1..1, and maps view z = -near to -1 and
     * z = -far to +1. Example: left 0 and right 800 give elements[0] = 0.0025 and elements[12] =
     * -1, so x = 800 maps to 1. Equal bounds divide by zero in float and yield infinities or NaN,
     * with no exception. This returns void, unlike the other setters.
     */
    public void setOrtho(float left, float right, float bottom, float top, float near, float far) 
    {
        // Clears every entry the formulas below leave unset, so only the diagonal and the
        // translation column end up nonzero.
        setZero();

        elements[0] = 2 / (right - left);
        elements[5] = 2 / (top - bottom);
        elements[10] = -2 / (far - near);
        elements[12] = -(right + left) / (right - left);
        elements[13] = -(top + bottom) / (top - bottom);
        elements[14] = -(far + near) / (far - near);
        elements[15] = 1;
    }
    
    
    
    /**
     * Fills only the upper-left 3x3 block. Row 3 and column 3 (the translation and the
     * bottom-right entry) keep their previous values, so call setIdentity first when a pure
     * rotation or scale is wanted.
     */
    public Matrix4 setFromMatrix3(Matrix3 m)
    { 
    	elements[0] = m.elements[0];
        elements[4] = m.elements[3];
        elements[8] = m.elements[6];
        
        elements[1] = m.elements[1];
        elements[5] = m.elements[4];
        elements[9] = m.elements[7];
        
        elements[2] = m.elements[2];
        elements[6] = m.elements[5];
        elements[10] = m.elements[8];
    	return this;
    }
    
    public Matrix4 setIdentity() 
    {
        setZero();
        // A chained assignment that sets all four diagonal entries to 1 after the zeroing.
        elements[0] = elements[5] = elements[10] = elements[15] = 1;
        return this;
    }

    // inverse via cofactors; throws when the matrix is singular
    public Matrix4 invert() {
        // sd0..sd5 are 2x2 sub-determinants of rows 2 and 3, each computed once and reused.
        // adj0..adj3 are the minors of the top-row entries at indices 0, 4, 8 and 12. det expands
        // along that row with alternating signs.
        float sd0 = elements[10] * elements[15] - elements[11] * elements[14];
        float sd1 = elements[2] * elements[15] - elements[3] * elements[14];
        float sd2 = elements[2] * elements[7] - elements[3] * elements[6];
        float sd3 = elements[2] * elements[11] - elements[3] * elements[10];
        float sd4 = elements[6] * elements[15] - elements[14] * elements[7];
        float sd5 = elements[6] * elements[11] - elements[7] * elements[10];
        float adj0 = elements[5] * sd0 - elements[9] * sd4 + elements[13] * sd5;
        float adj1 = elements[1] * sd0 - elements[9] * sd1 + elements[13] * sd3;
        float adj2 = elements[1] * sd4 - elements[5] * sd1 + elements[13] * sd2;
        float adj3 = elements[1] * sd5 - elements[5] * sd3 + elements[9] * sd2;
        float det = elements[0] * adj0 - elements[4] * adj1 + elements[8] * adj2 - elements[12] * adj3;
        // Checked before anything is written, so a singular matrix throws and stays unchanged;
        // only exactly 0 is rejected.
        if (det == 0.0f) throw new ArithmeticException("/ by zero");
        // sd6..sd17 are further 2x2 sub-determinants that involve row 1; the remaining minors need
        // them.
        float sd6 = elements[9] * elements[15] - elements[13] * elements[11];
        float sd7 = elements[9] * elements[14] - elements[13] * elements[10];
        float sd8 = elements[1] * elements[15] - elements[13] * elements[3];
        float sd9 = elements[1] * elements[14] - elements[13] * elements[2];
        float sd10 = elements[1] * elements[11] - elements[9] * elements[3];
        float sd11 = elements[1] * elements[10] - elements[9] * elements[2];
        float sd12 = elements[1] * elements[7] - elements[5] * elements[3];
        float sd13 = elements[1] * elements[6] - elements[5] * elements[2];
        float sd14 = elements[5] * elements[14] - elements[13] * elements[6];
        float sd15 = elements[5] * elements[15] - elements[13] * elements[7];
        float sd16 = elements[5] * elements[11] - elements[9] * elements[7];
        float sd17 = elements[5] * elements[10] - elements[9] * elements[6];
        // Each adjN is the unsigned minor whose cofactor lands at elements[N] after transposition;
        // for example, adj4 drops row 1 and column 0. Signs are applied in the writes below.
        float adj4 = elements[4] * sd0 - elements[8] * sd4 + elements[12] * sd5;
        float adj8 = elements[4] * sd6 - elements[8] * sd15 + elements[12] * sd16;
        float adj12 = elements[4] * sd7 - elements[8] * sd14 + elements[12] * sd17;
        float adj5 = sd0 * elements[0] - elements[8] * sd1 + elements[12] * sd3;
        float adj9 = sd6 * elements[0] - elements[8] * sd8 + elements[12] * sd10;
        float adj13 = sd7 * elements[0] - elements[8] * sd9 + elements[12] * sd11;
        float adj6 = sd4 * elements[0] - sd1 * elements[4] + elements[12] * sd2;
        float adj10 = elements[0] * sd15 - sd8 * elements[4] + elements[12] * sd12;
        float adj14 = elements[0] * sd14 - sd9 * elements[4] + elements[12] * sd13;
        float adj7 = sd2 * elements[8] + (sd5 * elements[0] - sd3 * elements[4]);
        float adj11 = elements[0] * sd16 - elements[4] * sd10 + elements[8] * sd12;
        float adj15 = elements[0] * sd17 - elements[4] * sd11 + elements[8] * sd13;
        // Every adj term and det are known by now, so the writes below can overwrite elements in
        // place without any formula reading a new value.
        float invDet = 1.0f / det;
        // Signs alternate in a checkerboard over row plus column: index 1 (row 1, column 0) and
        // index 4 (row 0, column 1) are negated, but index 5 is not. Example: diag(2,2,2,2) gives
        // adj0 = 2·4 = 8, det = 16 and 0.5 on the diagonal.
        elements[0] = adj0 * invDet;
        elements[1] = adj1 * -invDet;
        elements[2] = adj2 * invDet;
        elements[3] = -invDet * adj3;
        elements[4] = -invDet * adj4;
        elements[5] = adj5 * invDet;
        elements[6] = adj6 * -invDet;
        elements[7] = adj7 * invDet;
        elements[8] = invDet * adj8;
        elements[9] = -invDet * adj9;
        elements[10] = invDet * adj10;
        elements[11] = -invDet * adj11;
        elements[12] = -invDet * adj12;
        elements[13] = invDet * adj13;
        elements[14] = -invDet * adj14;
        elements[15] = invDet * adj15;
        return this;
    }
    
    public float[] getValues()
    {
    	// Returns the backing array itself, in column-major order. Writes to it change this
    	// matrix, and it reflects later changes.
    	return elements;
    }
 
    public Matrix4 setZero() 
    {
        for (int i = 0; i < elementCount; i++) elements[i] = 0;
        return this;
    }
    
    @Override
    public String toString() {
        // Prints row by row, stepping through the column-major array in strides of four.
        return "[" + elements[0] + ", " + elements[4] + ", " + elements[8] + ", " + elements[12] + ";\n"
               + elements[1] + ", " + elements[5] + ", " + elements[9] + ", " + elements[13] + ";\n"
               + elements[2] + ", " + elements[6] + ", " + elements[10] + ", " + elements[14] + ";\n"
               + elements[3] + ", " + elements[7] + ", " + elements[11] + ", " + elements[15] + "]";
    }

  
}
