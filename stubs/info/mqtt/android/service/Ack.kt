// Stand-in for the Android MQTT service's acknowledgement modes Ack (the library is not served; paho mqttv3 is).
package info.mqtt.android.service

enum class Ack {
    AUTO_ACK,
    MANUAL_ACK,
}
