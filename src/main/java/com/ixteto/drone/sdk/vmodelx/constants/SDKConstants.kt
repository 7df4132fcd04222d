/*
 * Each check hands its type unchanged to the SDKUtils method of the same name, so both give
 * identical answers.
 */
package com.ixteto.drone.sdk.vmodelx.constants

/**
 * Forwards to SDKUtils and com.ixteto.drone.sdk.SDKConstants, so both packages expose the same
 * values.
 */
object SDKConstants {
    /**
     * Plain vals read from the other object when this one is first initialised, so unlike IP they
     * are not compile-time constants.
     */
    val STREAM_CHANNEL_16110 = com.ixteto.drone.sdk.SDKConstants.STREAM_CHANNEL_16110
    val STREAM_CHANNEL_16115 = com.ixteto.drone.sdk.SDKConstants.STREAM_CHANNEL_16115
    val STREAM_CHANNEL_16111 = com.ixteto.drone.sdk.SDKConstants.STREAM_CHANNEL_16111
    val STREAM_CHANNEL_16112 = com.ixteto.drone.sdk.SDKConstants.STREAM_CHANNEL_16112

    const val IP = SDKUtils.IP

    fun isRemoteControlMode(type: Int): Boolean {
        return SDKUtils.isRemoteControlMode(type)
    }

    fun isRCHiddenMode(type: Int): Boolean {
        return SDKUtils.isRCHiddenMode(type)
    }

    fun isRcAtService(type: Int): Boolean {
        return SDKUtils.isRcAtService(type)
    }
    fun isUpgrade(type: Int): Boolean {
        return SDKUtils.isUpgrade(type)
    }
}
