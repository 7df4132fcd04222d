/*
 * Maps each camera stream to a channel number for ISDKConstants. The four non-leaf channels read
 * SDKConfig.isSingle() once, when this object is initialized: true gives 16110, false gives 16010.
 * Later setSingle calls leave them unchanged, so setSingle must run before SDKConstants is first
 * used. Zoom and wide-angle share one channel in both groups.
 */
package com.ixteto.drone.sdk

object SDKConstants : ISDKConstants {

    override fun getZoomChancelId(): Int = STREAM_CHANNEL_16110

    override fun getWideAngleChannelId(): Int = STREAM_CHANNEL_16110

    override fun getTelZoomChancelId(): Int = STREAM_CHANNEL_16111

    override fun getInfraredChannelId(): Int = STREAM_CHANNEL_16115

    override fun getNightVisionChannelId(): Int = STREAM_CHANNEL_16112

    override fun getLeafInfraredChannelId(): Int = STREAM_CHANNEL_16135

    override fun getLeafNightVisionChannelId(): Int = STREAM_CHANNEL_16132

    override fun getLeafTelZoomChancelId(): Int = STREAM_CHANNEL_16131

    override fun getLeafWideAngleChannelId(): Int = STREAM_CHANNEL_16130

    override fun getLeafZoomChancelId(): Int = STREAM_CHANNEL_16130

    val STREAM_CHANNEL_16110: Int = if (SDKConfig.isSingle()) 16110 else 16010

    val STREAM_CHANNEL_16111: Int = if (SDKConfig.isSingle()) 16111 else 16011

    val STREAM_CHANNEL_16112: Int = if (SDKConfig.isSingle()) 16112 else 16012

    val STREAM_CHANNEL_16115: Int = if (SDKConfig.isSingle()) 16115 else 16015

    /**
     * Leaf channels are compile-time constants and do not depend on isSingle().
     */
    const val STREAM_CHANNEL_16130: Int = 16030

    const val STREAM_CHANNEL_16132: Int = 16032

    const val STREAM_CHANNEL_16131: Int = 16031

    const val STREAM_CHANNEL_16135: Int = 16035

    const val IP: String = "127.0.0.1"
}
