// Stand-in for the map SDK's native object handle, the base of the core classes.
package com.sytenix.internal.jni;

public class CoreObject implements AutoCloseable {
    /** The public object that wraps this one, if it keeps its state on the public side. */
    public Object owner;

    public void dispose() {}

    @Override
    public void close() { dispose(); }
}
