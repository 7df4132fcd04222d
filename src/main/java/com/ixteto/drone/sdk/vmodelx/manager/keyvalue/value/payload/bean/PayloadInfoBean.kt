package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean

/**
 * Equality covers all seven fields, including lastActiveTime, so two reports of the same payload
 * at different times are unequal.
 */
data class PayloadInfoBean(
    /**
     *payload id
     */
    val payloadId: Int,

    /**
     *payload type
     */
    val payloadType: Int,

    /**
     *online state
     */
    val isOnline: Int,

    /**
     *payload active time stamp
     */
    val lastActiveTime: Long,

    /**
     *payload position
     */
    val payloadPosition: Int,

    /**
     *psdk lib version.
     */
    val psdklibVersion: String,

    /**
     *payload version
     */
    val payloadVersion: String,
)
