/*
 * Wraps one MqttAndroidClient, built from mqttConfig with auto-ack, and adds connection upkeep
 * plus subscribe and publish helpers. connect stores the listener, installs the callback handler
 * and starts a 20 s check. If the client is disconnected, the check calls connect again, which
 * reschedules the check; otherwise the check just reschedules. Only disconnect ends this loop.
 * Topics are either "/SN/topic" or cloud templates with {gateway_sn} and {device_sn} filled in.
 */
package com.ixteto.mqtt

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.ixteto.drone.sdk.log.SDKLog

import info.mqtt.android.service.Ack
import info.mqtt.android.service.MqttAndroidClient

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException

/**
 * 功能::mqttClientManager
 */
class MqttClientManager(
    context: Context,
    var mqttConfig: MqttConfig?,
    private val mqttCallbackHandler: MqttCallbackHandler? = null,
    private val mSN: String? = null,
    private val retryListener: MqttInitListener? = null
) {

    companion object {
        const val TAG = "MqttClientManager"
    }

    /**
     * The client is built once, from the URL and client id at construction. If mqttConfig is null
     * it stays null, and calls made through ?. do nothing.
     */
    private val mqttClient: MqttAndroidClient? =
        mqttConfig?.let {
            MqttAndroidClient(context, it.BROKER_URL, it.CLIENT_ID, Ack.AUTO_ACK)
        }

    private val reconnectHandler = Handler(Looper.getMainLooper())
    private val reconnectRunnable = object : Runnable {
        override fun run() {
            // With a null client, null == false is false, so the check keeps rescheduling and
            // never reconnects.
            if (mqttClient?.isConnected() == false) {
                isReconnecting = true
                SDKLog.i(TAG, "MQTT connection lost. Reconnecting... $mActionCallback")
                reconnect()
            } else {
                startReconnectWithHandler()
            }
        }
    }

    private var isReconnecting = false
    private var mActionCallback: IMqttActionListener? = null

    fun connect(callback: IMqttActionListener) {
        mActionCallback = callback

        // Without a supplied handler, each connect installs a new DefaultMqttCallbackHandler that
        // only logs.
        mqttClient?.setCallback(mqttCallbackHandler ?: DefaultMqttCallbackHandler())
        // Credentials are read from mqttConfig on every connect, so later changes to it take
        // effect on the next reconnect.
        val connectOptions = MqttConnectOptions().apply {
            userName = mqttConfig?.USERNAME
            password = mqttConfig?.PASSWORD?.toCharArray()
            // Timeout is 10 s, keep-alive is 20 s, and up to 128 QoS 1/2 messages may be
            // unacknowledged at once.
            connectionTimeout = 10
            keepAliveInterval = 20
            maxInflight = 128
        }
        SDKLog.i(TAG, "start connect " +this+"  callback :"+callback)
        try {
            SDKLog.i(TAG, "connect client token : " +mqttClient?.connect(connectOptions, null, callback))
        }catch (e:Exception){
            SDKLog.i(TAG, "+++mqtt connect excetion： $e")

            e.printStackTrace()
        }
        // Runs even after a failed attempt, so the periodic check restarts on every connect.
        startReconnectWithHandler()
    }

    fun connectSuccess(sn: String) {
        mqttCallbackHandler?.connect(sn)
    }

    /**
     * Removing the runnable stops the reconnect loop. Without this, the next check would reconnect
     * the client.
     */
    fun disconnect() {
        mqttClient?.disconnect(0L)
        mqttCallbackHandler?.disconnect()
        reconnectHandler.removeCallbacks(reconnectRunnable)
    }

    fun subscribe(topic: String, callback: IMqttActionListener) {
        mqttClient?.subscribe(topic, MqttConfig.QOS, null, callback)
        SDKLog.e(TAG, "topic is $topic ")
    }

    fun subscribeWithSN(topic: String, callback: IMqttActionListener?) {
        // A missing SN or a null listener logs a failure and skips the subscription.
        if (mSN.isNullOrEmpty() || callback == null) {
            SDKLog.e(TAG, "/$mSN/$topic --- onFailed")
            return
        }

        SDKLog.d(TAG, "/$mSN/$topic")
        // Example: SN "A1" and topic "status" subscribe to "/A1/status". The bare topic is passed
        // as the token's user context.
        mqttClient?.subscribe("/$mSN/$topic", MqttConfig.QOS, topic, callback)
    }

    fun subscribeWithCloudApi(
        template: String,
        callback: IMqttActionListener,
        sn: String? = mSN
    ) {
        // Without an SN the call returns without subscribing or logging.
        if (sn.isNullOrEmpty()) {
            return
        }
        val topic = getTopic(template, sn)
        mqttClient?.subscribe(topic, MqttConfig.QOS, null, callback)
        SDKLog.e(TAG, "subscribeWithCloudApi SN is $sn topic is $topic")
    }


    private fun getTopic(template: String, gatewaySN: String): String {
        // Example: "thing/{gateway_sn}/services" with "G1" gives "thing/G1/services".
        return template.replace("{gateway_sn}", gatewaySN)
    }

    fun publish(topic: String, message: String) {
        val mqttMessage = MqttUtils.createMessage(message)
        // Unlike publishWithSN, there is no connection or SN check here.
        mqttClient?.publish(topic, mqttMessage)
    }

    fun publishWithSN(
        topic: String,
        message: String,
        publishCallback: IMqttActionListener? = null
    ) {
        try{
            // Returns early only when a client exists and is disconnected. A null client passes
            // this check, and the later publish does nothing.
            if (mqttClient != null && !mqttClient.isConnected()) {
                SDKLog.e(TAG, "mqttClient?.isConnected:${mqttClient?.isConnected()}")
                return
            }

            val mqttMessage = MqttUtils.createMessage(message)
            if (mSN.isNullOrEmpty()) {
                return
            }
            // Without a caller listener, a listener that only logs success and failure is used.
            if (publishCallback == null) {
                mqttClient?.publish("/$mSN/$topic", mqttMessage, topic, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        SDKLog.i(TAG, "mqttClient?.publish: /$mSN/$topic $message")
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        SDKLog.i(TAG, "mqttClient?.publish onFailure $mSN/$topic $message ${exception?.message}")
                    }

                })
            } else {
                mqttClient?.publish("/$mSN/$topic", mqttMessage, topic, publishCallback)
            }
        }catch (e:IllegalArgumentException){
            var msg = e.message
            if (msg !=null){
                SDKLog.e("MqttClientManager", msg)
            }
        }

    }

    private fun getDeviceTopic(template: String, deviceSN: String): String {
       // Both placeholders get the same SN. Example: "sys/{gateway_sn}/{device_sn}" with "D9"
       // gives "sys/D9/D9".
       return template.replace("{device_sn}", deviceSN)
            .replace("{gateway_sn}", deviceSN)
    }

    fun publishWithCloudApi(
        topic: String,
        message: String,
        sn: String? = mSN,
        publishCallback: IMqttActionListener? = null
    ) {
        try{
            if (mqttClient != null && !mqttClient.isConnected()) {
                SDKLog.e(TAG, "mqttClient?.isConnected:${mqttClient?.isConnected()}")
                return
            }

            val mqttMessage = MqttUtils.createMessage(message)
            if (sn.isNullOrEmpty()) {
                return
            }
            if (publishCallback == null) {
                // The unfilled template, not the final topic, is passed as user context.
                mqttClient?.publish(getDeviceTopic(topic, sn), mqttMessage, topic , object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {

                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        SDKLog.i(TAG, "mqttClient?.publish onFailure getDeviceTopic  ${getDeviceTopic(topic, sn)}  ${exception?.message}")
                    }

                })
            } else {
                SDKLog.i(TAG, "mqttClient?.publish: getDeviceTopic  222 ${getDeviceTopic(topic, sn)} $message")
                mqttClient?.publish(getDeviceTopic(topic, sn), mqttMessage, topic , publishCallback)
            }
        }catch (e:IllegalArgumentException){
            var msg = e.message
            if (msg !=null){
                SDKLog.e("MqttClientManager", msg)
            }

        }

    }

    private fun startReconnectWithHandler() {
        SDKLog.i(TAG, "++== startReconnectWithHandler ====")
        // Clearing the queue first leaves at most one pending check on this handler.
        reconnectHandler.removeCallbacksAndMessages(null)
        reconnectHandler.postDelayed(reconnectRunnable, 20000L)
    }

    private fun reconnect() {
        try {
            // connect stores mActionCallback before it first schedules the check, so this runs
            // connect again, and connect reschedules the check itself.
            mActionCallback?.let { connect(it) }
        } catch (e: MqttException) {
            SDKLog.i(TAG, "Reconnection to MQTT broker failed: ${e.message}")
        }
    }

    fun getMqttClient(): MqttAndroidClient {
        // Throws NullPointerException when mqttConfig was null at construction.
        return mqttClient!!
    }


}
