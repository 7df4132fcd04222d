// Generated stand-in for the map SDK's RtcTileRequest.
package com.sytenix.http.internal

import com.sytenix.internal.jni.CoreRtcTileRequest
import com.sytenix.internal.wrapping.WrappingFactory

public open class RtcTileRequest internal constructor(internal val coreRtcTileRequest: CoreRtcTileRequest) {
    internal companion object Factory : WrappingFactory<CoreRtcTileRequest, RtcTileRequest>(::RtcTileRequest)
}
