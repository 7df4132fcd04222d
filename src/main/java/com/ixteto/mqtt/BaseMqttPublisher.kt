/*
 * Runs a repeating timer on the main thread that calls twelve abstract publish hooks, always in
 * the same order. publishMQTT starts the timer and cancelMqttTimer stops it. Subclasses supply the
 * hooks and can send through mqttClientManager, which is set with setMqttClientManger or directly.
 */
package com.ixteto.mqtt

import android.os.Handler
import android.os.Looper

import com.ixteto.drone.sdk.log.SDKLog

abstract class BaseMqttPublisher {
    companion object {
        const val DELAY_TIME = 1000L
    }

    var mqttClientManager: MqttClientManager? = null

    /**
     * The handler is bound to the main looper, so every hook runs on the UI thread, and a slow
     * hook delays the next tick.
     */
    private val mMqttHandler: Handler = Handler(Looper.getMainLooper())

    private val mMqttRunnable: Runnable = object : Runnable {
        override fun run() {
            alarmsPublish()
            publishDroneInfo()
            publishNestBaseInfo()
            publishDroneBatteryInfo()
            statusPublish()
            nestRTKPublish()
            publishGimbalInfo()
            publishWaypointInfo()
            cameraModelPublish()
            avoidSystemPublish()
            wsInfoPublish()
            //飞机在机场电池信息
            publishDroneInNestBatteryInfo()
            // Rescheduling happens after all hooks finish, so the real period is 1000 ms plus the
            // time the hooks take.
            mMqttHandler.postDelayed(this, DELAY_TIME)
        }
    }

    fun setMqttClientManger(mqttClientManger: MqttClientManager?){
        this.mqttClientManager = mqttClientManger
    }

    fun publishMQTT() {
        SDKLog.d("CommandCenterManager", "开始推送机库信息...")
        // Each call posts its own self-rescheduling chain, so call this once for each
        // cancelMqttTimer.
        mMqttHandler.postDelayed(mMqttRunnable, DELAY_TIME)
    }

    fun cancelMqttTimer(){
        // A null token removes every pending callback and message on this handler, including the
        // next queued tick.
        mMqttHandler.removeCallbacksAndMessages(null)
    }


    abstract fun alarmsPublish()

    abstract fun publishDroneInfo()

    abstract fun publishNestBaseInfo()

    abstract fun publishDroneBatteryInfo()

    abstract fun statusPublish()

    abstract fun publishGimbalInfo()

    abstract fun publishWaypointInfo()

    abstract fun cameraModelPublish()

    abstract fun avoidSystemPublish()

    abstract fun wsInfoPublish()

    abstract fun publishDroneInNestBatteryInfo()

    abstract fun nestRTKPublish()

}
