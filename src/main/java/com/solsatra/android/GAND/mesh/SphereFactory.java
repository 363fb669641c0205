/*
 * Builds a UV sphere Mesh around the origin with its poles on the z axis. It adds a top pole
 * vertex, then detail+1 meridians each holding one vertex per interior ring, then a bottom pole
 * vertex. Triangle fans close the poles, and two triangles per quad join neighbouring meridians.
 * For detail 8 that is 1 + 9 × 3 + 1 = 29 vertices; the last meridian repeats the first's
 * positions with its own uvs.
 */
package com.solsatra.android.GAND.mesh;

import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;

public class SphereFactory {
    public static Mesh createSphere(float radius, int detail) {
        float uc, up, angle, xy;
        final float theta = (float) Math.PI / (detail / 2); // hemi
        final float phi = 6.2831855f / detail; // level

        final Mesh mesh = new Mesh();

        //top
        mesh.addVertex(
            new Vector3(0.0f, 0.0f, radius),
            new Vector2(0.5f, 1f)
        );

        // t becomes one over the angle spanned from the first ring to the last, so v runs from 1
        // on ring 1 down to 0 on the last ring. For detail 8 the span is π/2, giving v values 1,
        // 0.5 and 0. The zero check covers detail/2 = 2, where only one ring exists.
        float t = (detail / 2 - 2) * theta;
        if (t == 0) { t = 1; }
        t = 1f / t;

        //side
        for (int i = 0; i < detail + 1; i++) {
            angle = i * phi;
            uc = MathUtils.sin(angle);
            up = MathUtils.cos(angle);

            for (int j = 1; j < detail / 2; j++) {
                float z, x, y, dist, yxr, theta1;
                theta1 = j * theta;
                xy = radius * MathUtils.sin(theta1);
                z = radius * MathUtils.cos(theta1);
                x = xy * uc;
                y = xy * up;
                final float v = 1f - ((theta1 - theta) * t);
                dist = MathUtils.sqrt((x * x) + (y * y));
                yxr = (0.5f - (angle * 0.15915494f));
                final float u = (dist / radius) * yxr * 1.25f + -0.5f;
                mesh.addVertex(
                    new Vector3(x, y, z),
                    new Vector2(u, v)
                );
            }
        }

        //bottom
        mesh.addVertex(
            new Vector3(0.0f, 0.0f, -radius),
            new Vector2(0.5f, 0f)
        );
        
        //indices
        final int half = (detail - 2) / 2 ;
        // half equals the ring count per meridian, so the vertex on meridian i, ring j sits at
        // index i*half + j; bottom is the last vertex added.
        final int bottom = mesh.getVertexCount() - 1;
        for (int i = 0; i < detail; i++) {
            final int ip = i + 1;
            mesh.addTriangle(new Triangle(0, ip * half + 1, half * i + 1));
            
            for (int j = 1; j < half; j++) {
                final Triangle t1 = new Triangle(half * i + j, j + ip * half, i * half + j + 1);
                final Triangle t2 = new Triangle(j + ip * half, j + ip * half + 1, i * half + j + 1);
                mesh.addTriangle(t1);
                mesh.addTriangle(t2);
            }
            mesh.addTriangle(new Triangle(bottom, ip * half, ip * half + half));
        }

        return mesh;
    }
}
