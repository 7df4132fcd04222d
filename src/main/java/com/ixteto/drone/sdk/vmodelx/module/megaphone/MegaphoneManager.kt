/*
 * Sends megaphone commands to a light-speaker payload when PayloadManager reports one, and
 * otherwise through the first drone device's key manager using accessory proxy keys. The payload
 * route is queried again on every call, so each method picks its path at call time. On the payload
 * route, requests carry numbers from Constants.getSequence, and replies are matched on a response
 * key. On the proxy route, real-time audio chunks are numbered by a shared counter.
 * openRealTimeSpeak resets that counter, so startPlay should run before chunks are sent. One
 * instance is shared through get().
 */
package com.ixteto.drone.sdk.vmodelx.module.megaphone

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.constants.Constants
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IMegaphoneManager
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.PayloadManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.AccessoriesProxyKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.PayloadKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext.create
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext.listenWithSequence
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext.report
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean.LoudspeakerLightingJzControlBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean.LoudspeakerLightingJzQueryBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.bean.LoudspeakerLightingJzSpeakRealtimeMsgBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.LoudSpeakerActionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.LoudSpeakerQueryActionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ModuleIDEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LightSpeakerQueryRspMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LightSpeakerRspMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LoudspeakerLightingControlBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LoudspeakerQueryBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LoudspeakerRealTimeMsgBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.enums.PayloadType
import com.google.protobuf.ByteString
import java.util.concurrent.atomic.AtomicLong

/**
 * <pre>
 * describe：扩音器控制管理
 * </pre>
 */
class MegaphoneManager : IMegaphoneManager {

    private val TAG = "MegaphoneManager"
    /**
     * Numbers the audio chunks sent on the proxy route. openRealTimeSpeak resets it to 0, and each
     * proxy chunk takes the current value and then adds one, so chunks after an open carry 0, 1, 2
     * and so on. The payload route does not use it.
     */
    private val index = AtomicLong()
    /**
     * Returns null when there is no drone device. Callers then fall through their elvis branch and
     * report DEVICE_DISCONNECTED.
     */
    private fun getCurDroneDevice(): IIxtetoDroneDevice? {
        return DeviceManager.deviceManager.getFirstDroneDevice()
    }

    override fun setVolume(
        volume: Int,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>?
    ) {
        SDKLog.i(TAG, "setVolume volume = $volume")
        val payLoadInfo =
            PayloadManager.payloadManager.getPayLoadInfo(PayloadType.PAYLOAD_LIGHT_SPEAKER)

        if (payLoadInfo != null) {
            val payloadId = payLoadInfo.payloadId
            // The payload's reply bean is discarded, so on success the caller receives only null.
            // For example, volume 30 goes out as ADJUST_VOLUME with value 30 and a fresh sequence
            // number.
            PayloadKey.keyLightSpeakerControl.setDestNodeId(payloadId).create().report(
                LoudspeakerLightingControlBean(
                    Constants.getSequence(),
                    ModuleIDEnum.LOUDSPEAKER,
                    LoudSpeakerActionEnum.ADJUST_VOLUME,
                   volume
                ), object : CommonCallbacks.CompletionCallbackWithParam<LightSpeakerRspMessageBean> {
                    override fun onSuccess(t: LightSpeakerRspMessageBean?) {
                        callback?.onSuccess(null)
                    }
                    override fun onFailure(error: IIxtetoCode, msg: String?) {
                        callback?.onFailure(error, msg)
                    }
                })
        } else {
            // The caller's callback is passed straight through. If there is no device or key
            // manager, the chain yields null and the elvis branch reports DEVICE_DISCONNECTED.
            getCurDroneDevice()?.getKeyManager()?.performAction(
                KeyTools.createKey(AccessoriesProxyKey.keyJZLoudSpeakerLightingControl),
                LoudspeakerLightingJzControlBean(
                    ModuleIDEnum.LOUDSPEAKER,
                    LoudSpeakerActionEnum.ADJUST_VOLUME,
                    volume
                ),
                callback
            ) ?: callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
        }
    }

