/*
 * A Collider holding two points, whose refresh and inertia hooks do nothing.
 */
package com.solsatra.android.GAND.callbacks;

import com.solsatra.android.GAND.math.Matrix3;
import com.solsatra.android.GAND.math.Vector3;

public class Spring extends Collider {
    public Vector3 startPoint;
    public Vector3 endPoint;
    
    public Spring(final Vector3 start, final Vector3 end) {
        this.startPoint = new Vector3();
        this.endPoint = new Vector3();
        this.setEndpoints(start, end);
    }
    
    @Override
    public void refresh() {
    }
    
    @Override
    public void computeInertia(final Matrix3 inertia, final float mass) {
    }
    
    /**
     * start is stored as given, while end is set and then normalized in the same chained call, so
     * endPoint is meant to be unit length.
     */
    public void setEndpoints(final Vector3 start, final Vector3 end) {
        this.startPoint.set(start);
        this.endPoint.set(end).normalize();
    }
}
