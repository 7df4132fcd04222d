package com.ixteto.mqtt

import org.eclipse.paho.client.mqttv3.IMqttActionListener

/**
 * MQTT 主题订阅者
 * 负责管理MQTT主题的订阅和处理回调，与MqttClientManager配合使用
 */
interface MqttTopicSubscriber {

    /**
     * 创建需要订阅的主题列表
     * @return 订阅的主题列表
     */
    fun createTopicsToSubscribe(): List<String>

    /**
     * 订阅所有主题
     * @param mqttClientManager MQTT客户端管理器
     * @param callback 订阅回调
     */
    fun subscribeTopics(
        mqttClientManager: MqttClientManager,
        callback: IMqttActionListener? = null
    )
}
