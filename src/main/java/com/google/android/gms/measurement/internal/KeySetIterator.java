/*
 * Read-only iterator over the key set of a ValueMap's entries, forwarding hasNext and next to that
 * key set's own iterator.
 */
package com.google.android.gms.measurement.internal;

import java.util.Iterator;

class KeySetIterator implements Iterator<String> {
    final ValueMap owner;
    Iterator<String> delegate;

    KeySetIterator(ValueMap map) {
        this.owner = map;
        this.delegate = owner.entries.keySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public String next() {
        return delegate.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Remove not supported");
    }
}
