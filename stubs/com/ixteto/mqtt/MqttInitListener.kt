// Stand-in for the drone SDK's MQTT start-up listener MqttInitListener (MqttClientManager only holds it).
package com.ixteto.mqtt

interface MqttInitListener
