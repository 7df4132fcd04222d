/*
 * Sends spotlight commands and queries to the light-speaker payload and passes the replies back
 * through callbacks. Each public method first looks up the payload info for PAYLOAD_LIGHT_SPEAKER.
 * It then takes a fresh sequence number and registers a listener on the matching response key.
 * Only after that does it report the request bean to the payload's node. A reply is matched to its
 * request by comparing sequence numbers. Open, flash, close and brightness commands complete with
 * null from the control-response key, while the three queries complete with the reply's value from
 * the query-response key.
 */
package com.ixteto.drone.sdk.vmodelx.module.lighting

import com.ixteto.drone.sdk.pbprotocol.constants.Constants
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.ILightingManager
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.PayloadManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.PayloadKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext.create
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext.listenWithSequence
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.ext.report
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ModuleIDEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.SpotLightActionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.SpotLightQueryEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LightSpeakerQueryRspMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LightSpeakerRspMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LoudspeakerLightingControlBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LoudspeakerQueryBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.enums.PayloadType

/**
 * Implements ILightingManager with an internal constructor, so callers outside the module reach
 * the one instance through get().
 */
class LightingManager internal constructor() : ILightingManager {

    private val TAG = "MegaphoneManager"

    // Holds the single shared instance
    class Holder {
        companion object {
            /**
             * The JVM initializes Holder's companion when it is first accessed, so this instance
             * is created once and shared by every get() call.
             */
            val instance = LightingManager()
        }
    }

    /**
     * Returns the first drone known to DeviceManager, or null when there is none; none of the
     * lighting methods below calls it.
     */
    private fun getCurDroneDevice(): IIxtetoDroneDevice? {
        return DeviceManager.deviceManager.getFirstDroneDevice()
    }

    companion object {
        /**
         * The annotation lets Java callers write LightingManager.get() instead of going through
         * the companion.
         */
        @JvmStatic
        fun get(): ILightingManager = Holder.instance
    }

    /**
     * Empty, because the manager keeps no state that needs preparing.
     */
    override fun init() {

    }

    /**
     * Sends an OPEN action to the spotlight module and calls onSuccess(null) once the control
     * reply carrying this request's sequence arrives.
     */
    override fun openLighting(callbackWithParam: CommonCallbacks.CompletionCallbackWithParam<Void>?) {

        // If no light-speaker payload is known, the let block is skipped, nothing is sent and the
        // callback is never invoked, not even with an error.
        val payLoadInfoBean =
            PayloadManager.payloadManager.getPayLoadInfo(PayloadType.PAYLOAD_LIGHT_SPEAKER)

        payLoadInfoBean?.let {

            val destNodeId = it.payloadId
            // A new sequence number for each call ties this request to its reply.
            val sequence = Constants.getSequence()

            // The listener is registered before the report is sent, so a reply that arrives
            // immediately after sending is already being listened for.
            PayloadKey.keyLightSpeakerControlRsp.create().listenWithSequence(
                sequence,
                object : CommonCallbacks.KeyListener<LightSpeakerRspMessageBean> {
                    override fun onValueChange(
                        oldValue: LightSpeakerRspMessageBean?,
                        newValue: LightSpeakerRspMessageBean
                    ) {
                        // Other requests reply on the same key, so replies with another sequence
                        // are ignored. For example, if this call used 12 and a reply with seq 11
                        // arrives, the callback is not called.
                        if (sequence == newValue.seq) {
                            callbackWithParam?.onSuccess(null)
                        }
                    }

                })

            // Addresses the control key to the payload node found above, so the command goes to
            // that payload.
            val keyInfo = PayloadKey.keyLightSpeakerControl.setDestNodeId(destNodeId)

            keyInfo.create().report(
                LoudspeakerLightingControlBean(
                    sequence,
                    ModuleIDEnum.SPOTLIGHT,
                    SpotLightActionEnum.OPEN,
                    1
                )
            )

        }

    }

