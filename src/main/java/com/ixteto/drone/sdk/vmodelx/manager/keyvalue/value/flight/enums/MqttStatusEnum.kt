/*
 * Turns integer connection-status codes 0 to 8 into MqttStatusEnum constants, with findEnum doing
 * a first-match linear scan over values().
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

/**
 * @description:mqtt状态
 */
enum class MqttStatusEnum(var value: Int) {
    MQTT_STATUS_NOT_SUPPORT(0),
    MQTT_STATUS_DISCONNECT(1),
    MQTT_STATUS_CONNECT(2),
    MQTT_STATUS_ACCOUNT_NULL(3),
    MQTT_STATUS_UNACCEPTABLE_PROTOCOL(4),
    MQTT_STATUS_CLIENTID_INVALID(5),
    MQTT_STATUS_SERVER_UNAVAILABLE(6),
    MQTT_STATUS_AUTH_INVALID(7),
    MQTT_STATUS_NOT_AUTHORIZED(8)
    ;

    companion object {
        fun findEnum(value: Int): MqttStatusEnum {
            for (e in values()) {
                if (e.value == value) return e
            }

            // Out-of-range codes such as 9 or -1 return MQTT_STATUS_NOT_SUPPORT, indistinguishable
            // from a real code 0.
            return MQTT_STATUS_NOT_SUPPORT
        }
    }
}
