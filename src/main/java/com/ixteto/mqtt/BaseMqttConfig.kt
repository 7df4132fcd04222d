/*
 * Plain mutable holder for broker URL, client id, credentials and QoS, defaulting to 2.
 */
package com.ixteto.mqtt

open class BaseMqttConfig {
    var USERNAME = ""
    var PASSWORD = ""
    var BROKER_URL = ""
    var CLIENT_ID = ""
    var QOS = 2
}