    /**
     * Same flow as openLighting, but with the FLASH_MODE action, and the caller's mode is sent as
     * the value unchanged; no range check is made here.
     */
    override fun flashLighting(mode: Int, callbackWithParam: CommonCallbacks.CompletionCallbackWithParam<Void>?) {

        val payLoadInfoBean =
            PayloadManager.payloadManager.getPayLoadInfo(PayloadType.PAYLOAD_LIGHT_SPEAKER)

        payLoadInfoBean?.let {

            val destNodeId = it.payloadId
            val sequence = Constants.getSequence()

            PayloadKey.keyLightSpeakerControlRsp.create().listenWithSequence(
                sequence,
                object : CommonCallbacks.KeyListener<LightSpeakerRspMessageBean> {
                    override fun onValueChange(
                        oldValue: LightSpeakerRspMessageBean?,
                        newValue: LightSpeakerRspMessageBean
                    ) {
                        if (sequence == newValue.seq) {
                            callbackWithParam?.onSuccess(null)
                        }
                    }

                })


            val keyInfo = PayloadKey.keyLightSpeakerControl.setDestNodeId(destNodeId)

            keyInfo.create().report(
                LoudspeakerLightingControlBean(
                    sequence,
                    ModuleIDEnum.SPOTLIGHT,
                    SpotLightActionEnum.FLASH_MODE,
                    mode
                )
            )

        }

    }

    /**
     * Queries FLASH_MODE and completes with the reply's value. Query replies come on
     * keyLightSpeakerQueryRsp, not on the control-response key.
     */
    override fun getFlashLightingMode(callbackWithParam: CommonCallbacks.CompletionCallbackWithParam<Int>?) {
        val payLoadInfoBean =
            PayloadManager.payloadManager.getPayLoadInfo(PayloadType.PAYLOAD_LIGHT_SPEAKER)

        payLoadInfoBean?.let {

            val destNodeId = it.payloadId
            val sequence = Constants.getSequence()

            PayloadKey.keyLightSpeakerQueryRsp.create().listenWithSequence(
                sequence,
                object : CommonCallbacks.KeyListener<LightSpeakerQueryRspMessageBean> {
                    override fun onValueChange(
                        oldValue: LightSpeakerQueryRspMessageBean?,
                        newValue: LightSpeakerQueryRspMessageBean
                    ) {
                        if (sequence == newValue.seq) {
                            // The Int handed to the caller is the raw value field of the matching
                            // reply.
                            callbackWithParam?.onSuccess(newValue.value)
                        }
                    }

                })


            // Queries use keyLightSpeakerQuery, addressed to the payload node the same way as
            // control commands.
            val keyInfo = PayloadKey.keyLightSpeakerQuery.setDestNodeId(destNodeId)

            keyInfo.create().report(
                LoudspeakerQueryBean(
                    sequence,
                    ModuleIDEnum.SPOTLIGHT,
                    SpotLightQueryEnum.FLASH_MODE
                )
            )

        }
    }

    /**
     * Mirrors openLighting with the CLOSE action and the same fixed value of 1, completing with
     * null on the matching control reply.
     */
    override fun closeLighting(callbackWithParam: CommonCallbacks.CompletionCallbackWithParam<Void>?) {

        val payLoadInfoBean =
            PayloadManager.payloadManager.getPayLoadInfo(PayloadType.PAYLOAD_LIGHT_SPEAKER)

        payLoadInfoBean?.let {

            val destNodeId = it.payloadId
            val sequence = Constants.getSequence()

            PayloadKey.keyLightSpeakerControlRsp.create().listenWithSequence(
                sequence,
                object : CommonCallbacks.KeyListener<LightSpeakerRspMessageBean> {
                    override fun onValueChange(
                        oldValue: LightSpeakerRspMessageBean?,
                        newValue: LightSpeakerRspMessageBean
                    ) {
                        if (sequence == newValue.seq) {
                            callbackWithParam?.onSuccess(null)
                        }
                    }

                })


            val keyInfo = PayloadKey.keyLightSpeakerControl.setDestNodeId(destNodeId)

            keyInfo.create().report(
                LoudspeakerLightingControlBean(
                    sequence,
                    ModuleIDEnum.SPOTLIGHT,
                    SpotLightActionEnum.CLOSE,
                    1
                )
            )

        }


    }

