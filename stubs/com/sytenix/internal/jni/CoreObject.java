// Stand-in for the map SDK's native object handle, the base of the core classes.
package com.sytenix.internal.jni;

public class CoreObject implements AutoCloseable {
    public void dispose() {}

    @Override
    public void close() { dispose(); }
}
