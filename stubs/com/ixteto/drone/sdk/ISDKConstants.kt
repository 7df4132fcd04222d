// Stand-in for the drone SDK's video channel table ISDKConstants (the channel ids SDKConstants answers).
package com.ixteto.drone.sdk

interface ISDKConstants {
    fun getZoomChancelId(): Int
    fun getWideAngleChannelId(): Int
    fun getTelZoomChancelId(): Int
    fun getInfraredChannelId(): Int
    fun getNightVisionChannelId(): Int
    fun getLeafInfraredChannelId(): Int
    fun getLeafNightVisionChannelId(): Int
    fun getLeafTelZoomChancelId(): Int
    fun getLeafWideAngleChannelId(): Int
    fun getLeafZoomChancelId(): Int
}
