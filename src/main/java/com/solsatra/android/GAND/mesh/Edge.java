/*
 * Holds a line segment as two endpoint vectors plus an int color. Both constructors copy the given
 * endpoints into new vectors, so later changes to the caller's vectors leave the edge untouched.
 */
package com.solsatra.android.GAND.mesh;

import com.solsatra.android.GAND.math.Vector3;

public class Edge {
    public Vector3 start;
    public Vector3 end;
    public int color;

    public Edge(Vector3 start, Vector3 end) {
        this.start = new Vector3();
        this.end = new Vector3();
        this.color = 0xffff0000;
        this.start.set(start);
        this.end.set(end);
    }

    public Edge(Vector3 start, Vector3 end, int color) {
        this.start = new Vector3();
        this.end = new Vector3();
        this.color = 0xffff0000;
        this.start.set(start);
        this.end.set(end);
        this.color = color;
    }
}
