// Stand-in for the map SDK's native core class CoreRtcTileRequest (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreRtcTileRequest extends CoreObject {
    public CoreRtcTileRequest() {}
}
