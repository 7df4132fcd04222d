// Stand-in for the Android MQTT service's client MqttAndroidClient (not served): the served paho MqttAsyncClient, state kept in memory.
package info.mqtt.android.service

import android.content.Context
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

class MqttAndroidClient(context: Context, serverURI: String, clientId: String, ack: Ack = Ack.AUTO_ACK) :
    MqttAsyncClient(serverURI, clientId, MemoryPersistence())
