/*
 * Holds the overall, MQTT, live video and media file statuses of the cloud API. The fields are
 * mutable, so a bean can be updated in place.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.cloudapi.bean

import com.ixteto.drone.sdk.pbprotocol.cloudapi.LiveVideoStatusEnum
import com.ixteto.drone.sdk.pbprotocol.cloudapi.MediaFileStatusEnum
import com.ixteto.drone.sdk.pbprotocol.cloudapi.MqttStatusEnum
import com.ixteto.drone.sdk.pbprotocol.cloudapi.OverallStatusEnum

data class CloudApiStatusDataBean(
    var status: OverallStatusEnum,
    var mqttStatus: MqttStatusEnum,
    var liveVideoStatus: LiveVideoStatusEnum,
    var mediaFileStatus: MediaFileStatusEnum
)
