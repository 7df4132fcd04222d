/*
 * Keeps one shared MQTT connection for the app. It reads a device serial number on an IO
 * coroutine, then on the main thread either builds a MqttClientManager or swaps in a new config,
 * and starts an asynchronous connect. On success it marks the link connected, subscribes topics,
 * gives the manager to the publisher, calls publishMQTT and tells the listener true. On failure it
 * clears the flags and tells the listener false. The isConnecting flag stops a second init from
 * starting another connect while one is pending.
 */
package com.ixteto.mqtt

import android.content.Context
import android.text.TextUtils
import com.ixteto.drone.sdk.log.SDKLog
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

/**
 * The private constructor means the only instance is the one that Holder creates the first time
 * get() is called.
 */
class MqttCommunicateManager private constructor() {

    companion object {
        /**
         * This is the main serial file; LAST_NEST_SN_FILE is read only when this one is missing,
         * empty or unreadable.
         */
        const val NEST_SN_FILE = "/amt/.SnFile"
        const val LAST_NEST_SN_FILE = "/data/.SnFile"

        const val TAG = "MqttCommunicateManager"
        @JvmStatic
        fun get(): MqttCommunicateManager = Holder.instance
    }

    object Holder {
        val instance = MqttCommunicateManager()
    }

    private var mqttClientManager: MqttClientManager? = null
    private var mqttPublisher: BaseMqttPublisher? = null
    private var isMqttConnect = false

    /**
     * It is set just before connect and cleared in both connect callbacks, so a failed attempt
     * does not block the next init.
     */
    private val isConnecting = AtomicBoolean(false)

    fun isMqttConnected(): Boolean {
        return isMqttConnect
    }

    fun getMqttClientManager(): MqttClientManager? {
        return mqttClientManager
    }

    fun getMqtPublisher(): BaseMqttPublisher? {
        return mqttPublisher
    }

    fun init(
        ctx: Context,
        mqttConfig: MqttConfig? = null,
        topicSubscriber: MqttTopicSubscriber? = null,
        topicPublisher: BaseMqttPublisher,
        mqttCallbackHandler: MqttCallbackHandler,
        subscribeCallback: IMqttActionListener? = null,
        mOnMQTTConnectChangeListener: OnMQTTConnectChangeListener
    ) {
        // The publisher is stored even when mqttConfig is null, but with a null config no
        // connection is attempted.
        this.mqttPublisher = topicPublisher
        if (mqttConfig != null) {
            getRemoteSn {
                // If both files yield nothing, init returns without connecting and the listener is
                // never called.
                if (!TextUtils.isEmpty(it) && !isConnecting.get()) {
                    isConnecting.set(true)
                    SDKLog.i(TAG, "start connect mqtt :${mqttClientManager}  , sn :$it")
                    if (mqttClientManager == null) {
                        mqttClientManager = MqttClientManager(ctx, mqttConfig, mqttCallbackHandler, it)
                    } else {
                        // Reusing the manager only replaces its config; the serial it was built
                        // with is not changed here, although connectSuccess gets the newly read
                        // one.
                        mqttClientManager?.mqttConfig = mqttConfig
                    }
                    SDKLog.i(TAG, "开始连接慧眼平台 :${mqttConfig} ,  sn : $it")
                    val callback = object: IMqttActionListener {
                        override fun onSuccess(asyncActionToken: IMqttToken?) {
                            isConnecting.set(false)
                            isMqttConnect = true
                            mqttClientManager?.connectSuccess(it)
                            val isConnected = mqttClientManager?.getMqttClient()?.isConnected()
                            SDKLog.i(TAG, "NestCenterVM 慧眼平台连接成功 isConnected  $isConnected")
                            SDKLog.i(TAG, "mqtt connect result success :${asyncActionToken} , ${mqttClientManager} , ${mqttClientManager?.getMqttClient()}")
                            mqttClientManager?.let {manager ->
                                if (mqttClientManager?.getMqttClient()?.isConnected() == true) {
                                    topicSubscriber?.subscribeTopics(manager, subscribeCallback)
                                    mqttPublisher?.setMqttClientManger(manager)
                                    mqttPublisher?.publishMQTT()
                                    mOnMQTTConnectChangeListener.onConnectChange(true)
                                }
                            }
                        }

                        override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                            isConnecting.set(false)
                            isMqttConnect = false
                            val errorMsg = exception?.message
                            SDKLog.i(TAG, "NestCenterVM 慧眼平台连接失败 exception is  $errorMsg , config :$mqttConfig  sn :$it")
                            mOnMQTTConnectChangeListener.onConnectChange(false)
                        }
                    }
                    // This returns at once, and the result comes back through the callback above.
                    mqttClientManager?.connect(callback)
                }
            }
        }
    }

    fun disconnect() {
        // The client is disconnected and the publisher timer cancelled only after a successful
        // connect, but the flag is cleared either way.
        if (isMqttConnect) {
            if (mqttClientManager != null) {
                mqttClientManager?.disconnect()
            }
            if (mqttPublisher != null) {
                mqttPublisher?.cancelMqttTimer()
            }
        }
        isMqttConnect = false

    }

    private fun getRemoteSn(onSuccess: (String) -> Unit) {
        // Each call starts a new scope that nothing keeps or cancels.
        CoroutineScope(Dispatchers.IO).launch {
            var deviceSequence = readFileToString(NEST_SN_FILE)
            if (TextUtils.isEmpty(deviceSequence)) {
                deviceSequence = readFileToString(LAST_NEST_SN_FILE)
            }
            withContext(Dispatchers.Main) {
                // trimEnd drops trailing whitespace, so a file holding "ABC123\n" gives "ABC123".
                onSuccess(deviceSequence.trimEnd())
            }
        }
    }

    /**
     * 读取文件内容并返回字符串
     */
    private fun readFileToString(filePath: String): String {
        val stringBuilder = StringBuilder()
        var fis: FileInputStream? = null
        try {
            val file = File(filePath)
            if (!file.exists()) {
                // A missing file yields an empty string, which makes getRemoteSn try the fallback
                // path.
                return stringBuilder.toString()
            }
            fis = FileInputStream(file)

            val buffer = ByteArray(4096)
            var bytesRead: Int

            while (fis.read(buffer).also { bytesRead = it } != -1) {
                stringBuilder.append(String(buffer, 0, bytesRead))
            }

        } catch (e: Exception) {
            // On a read error the text read so far is returned, which may be empty.
            e.printStackTrace()
        } finally {
            try {
                fis?.close()
            } catch (e: Exception) {
                // 忽略关闭时发生的异常
            }
        }
        return stringBuilder.toString()
    }

    /**
     * It is called on connect success only after topics are subscribed and publishing has started,
     * and on every connect failure.
     */
    interface OnMQTTConnectChangeListener {
        fun onConnectChange(isConnect: Boolean)
    }
}