    override fun getVolume(callback: CommonCallbacks.CompletionCallbackWithParam<Int>?) {
        val payLoadInfo =
            PayloadManager.payloadManager.getPayLoadInfo(PayloadType.PAYLOAD_LIGHT_SPEAKER)
        // With no light-speaker payload, the volume is queried through the accessory proxy key.
        if (payLoadInfo != null) {
            val payloadId = payLoadInfo.payloadId
            val sequence = Constants.getSequence()
            // The answer arrives on the query response key; match it by sequence number
            PayloadKey.keyLightSpeakerQueryRsp.create().listenWithSequence(
                sequence,
                object : CommonCallbacks.KeyListener<LightSpeakerQueryRspMessageBean> {
                    override fun onValueChange(
                        oldValue: LightSpeakerQueryRspMessageBean?,
                        newValue: LightSpeakerQueryRspMessageBean
                    ) {
                        // Replies to other requests share this key, so only a matching sequence
                        // completes this call. If this call used 17, a reply with seq 16 is
                        // ignored.
                        if (sequence == newValue.seq) {
                            callback?.onSuccess(newValue.value)
                        }
                    }
                }
            )
            // No completion callback is given here, so the caller hears back only through the
            // listener above.
            PayloadKey.keyLightSpeakerQuery.setDestNodeId(payloadId).create().report(
                LoudspeakerQueryBean(
                    sequence,
                    ModuleIDEnum.LOUDSPEAKER,
                    LoudSpeakerQueryActionEnum.VOLUME
                )
            )
        } else {
            getCurDroneDevice()?.getKeyManager()?.performAction(
                KeyTools.createKey(AccessoriesProxyKey.keyJZLoudSpeakerLightingQuery),
                LoudspeakerLightingJzQueryBean(
                    ModuleIDEnum.LOUDSPEAKER,
                    LoudSpeakerQueryActionEnum.VOLUME
                ),
                callback
            ) ?: callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
        }
    }

    /**
     * No command is sent for any mode; success is reported straight away.
     */
    override fun setWorkMode(workMode: WorkMode, callback: CommonCallbacks.CompletionCallback?) {
        callback?.onSuccess()
    }

    /**
     * The answer is always REAL_TIME, whatever was passed to setWorkMode.
     */
    override fun getWorkMode(callback: CommonCallbacks.CompletionCallbackWithParam<WorkMode>?) {
        callback?.onSuccess(WorkMode.REAL_TIME)
    }

    override fun startPlay(callback: CommonCallbacks.CompletionCallbackWithParam<Void>?){
        SDKLog.i(TAG, "startPlay")
        val payLoadInfo =
            PayloadManager.payloadManager.getPayLoadInfo(PayloadType.PAYLOAD_LIGHT_SPEAKER)
        // The payload is told to close real-time speech first, and it is reopened only after that
        // close is acknowledged. A close failure is logged and passed to the caller's callback.
        if (payLoadInfo != null) {
            val payloadId = payLoadInfo.payloadId
            val sequenceNumber = Constants.getSequence()
            // CLOSE_OPUS takes no value, so 0 is sent. openRealTimeSpeak runs only inside this
            // success branch, which keeps the close ahead of the open.
            PayloadKey.keyLightSpeakerControl.setDestNodeId(payloadId).create().report(
                LoudspeakerLightingControlBean(
                    sequenceNumber,
                    ModuleIDEnum.LOUDSPEAKER,
                    LoudSpeakerActionEnum.CLOSE_OPUS,
                   0
                ), object : CommonCallbacks.CompletionCallbackWithParam<LightSpeakerRspMessageBean> {
                    override fun onSuccess(t: LightSpeakerRspMessageBean?) {
                        SDKLog.i(TAG, "startPlay onSuccess")
                        openRealTimeSpeak(callback)
                    }
                    override fun onFailure(error: IIxtetoCode, msg: String?) {
                        SDKLog.i(TAG, "startPlay onFailure: msg $msg")
                        callback?.onFailure(error, msg)
                    }
                })
        } else {
            // Closing goes through stopPlay, which always uses the proxy key. The open that
            // follows looks up the payload again before choosing its path.
            stopPlay(object : CommonCallbacks.CompletionCallbackWithParam<Void> {
                override fun onSuccess(t: Void?) {
                    openRealTimeSpeak(callback)
                }

                override fun onFailure(error: IIxtetoCode, msg: String?) {
                    callback?.onFailure(error, msg)
                }
            })
        }
    }

