/*
 * Mutable holder for two values of independent types, both fields public.
 */
package com.solsatra.android.GAND.tween;

public class Pair2<T,K> {
    public T first;
    public K second;

    public Pair2(T first2, K second2) {
        this.first = first2;
        this.second = second2;
    }
}
