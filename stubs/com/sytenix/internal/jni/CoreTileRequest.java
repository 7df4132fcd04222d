// Stand-in for the map SDK's native core class CoreTileRequest (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTileRequest extends CoreRequest {
    public CoreTileRequest() {}
}
