// Stand-in for the drone SDK's MQTT helper MqttUtils.
package com.ixteto.mqtt

import org.eclipse.paho.client.mqttv3.MqttMessage

object MqttUtils {
    /** The text as UTF-8 payload. */
    fun createMessage(message: String): MqttMessage = MqttMessage(message.toByteArray(Charsets.UTF_8))
}
