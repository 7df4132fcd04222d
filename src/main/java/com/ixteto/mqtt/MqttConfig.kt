package com.ixteto.mqtt

/**
 * Only toString is overridden; the logged fields are not declared in this object.
 */
object MqttConfig : BaseMqttConfig() {

    // The password is masked because this string is written to the log
    override fun toString(): String {
        return "USERNAME : $USERNAME; PASSWORD:******; BROKER_URL:$BROKER_URL; CLIENT_ID:$CLIENT_ID; QOS:$QOS"
    }
}
