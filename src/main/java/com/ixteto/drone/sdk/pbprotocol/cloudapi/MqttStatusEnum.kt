/*
 * Maps MQTT connection status codes; 2 has no entry, so fromInt(2) returns NOT_SET.
 */
package com.ixteto.drone.sdk.pbprotocol.cloudapi

enum class MqttStatusEnum(val value:Int){
    NOT_SET(0),
    CONNECTED(1),
    CONNECTION_FAILURE(3);

    companion object {
        fun fromInt(value: Int): MqttStatusEnum {
            return values().find { it.value == value } ?: NOT_SET
        }
    }
}
