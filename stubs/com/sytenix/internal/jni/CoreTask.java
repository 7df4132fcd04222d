// Stand-in for the map SDK's native asynchronous task: the stand-in engine finishes every task at once.
package com.sytenix.internal.jni;

public class CoreTask extends CoreObject {
    public final CoreElement result;
    public final CoreError error;

    private CoreTask(CoreElement result, CoreError error) {
        this.result = result;
        this.error = error;
    }

    public static CoreTask done(CoreElement result) { return new CoreTask(result, null); }

    /** A task of an operation that the stand-in engine does not run (no service, no drawing). */
    public static CoreTask unsupported() {
        return new CoreTask(null, new CoreError("This operation is not available in the stand-in map engine."));
    }
}
