// Stand-in for the drone SDK's RTCM correction piece RtkRtcmDataBean (RtkMessage.RtkRtcmData).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean

import com.google.protobuf.ByteString

class RtkRtcmDataBean {
    var rtcmData: ByteString = ByteString.EMPTY
    /** 1-based index of this piece in the packet. */
    var rtcmPackageIdx: Int = 0
    var rtcmPackageCnt: Int = 0
    var rtcmPackageSerial: Int = 0
    var rtcmSource: Int = 0
}
