/*
 * Base Paho callback that filters out repeated messages and passes the topic and decoded payload
 * to the subclass's handleMessage. Only the last accepted message text and its time are kept, so a
 * repeat of a different earlier message still goes through. Subclasses also provide connect and
 * disconnect, which MqttClientManager calls from connectSuccess and disconnect.
 */
package com.ixteto.mqtt

import android.os.SystemClock

import com.ixteto.drone.sdk.log.SDKLog

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttMessage

abstract class MqttCallbackHandler : MqttCallback {
    val DELAY = 4000
    var lastMessage: String? = null
    var lastReceive: Long = 0

    override fun connectionLost(cause: Throwable?) {
        // Handle connection lost
        SDKLog.e("CommandCenterManager", "消息丢失...")
    }

    abstract fun connect(sn: String)
    abstract fun disconnect()

    override fun messageArrived(topic: String?, message: MqttMessage?) {
        // Handle incoming message
        if (topic != null && message != null) {
            // elapsedRealtime is monotonic, so wall-clock changes cannot shrink or stretch the
            // window.
            val currentTime = SystemClock.elapsedRealtime()
            // Example: the last accepted message arrived at 10000 and the same text arrives at
            // 13500. 3500 < 4000, so it is ignored. At 14000 it is accepted.
            if (message.toString() == lastMessage && (currentTime - lastReceive) < DELAY) {
                // Ignore duplicate messages received within the DELAY millisecond delay
                SDKLog.i("CommandCenterManager", "检测到连续接收同一消息")
                // An ignored repeat does not update lastReceive, so the 4000 ms window always
                // counts from the last accepted copy.
                return
            }

            lastReceive = currentTime
            lastMessage = message.toString()

            // Process the received message
            val payload = String(message.payload)
            handleMessage(topic, payload)
        }
    }

    override fun deliveryComplete(token: IMqttDeliveryToken?) {
    }

    abstract fun handleMessage(topic: String, payload: String)

}
