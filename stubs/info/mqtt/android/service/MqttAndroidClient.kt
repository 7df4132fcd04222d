// Stand-in for the info.mqtt Android service's MqttAndroidClient (not served): the served paho async client, kept in memory.
package info.mqtt.android.service

import android.content.Context
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

/**
 * Paho acknowledges every message once its callback returns, which is [Ack.AUTO_ACK].
 */
class MqttAndroidClient(
    context: Context,
    serverURI: String,
    clientId: String,
    ackType: Ack = Ack.AUTO_ACK,
) {
    private val client = MqttAsyncClient(serverURI, clientId, MemoryPersistence())

    val isConnected: Boolean
        get() = client.isConnected

    fun setCallback(callback: MqttCallback) = client.setCallback(callback)

    fun connect(options: MqttConnectOptions, userContext: Any?, callback: IMqttActionListener?): IMqttToken =
        client.connect(options, userContext, callback)

    fun disconnect(quiesceTimeout: Long): IMqttToken = client.disconnect(quiesceTimeout)

    fun subscribe(topic: String, qos: Int, userContext: Any?, callback: IMqttActionListener?): IMqttToken =
        client.subscribe(topic, qos, userContext, callback)

    fun publish(topic: String, message: MqttMessage): IMqttDeliveryToken = client.publish(topic, message)

    fun publish(topic: String, message: MqttMessage, userContext: Any?, callback: IMqttActionListener?): IMqttDeliveryToken =
        client.publish(topic, message, userContext, callback)
}