    /**
     * Queries SWITCH_STATUS and passes the reply's value to the callback as-is; this class does
     * not interpret it.
     */
    override fun getLightingStatus(callbackWithParam: CommonCallbacks.CompletionCallbackWithParam<Int>?) {

        val payLoadInfoBean =
            PayloadManager.payloadManager.getPayLoadInfo(PayloadType.PAYLOAD_LIGHT_SPEAKER)

        payLoadInfoBean?.let {

            val destNodeId = it.payloadId
            val sequence = Constants.getSequence()

            PayloadKey.keyLightSpeakerQueryRsp.create().listenWithSequence(
                sequence,
                object : CommonCallbacks.KeyListener<LightSpeakerQueryRspMessageBean> {
                    override fun onValueChange(
                        oldValue: LightSpeakerQueryRspMessageBean?,
                        newValue: LightSpeakerQueryRspMessageBean
                    ) {
                        // A reply to a brightness or flash-mode query from another call carries a
                        // different sequence, so it cannot complete this status request.
                        if (sequence == newValue.seq) {
                            callbackWithParam?.onSuccess(newValue.value)
                        }
                    }

                })


            val keyInfo = PayloadKey.keyLightSpeakerQuery.setDestNodeId(destNodeId)

            keyInfo.create().report(
                LoudspeakerQueryBean(
                    sequence,
                    ModuleIDEnum.SPOTLIGHT,
                    SpotLightQueryEnum.SWITCH_STATUS
                )
            )

        }

    }

    /**
     * Sends ADJUST_BRIGHTNESS with the caller's brightness as the value. Any Int is passed
     * through, and the callback confirms only that a reply with the matching sequence arrived.
     */
    override fun setLightingBrightness(
        brightness: Int,
        callbackWithParam: CommonCallbacks.CompletionCallbackWithParam<Void>?
    ) {

        val payLoadInfoBean =
            PayloadManager.payloadManager.getPayLoadInfo(PayloadType.PAYLOAD_LIGHT_SPEAKER)

        payLoadInfoBean?.let {

            val destNodeId = it.payloadId
            val sequence = Constants.getSequence()

            PayloadKey.keyLightSpeakerControlRsp.create().listenWithSequence(
                sequence,
                object : CommonCallbacks.KeyListener<LightSpeakerRspMessageBean> {
                    override fun onValueChange(
                        oldValue: LightSpeakerRspMessageBean?,
                        newValue: LightSpeakerRspMessageBean
                    ) {
                        if (sequence == newValue.seq) {
                            callbackWithParam?.onSuccess(null)
                        }
                    }

                })

            val keyInfo = PayloadKey.keyLightSpeakerControl.setDestNodeId(destNodeId)

            keyInfo.create().report(
                LoudspeakerLightingControlBean(
                    sequence,
                    ModuleIDEnum.SPOTLIGHT, SpotLightActionEnum.ADJUST_BRIGHTNESS, brightness
                )
            )

        }

    }

    /**
     * Queries BRIGHTNESS_LEVEL and completes with the reply's value, following the same steps as
     * the other two queries.
     */
    override fun getLightingBrightness(callbackWithParam: CommonCallbacks.CompletionCallbackWithParam<Int>?) {
        val payLoadInfoBean =
            PayloadManager.payloadManager.getPayLoadInfo(PayloadType.PAYLOAD_LIGHT_SPEAKER)

        payLoadInfoBean?.let {

            val destNodeId = it.payloadId
            val sequence = Constants.getSequence()

            PayloadKey.keyLightSpeakerQueryRsp.create().listenWithSequence(
                sequence,
                object : CommonCallbacks.KeyListener<LightSpeakerQueryRspMessageBean> {
                    override fun onValueChange(
                        oldValue: LightSpeakerQueryRspMessageBean?,
                        newValue: LightSpeakerQueryRspMessageBean
                    ) {
                        if (sequence == newValue.seq) {
                            callbackWithParam?.onSuccess(newValue.value)
                        }
                    }

                })


            val keyInfo = PayloadKey.keyLightSpeakerQuery.setDestNodeId(destNodeId)

            keyInfo.create().report(
                LoudspeakerQueryBean(
                    sequence,
                    ModuleIDEnum.SPOTLIGHT,
                    SpotLightQueryEnum.BRIGHTNESS_LEVEL
                )
            )

        }

    }

    /**
     * Empty, matching init, which is also empty.
     */
    override fun destroy() {
    }
}
