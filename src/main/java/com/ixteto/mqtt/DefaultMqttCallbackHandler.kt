/*
 * Fallback Paho callback that only logs each arriving message's topic and payload, decoded with
 * the platform default charset. Lost connections and delivery completions are ignored.
 */
package com.ixteto.mqtt

import com.ixteto.drone.sdk.log.SDKLog

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * 功能::默认的mqttcallbackHandler
 */
class DefaultMqttCallbackHandler : MqttCallback {


    override fun connectionLost(cause: Throwable?) {
    }

    override fun messageArrived(topic: String?, message: MqttMessage?) {
        // A null topic or message is dropped without logging.
        if (topic != null && message != null) {
            SDKLog.i("CommandCenterManager", "Received message on topic: $topic, message.payload: ${String(message.payload)}")
        }
    }

    override fun deliveryComplete(token: IMqttDeliveryToken?) {
    }
}