    /**
     * Opens real-time speech and resets the chunk counter. On the payload path the report is sent
     * without a completion callback, so onSuccess follows right away and means only that the
     * report was issued.
     */
    private fun openRealTimeSpeak(callback: CommonCallbacks.CompletionCallbackWithParam<Void>?){
        SDKLog.i(TAG, "openRealTimeSpeak")
        val payLoadInfo =
            PayloadManager.payloadManager.getPayLoadInfo(PayloadType.PAYLOAD_LIGHT_SPEAKER)
        if (payLoadInfo != null) {
            val payloadId = payLoadInfo.payloadId
            val sequenceNumber = Constants.getSequence()
            PayloadKey.keyLightSpeakerControl.setDestNodeId(payloadId).create().report(
                LoudspeakerLightingControlBean(
                    sequenceNumber,
                    ModuleIDEnum.LOUDSPEAKER,
                    LoudSpeakerActionEnum.OPEN_OPUS,
                    0
                )
            )
            callback?.onSuccess(null)
        } else {
            getCurDroneDevice()?.getKeyManager()?.performAction(
                KeyTools.createKey(AccessoriesProxyKey.keyJZLoudSpeakerLightingControl),
                LoudspeakerLightingJzControlBean(
                    ModuleIDEnum.LOUDSPEAKER,
                    LoudSpeakerActionEnum.OPEN_OPUS,
                    0
                ),
                callback
            ) ?: callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
        }
        // This runs on both paths and does not wait for the device's answer. The next proxy chunk
        // is therefore numbered 0 whether or not the open succeeds.
        index.set(0)
    }

    /**
     * Always uses the accessory proxy key, even when a light-speaker payload is present.
     */
    override fun stopPlay(callback: CommonCallbacks.CompletionCallbackWithParam<Void>?){
        SDKLog.i(TAG, "stopPlay")
        getCurDroneDevice()?.getKeyManager()?.performAction(
            KeyTools.createKey(AccessoriesProxyKey.keyJZLoudSpeakerLightingControl),
            LoudspeakerLightingJzControlBean(
                ModuleIDEnum.LOUDSPEAKER,
                LoudSpeakerActionEnum.CLOSE_OPUS,
                0
            ),
            callback
        ) ?: callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    /**
     * Only the first length bytes of data are copied. For example, a 640-byte buffer with length
     * 320 sends bytes 0 to 319. ByteString.copyFrom throws if length is negative or larger than
     * data.size.
     */
    override fun sendRealTimeDataToMegaphone(
        data: ByteArray, length: Int,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>?
    ) {
        val payLoadInfo =
            PayloadManager.payloadManager.getPayLoadInfo(PayloadType.PAYLOAD_LIGHT_SPEAKER)
        if (payLoadInfo != null) {
            val payloadId = payLoadInfo.payloadId
            // Each chunk gets a new global sequence number rather than the counter. Success is
            // reported as soon as the report is issued.
            PayloadKey.keyLightSpeakerRunTime.setDestNodeId(payloadId).create().report(
                LoudspeakerRealTimeMsgBean(
                    Constants.getSequence(),
                    ByteString.copyFrom(data, 0, length)
                )
            )
            callback?.onSuccess(null)
        } else {
            // getAndIncrement gives each proxy chunk the next counter value, even if the send
            // later fails.
            getCurDroneDevice()?.getKeyManager()?.performAction(
                KeyTools.createKey(AccessoriesProxyKey.keyJZSPEAKEControl),
                LoudspeakerLightingJzSpeakRealtimeMsgBean(
                    index.getAndIncrement(),
                    ByteString.copyFrom(data, 0, length)
                ),
                callback
            ) ?: callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
        }
    }

    /**
     * Always asks over the accessory proxy key for OPUS_REALTIME_STATUS. The integer result is
     * passed to the callback unchanged.
     */
    override fun getMegaphoneStatus(callback: CommonCallbacks.CompletionCallbackWithParam<Int>?) {
        getCurDroneDevice()?.getKeyManager()?.performAction(
            KeyTools.createKey(AccessoriesProxyKey.keyJZLoudSpeakerLightingQuery),
            LoudspeakerLightingJzQueryBean(
                ModuleIDEnum.LOUDSPEAKER,
                LoudSpeakerQueryActionEnum.OPUS_REALTIME_STATUS
            ),
            callback
        ) ?: callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun init() {

    }

    override fun destroy() {
    }

    companion object {
        @JvmStatic
        fun get(): MegaphoneManager {
            return Holder.instance
        }
    }

    class Holder {
        companion object {
            /**
             * The JVM's class initialization creates this instance once, the first time Holder's
             * companion is reached.
             */
            val instance = MegaphoneManager()
        }
    }

}
