/*
 * Holds three vertex indices into a Mesh's vertex list. getVertex takes 0 to 2, and any other
 * index throws; toString prints the indices as [a,b,c].
 */
package com.solsatra.android.GAND.mesh;

public class Triangle {
    private int[] indices = new int[3];

    public Triangle(int a, int b, int c) {
        indices[0] = a;
        indices[1] = b;
        indices[2] = c;
    }

    public int getVertex(int i) {
        return indices[i];
    }

    @Override
    public String toString() {
        return "["
            + indices[0] + ","
            + indices[1] + ","
            + indices[2] + "]";
    }
}
