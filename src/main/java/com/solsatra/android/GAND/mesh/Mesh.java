/*
 * Stores a triangle mesh as parallel lists of positions, optional uvs and normals, plus index
 * triples, and turns them into OpenGL ES 2.0 buffers. Callers add vertices and triangles and may
 * run computeNormals; buildBuffers then packs an interleaved float array and a short index array,
 * and uploadBuffers copies both into GL buffer objects. A uv or normal is packed only when its
 * list has exactly one entry per vertex.
 */
package com.solsatra.android.GAND.mesh;

import android.opengl.GLES20;

import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class Mesh {
    protected List<Vector3> vertices = new ArrayList<Vector3>();
    protected List<Vector3> normals = new ArrayList<Vector3>();
    protected List<Vector2> uvs = new ArrayList<Vector2>();
    protected List<Triangle> triangles = new ArrayList<Triangle>();
    /**
     * One-slot arrays because glGenBuffers writes ids into an array; each uploadBuffers call
     * replaces them with new ids.
     */
    public int[] indexBufferId = new int[1];
    public int[] vertexBufferId = new int[1];

    private FloatBuffer vertexBuffer;
    private ShortBuffer indexBuffer;
    public int normalOffset;
    public int uvOffset;
    protected int stride;
    
    public void addTriangle(Triangle triangle) {
        triangles.add(triangle);
    }

    public void addVertex(final Vector3 vertex, final Vector2 uv) {
        vertices.add(vertex);
        uvs.add(uv);
    }

    /**
     * Builds smooth per-vertex normals. Each triangle's unnormalized cross product is summed into
     * its three vertices, so larger triangles weigh more; then vertices at equal positions pool
     * their sums, and every sum is normalized. Normals are appended one per vertex, so the list
     * should start empty for hasNormals to hold afterwards.
     */
    public void computeNormals() {
        Vector3 normal, edge1, edge2, a, b, c;
        Triangle t;
        
        for (int i = 0; i < vertices.size(); i++) {
            normals.add(new Vector3());
        }

        for (int i = 0; i < triangles.size(); i++) {
            t = triangles.get(i);
            a = vertices.get(t.getVertex(0));
            b = vertices.get(t.getVertex(1));
            c = vertices.get(t.getVertex(2));

            edge1 = new Vector3();
            edge2 = new Vector3();
            normal = new Vector3();

            // Swapping edge1 and edge2 in the cross call would flip every normal, since the result
            // follows the a, b, c winding.
            edge2.set(c).subtract(a);
            edge1.set(b).subtract(a);
            Vector3.cross(edge1, edge2, normal);

            for (int j = 0; j < 3; j++) {
                normals.get(t.getVertex(j)).add(normal);
            }
        }

        // vertices sharing a position share their summed normals
        List<Vector3> unmerged = new ArrayList<Vector3>();
        for (int i = 0; i < normals.size(); i++) {
            unmerged.add(new Vector3(normals.get(i)));
        }
        // Pairwise scan, quadratic in vertex count. Take three coincident vertices p, q and r with
        // own sums P, Q and R: the pairs (p,q), (p,r) and (q,r) leave each of them with P+Q+R.
        for (int i = 0; i < vertices.size(); i++) {
            Vector3 a1 = vertices.get(i);
            for (int j = i+1; j < vertices.size(); j++) {
                if (a1.isEqualTo(vertices.get(j))) {
                    Vector3 n1 = normals.get(i);
                    Vector3 n2 = normals.get(j);
                    // Add the unmerged sums so earlier merges are not counted twice.
                    Vector3 temp = new Vector3(unmerged.get(i));
	            n1.add(unmerged.get(j));
                    n2.add(temp);
                }
            }
        }

        for (int i = 0; i < normals.size(); i++) {
            normal = normals.get(i);
            normal.normalize();
        }
    }

    /**
     * Needs buildBuffers first, since it reads both NIO buffers, and a current GL context. Sizes
     * are in bytes, two per short and four per float. Each target is unbound afterwards.
     */
    public void uploadBuffers() {
        GLES20.glGenBuffers(indexBufferId.length, indexBufferId, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBufferId[0]);
        GLES20.glBufferData(
            GLES20.GL_ELEMENT_ARRAY_BUFFER, 
            indexBuffer.capacity() * 2,
            indexBuffer, 
            GLES20.GL_STATIC_DRAW
        );
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        GLES20.glGenBuffers(vertexBufferId.length, vertexBufferId, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId[0]);
        GLES20.glBufferData(
            GLES20.GL_ARRAY_BUFFER, 
            vertexBuffer.capacity() * 4,
            vertexBuffer, 
            GLES20.GL_STATIC_DRAW
        );
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Packs vertices interleaved as position, then uv if hasUvs, then normal if hasNormals. With
     * both, a vertex takes 3+2+3 = 8 floats, giving uvOffset 3, normalOffset 5 and a stride of 32
     * bytes; with normals only, normalOffset is 3 and the stride is 24.
     */
    public void buildBuffers() {
        float o[];
        Vector3 vec;
        Vector2 uv;

        int index = 0;
        int stride = 3;
        int vCount = vertices.size();
        if (hasUvs()) {
            uvOffset = stride;
            stride += 2;
        }
        if (hasNormals()) {
            normalOffset = stride;
            stride += 3;
        }
        int floats = stride * vCount;
        this.stride = stride * 4;
        vertexBuffer = ByteBuffer
            .allocateDirect(floats * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();

        o = new float[floats];

        for (int i = 0; i < vCount; i++) {
            vec = vertices.get(i);
            o[index++] = vec.x;
            o[index++] = vec.y;
            o[index++] = vec.z;

            if (hasUvs()) {
                uv = uvs.get(i);
                o[index++] = uv.x;
                o[index++] = uv.y;
            }

            if (hasNormals()) {
                vec = normals.get(i);
                o[index++] = vec.x;
                o[index++] = vec.y;
                o[index++] = vec.z;
            }
        }
        vertexBuffer.put(o).position(0);

        int tCount = triangles.size() * 3;
        short[] indices = new short[tCount];
        index = 0;
        indexBuffer = ByteBuffer
            .allocateDirect(tCount * 2)
            .order(ByteOrder.nativeOrder())
            .asShortBuffer();
        for (int i = 0; i < triangles.size(); i++) {
            Triangle x = triangles.get(i);
            for (int j = 0; j < 3; j++) {
                // Indices are narrowed to short, so every vertex index must fit in 16 bits.
                indices[index++] = (short) x.getVertex(j);
            }
        }
        indexBuffer.put(indices).position(0);
    }

    public int getStride() {
        return stride;
    }

    public boolean hasUvs() {
        return uvs.size() == vertices.size();
    }
    public boolean hasNormals() {
        return normals.size() == vertices.size();
    }
    public int getVertexCount() {
        return vertices.size();
    }
    public int getTriangleCount() {
        return triangles.size();
    }
}
