/*
 * Collects edges as a Mesh. Each addEdge appends the edge's own start and end vectors to the
 * inherited vertices, so as long as only addEdge adds vertices, vertices 2k and 2k+1 are the ends
 * of edge k.
 */
package com.solsatra.android.GAND.mesh;

import java.util.ArrayList;

public class EdgeMesh extends Mesh {
    private ArrayList<Edge> edges = new ArrayList<Edge>();
    private int edgeCount;

    public void addEdge(final Edge e) {
        edges.add(e);
        edgeCount++;

        vertices.add(e.start);
        vertices.add(e.end);
    }

    public int getEdgeCount() {
        return edges.size();
    }

    public void reset() {
        edges.clear();
        vertices.clear();
        triangles.clear();

        edgeCount = 0;
    }
}
