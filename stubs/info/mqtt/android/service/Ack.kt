// Stand-in for the info.mqtt Android service's Ack: how received messages are acknowledged.
package info.mqtt.android.service

enum class Ack {
    AUTO_ACK,
    MANUAL_ACK,
}
