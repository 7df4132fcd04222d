/*
 * Turns IxtetoKey reads, writes, actions and periodic reports into BaseProtoMsg requests, and
 * turns incoming messages back into typed values for listeners. Each request is built by
 * createProtoMsg and filled with converter-packed data. It is then handed to send, which checks
 * the device's link state before passing it to the protocol. The attached ProtoMsgSendMonitor
 * unwraps the reply layer by layer (IxtetoMessage, RspMessage, DroneParamMessageResponse) and
 * either delivers the value, resends the same message after DELAY_TIME, or reports a failure.
 * Successful values are written to deviceDataManager, and callbacks are posted to the main looper,
 * while listenerMap ties each KeyListener to the protocol listener created for it. A debug flag in
 * SDKStorage diverts most request and listen entry points to DataMockUtils instead of the
 * protocol.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import android.os.Handler
import android.os.Looper
import ixteto.protocol.IxtetoMessageOuterClass.IxtetoMessage
import ixteto.protocol.IxtetoMessageOuterClass.RspMessage
import ixteto.protocol.IxtetoMessageOuterClass.StatusCode
import ixteto.protocol.DroneBaseParamModel.DroneParamMessageResponse
import ixteto.protocol.DroneBaseParamModel.DroneParamResponse
import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import ixteto.protocol.MessageTypeOuterClass.MessageType.DRONE_SYSTEM_STATUS_HF_NTFY
import ixteto.protocol.UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL
import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.SDKConfig
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode.CHECK_SUCCESS
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode.Companion.find
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode.DEVICE_DESTROYED
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode.DEVICE_DISCONNECTED
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode.PROTO_RESPONSE_SUCCESS
import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.linkage.common.Type
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.ATKeyUtils
import com.ixteto.drone.sdk.pbprotocol.ProtoProtocol
import com.ixteto.drone.sdk.pbprotocol.constants.Constants
import com.ixteto.drone.sdk.pbprotocol.convert.CommonCmdConvert
import com.ixteto.drone.sdk.pbprotocol.convert.MessageTypeConvert
import com.ixteto.drone.sdk.pbprotocol.convert.ParameterTypeConvert
import com.ixteto.drone.sdk.pbprotocol.interaction.listener.OnProtoMsgReceiveListener
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.HeaderType
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.ProtoMsgSendMonitor
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.RequestMessage
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.payload.ChannelTopicMessageBean
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.payload.ReportMessageBean
import com.ixteto.drone.sdk.statistics.StatisticsUtils
import com.ixteto.drone.sdk.store.SDKStorage
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.interfaces.IDeviceDataManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IValueChangeListener
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.CommonBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.CommonBean
import com.ixteto.drone.sdk.vmodelx.utils.ChineseConstants
import com.ixteto.drone.sdk.vmodelx.utils.DataMockUtils
import com.ixteto.drone.sdk.vmodelx.utils.SDKErrorUtil
import com.google.protobuf.Any as ProtoAny
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

/**
 * Sends get, set, action and report requests for IxtetoKeys through the protocol, and registers
 * listeners for reported values. Callbacks, data saves and retries are all posted to the main
 * looper.
 */
class KeyManager(val protocol: ProtoProtocol, val deviceDataManager: IDeviceDataManager) :
    IKeyManager {

    /**
     * Callbacks, data saves and retries are posted here, so they run on the main thread in posting
     * order. A retry waits DELAY_TIME on this queue before the same BaseProtoMsg is sent again.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /**
     * Wraps and unwraps CommonBean payloads for keys with isCommon set. performAction packs the
     * command id and data with it, and performActionSendWithRetry unpacks the replies of those
     * keys through it.
     */
    private val commonTypeConvert = CommonBeanConvert()

    companion object {
        // Delay in milliseconds between a failed attempt and its resend; every retry path in this
        // class uses it.
        private const val DELAY_TIME = 500L

        private const val CLASS_NAME = "[KeyManager]"

        private const val TAG = "MSDK_PROTO"

        private const val ERROR_TAG = "MSDK_PROTO_ERROR"

        /**
         * 设备节点
         */
        private const val SrcNodeId = 1

        /**
         * 自定义命令
         */
        private const val CommonMsg = 65605

        /**
         * networkPayload类型的payload数据版本
         */
        private const val VERSION_PAYLOAD = 100

        // Request kinds passed to createProtoMsg. They choose the message type and header and are
        // not values sent on the wire. checkMsgToReport also compares a message type against SET
        // and OTHER.
        private const val GET = 0
        private const val SET = 1
        private const val OTHER = 2
        private const val REPORT = 3
    }

    /**
     * The device id lives on protocol, so changing it affects message addressing, listener
     * registration and the connection checks in send. Listeners added by listen stay under the id
     * that was current when they were added, while cancelListen removes under the id current at
     * the time it is called.
     */
    override fun getDeviceId(): Int = protocol.deviceId

    override fun setDeviceId(id: Int) {
        protocol.deviceId = id
    }

    /**
     * Builds the request header for one key without a payload. Common keys always use CommonMsg.
     * Otherwise GET and SET use message types 1 and 2 and look up parameterType from the key name.
     * OTHER and REPORT take the message type from MessageTypeConvert and leave parameterType at
     * -1, and REPORT also switches the header to FIXED_FREQUENCY_REPORT. The fifth constructor
     * argument is this device's id in single mode or for CloudApi component keys, else the local
     * remote device's deviceNumber. Callers attach the payload afterwards.
     */
    private fun createProtoMsg(key: IxtetoKey<*>, type: Int): BaseProtoMsg {
        var headerType = HeaderType.REQUEST

        var parameterType = -1
        val msgType: Int
        msgType = if (key.isCommon) CommonMsg
        else {
            when (type) {
                GET -> {
                    // A parameterType of -1 means the key name has no parameter mapping. This is
                    // only logged, and the request is still built and sent with -1.
                    parameterType = ParameterTypeConvert.getConvertType(key.keyInfo?.keyName ?: "")
                    if (parameterType == -1) {
                        SDKLog.e(TAG,"get parameterTypeError = -1, key=" + key.keyInfo?.keyName)
                    }
                    1
                }
                SET -> {
                    parameterType = ParameterTypeConvert.getConvertType(key.keyInfo?.keyName ?: "")
                    //SET参数类型
                    if (parameterType == -1) {
                        SDKLog.e(TAG,"set parameterTypeError = -1, key=" + key.keyInfo?.keyName)
                    }
                    2
                }
                else -> {
                    // OTHER keeps the REQUEST header; only REPORT changes it.
                    if (type == REPORT) headerType = HeaderType.FIXED_FREQUENCY_REPORT
                    MessageTypeConvert.getConvertType(key.keyInfo?.keyName ?: "")
                }
            }
        }

        // Runs the statistics check on the header values. getValue and setValue call it again
        // after the payload is built.
        checkMsgToReport(msgType, parameterType, key.keyInfo?.keyName)

        //注意传参数的位置
        return BaseProtoMsg(msgType, Constants.getSequence(), headerType, getDeviceId(),
            if (SDKConfig.isSingle() || key.mComponentIndex == ComponentType.CloudApi.value) getDeviceId() else DeviceManager.get().getLocalRemoteDevice().deviceNumber(), parameterType, key.mComponentIndex, key.mSubComponentIndex)
    }

    /**
     * Reads one key. Outside mock mode, a GET message carrying the converter's parameter message
     * type is sent through getValueSendWithRetry, which owns retries and callbacks. retryCount is
     * stored on the message and is consulted through needRetry after each failed attempt.
     */
    override fun <Result> getValue(
        key: IxtetoKey<Result>,
        callback: CommonCallbacks.CompletionCallbackWithParam<Result>,
        retryCount: Int,
    ) {
        // When the stored debug flag is true, DataMockUtils answers the request and nothing
        // reaches the protocol. The same check guards the other get, set, action and listen entry
        // points.
        if (SDKStorage.getBooleanValue("isUseDebugDataForApp")) {
            DataMockUtils.getInstance().mockGetValue(key, callback)
            return
        }
        val protoMsg = createProtoMsg(key, GET)
        protoMsg.retryCount = retryCount
        protoMsg.createGetIxtetoMessage(key.keyInfo?.typeConverter?.getParameterMessageType())

        checkMsgToReport(protoMsg.msgType, protoMsg.parameterType, key.keyInfo?.keyName)
        getValueSendWithRetry(key, protoMsg, callback)
    }

    /**
     * Sends protoMsg and resolves the reply in stages. Each stage either continues, schedules a
     * resend after DELAY_TIME, or ends in onFailCallback. Calling itself again creates a fresh
     * monitor but reuses protoMsg, so its sequence and retryCount carry across attempts.
     */
    private fun <Result> getValueSendWithRetry(
        key: IxtetoKey<Result>,
        protoMsg: BaseProtoMsg,
        callback: CommonCallbacks.CompletionCallbackWithParam<Result>,
    ) {
        send(protoMsg, object : ProtoMsgSendMonitor() {
            override fun onSuccess(src: BaseProtoMsg, dst: BaseProtoMsg?) {
                val ixtetoMessage = dst?.ixtetoMessage
                // Copies the request's parameterType onto the reply before dst is parsed and
                // logged.
                dst?.parameterType = src.parameterType
                // parsePieceData is tried first. When it yields nothing, convertProtoData unwraps
                // the RspMessage itself. On failure, convertProtoData has already sent the failure
                // callback, so a null here just ends onSuccess.
                var rspMessage = dst?.parsePieceData()
                if (rspMessage == null) {
                    rspMessage = convertProtoData(dst, callback)
                }
                rspMessage ?: return

                val droneResponse: DroneParamMessageResponse =
                    rspMessage.data.unpackMessage(DroneParamMessageResponse::class.java) ?: run {
                        // The return inside the retry branch leaves onSuccess entirely, so the
                        // parse failure is reported only when no retry was scheduled.
                        val msg = if (protoMsg.needRetry()) {
                            handler.postDelayed(
                                {
                                    getValueSendWithRetry(key, protoMsg, callback)
                                }, DELAY_TIME
                            )
                            return
                        } else jointDroneParamMessageResponseParseFail(
                            ixtetoMessage,
                            rspMessage,
                            protoMsg
                        )

                        onFailCallback(
                            callback,
                            IxtetoStatusCode.PROTO_RESPONSE_PARSE_ERROR,
                            msg,
                            dst
                        )
                        return
                    }

                // Only the first DroneParamResponse is used. A null or empty list falls through to
                // the run block below, which retries or reports PROTO_RESPONSE_EMPTY_DATA.
                droneResponse.paramsListList?.takeUnless { it.isNullOrEmpty() }?.get(0)
                    ?.let { response ->
                        if (response.responseCode == StatusCode.SUCCESS.number) {
                            // A null unpack result counts as a parse failure and is retried like a
                            // bad response code.
                            val result = key.keyInfo?.typeConverter?.unpack(response.data)

                            if (result != null) {
                                // 当接口访问成功，并为 true 时，保存数据
                                if (key.keyInfo.canGet) {
                                    handler.post {
                                        deviceDataManager.saveKeyData(
                                            key,
                                            dst?.componentId ?: 0,
                                            dst?.subComponentId ?: 0,
                                            result,
                                            isState = false
                                        )
                                    }
                                } else if (key.keyInfo != null) {
                                    val msg =
                                        IxtetoStatusCode.CAN_NOT_GET
                                    onFailCallback(callback, msg, msg.msg, dst)
                                    return
                                }

                                //增加回调，将数据返回到接口
                                onSuccessCallback(callback, result, dst)
                            } else {
                                if (protoMsg.needRetry()) {
                                    handler.postDelayed({
                                        getValueSendWithRetry(key, protoMsg, callback)
                                    }, DELAY_TIME)
                                } else {
                                    val msg = jointBeanParseFail(response, protoMsg)
                                    onFailCallback(
                                        callback,
                                        IxtetoStatusCode.PROTO_RESPONSE_PARSE_ERROR,
                                        msg,
                                        dst
                                    )
                                }
                            }
                        } else {
                            // find maps the device's responseCode to an IxtetoStatusCode for the
                            // failure.
                            if (protoMsg.needRetry()) {
                                handler.postDelayed({
                                    getValueSendWithRetry(key, protoMsg, callback)
                                }, DELAY_TIME)
                            } else {
                                // find turns the device's responseCode into the reported status.
                                // jointResponseCodeError records the failure in statistics before
                                // building the message text.
                                val errorMsg = jointResponseCodeError(response, protoMsg)
                                onFailCallback(
                                    callback,
                                    find(response.responseCode),
                                    errorMsg,
                                    dst
                                )
                            }
                        }
                    } ?: run {
                    if (protoMsg.needRetry()) {
                        handler.postDelayed({
                            getValueSendWithRetry(key, protoMsg, callback)
                        }, DELAY_TIME)
                    } else {
                        val errorMsg = jointResponseListNull(
                            ixtetoMessage,
                            rspMessage,
                            protoMsg
                        )

                        onFailCallback(
                            callback,
                            IxtetoStatusCode.PROTO_RESPONSE_EMPTY_DATA,
                            errorMsg, dst
                        )
                    }
                }
            }

            override fun onFailed(msg: BaseProtoMsg, reason: Int) {
                // Transport failures from send, such as a disconnected or destroyed device, retry
                // the same way. find maps the numeric reason to an IxtetoStatusCode.
                if (protoMsg.needRetry() && callback != null) {
                    handler.postDelayed({ getValueSendWithRetry(key, protoMsg, callback) }, DELAY_TIME)
                } else {
                    onFailCallback(callback, find(reason), null, msg)
                }
            }
        })
    }

    /**
     * Queues the callback on the main looper but logs immediately, so the log line can appear
     * before the callback runs. A null callback still produces the log.
     */
    private fun <Result> onSuccessCallback(
        callback: CommonCallbacks.CompletionCallbackWithParam<Result>?,
        bean: Result?,
        msg: BaseProtoMsg?,
    ) {
        handler.post {
            callback?.onSuccess(bean)
        }
        SDKLog.i(TAG,
            "$CLASS_NAME[onSuccessCallback]response data:$msg response bean:${bean?.toString()}"
        )
    }

    /**
     * Value-less success path used by setValueSendWithRetry. Like onSuccessCallback, it posts the
     * callback and logs at once.
     */
    private fun onSuccessWithNoData(
        callback: CommonCallbacks.CompletionCallback,
        msg: BaseProtoMsg?,
    ) {
        handler.post {
            callback.onSuccess()
        }
        SDKLog.i(TAG,"$CLASS_NAME[onSuccessWithNoData]response data:$msg")
    }

    /**
     * Every failure routed here is also reported to DeviceManager as an SDKErrorUtil with
     * errorType 1. That report happens synchronously on the calling thread, before the callback is
     * queued. When errorMsg is null, the status code's own msg is used, so callers pass null for
     * transport failures.
     */
    private fun <Result> onFailCallback(
        callback: CommonCallbacks.CompletionCallbackWithParam<Result>?,
        error: IxtetoStatusCode,
        errorMsg: String?,
        baseProtoMsg: BaseProtoMsg?
    ) {
        var msg = errorMsg
        if (errorMsg == null) {
            msg = error.msg
        }

        SDKErrorUtil().apply {
            errorContent = "${baseProtoMsg?.targetDeviceId} ${baseProtoMsg?.msgType} $msg"
            errorCode = error.code
            errorType = 1
            DeviceManager.get().onSDKErrorNotify(this)
        }

        handler.post {
            callback?.onFailure(error, msg)
        }
        SDKLog.e(TAG, "$CLASS_NAME[sendMsg-onFailCallback][error=$error] response data:$baseProtoMsg, errorMsg:$msg")
    }

    /**
     * Unlike onFailCallback, this only queues the callback and logs. No SDKErrorUtil reaches
     * DeviceManager, so set and action-report failures sent through here are not passed to
     * onSDKErrorNotify.
     */
    private fun onFailWithNoData(
        callback: CommonCallbacks.CompletionCallback?,
        error: IIxtetoCode,
        errorMsg: String? = null,
        msg: BaseProtoMsg?,
    ) {
        handler.post {
            callback?.onFailure(error, errorMsg)
        }
        SDKLog.e(ERROR_TAG, "$CLASS_NAME[onFailWithNoData]response data:$msg IxtetoCode:$error,errorMsg:$errorMsg")
    }

    /**
     * Reads several keys with one GET message whose header comes from the first key, so keyList
     * must not be empty. Each key becomes a RequestMessage of its componentType and parameter id.
     * This batch path has no retry.
     */
    override fun getValueList(
        keyList: List<IxtetoKey<*>>,
        callback: CommonCallbacks.CompletionCallbackWithParam<List<*>>,
        retryCount: Int,
    ) {
        if (SDKStorage.getBooleanValue("isUseDebugDataForApp")) {
            DataMockUtils.getInstance().mockGetListValue(keyList, callback)
            return
        }

        val protoMsg = createProtoMsg(keyList[0], GET)
        val parameterList: MutableList<RequestMessage> = ArrayList()
        val paramIdOrderList: MutableList<Int> = ArrayList()
        // paramIdOrderList keeps request order, so replies can be matched back to keys by
        // parameter id whatever order they arrive in.
        for (key in keyList) {
            val paramId = ParameterTypeConvert.getConvertType(key.keyInfo?.keyName ?: "")
            paramIdOrderList.add(paramId)
            parameterList.add(RequestMessage(key.keyInfo!!.componentType, paramId))
        }

        protoMsg.createListIxtetoMessage(parameterList)
        send(protoMsg, object : ProtoMsgSendMonitor() {
            override fun onSuccess(src: BaseProtoMsg, dst: BaseProtoMsg?) {
                val responseList = convertProtoMsg(dst)
                if (!responseList.isNullOrEmpty()) {
                    val resultMap = HashMap<Int, Any>()
                    for (i in responseList.indices)
                        try {
                            val response = responseList[i]
                            // indexOf finds the first key with that id. An id the request did not
                            // contain gives -1, keyList[-1] throws, and the catch below skips that
                            // entry. With request ids [5, 9] and reply ids [9, 5], both values
                            // still land in resultMap under their own id.
                            val key = keyList[paramIdOrderList.indexOf(response.paramId)]
                            val result = key.keyInfo.typeConverter.unpack(response.data)

                            // 保存数据
                            if (result != null) {
                                handler.post {
                                    deviceDataManager.saveKeyData(
                                        key,
                                        dst?.componentId ?: 0,
                                        dst?.subComponentId ?: 0,
                                        result,
                                        isState = false
                                    )
                                }
                                resultMap[response.paramId] = result
                            }
                        } catch (e: Exception) {
                            SDKLog.e(ERROR_TAG,"$CLASS_NAME[getValueList] e=$e")
                            e.printStackTrace()
                        }
                    //按照原顺序执行回调
                    val result: MutableList<Any> = ArrayList()
                    // Rebuilds the list in request order, skipping ids with no parsed value, so
                    // the list can be shorter than keyList and positions then stop matching keys.
                    // For example, requesting ids [5, 9] where 9 failed to parse yields a
                    // one-element list holding the value for 5. A duplicated request id adds its
                    // single value twice.
                    for (paramId in paramIdOrderList) {
                        val any: Any? = resultMap[paramId]
                        if (any != null) result.add(any)
                    }
                    if (result.size != keyList.size)
                        SDKLog.e("MSDK_PROTO_ERROR","$CLASS_NAME[getValueList] request and result are not the same")
                    onSuccessCallback(callback, result, dst)
                } else {
                    onFailCallback(
                        callback,
                        IxtetoStatusCode.PROTO_RESPONSE_PARSE_ERROR,
                        getResultString(dst),
                        dst
                    )
                }
            }

            override fun onFailed(msg: BaseProtoMsg, reason: Int) {
                // Batch reads have no retry; transport failures go straight to the callback.
                onFailCallback(callback, find(reason), null, msg)
            }
        })
    }

    /**
     * Validates param with the key's converter before anything else. A rejected value calls
     * onFailure at once on the caller's thread rather than through the handler. Valid values are
     * packed into a SET message and sent through setValueSendWithRetry.
     */
    override fun <Param> setValue(
        key: IxtetoKey<Param>,
        param: Param,
        callback: CommonCallbacks.CompletionCallback?,
        retryCount: Int,
    ) {
        val keyInfo = key.keyInfo
        val result = keyInfo.typeConverter.validData(param)
        if (result != CHECK_SUCCESS) {
            callback?.onFailure(result, result.msg)
            return
        }

        if (SDKStorage.getBooleanValue("isUseDebugDataForApp")) {
            DataMockUtils.getInstance().mockSetValue(key, param, callback)
            return
        }
        //发送参数到飞机
        val protoMsg = createProtoMsg(key, SET)
        protoMsg.retryCount = retryCount
        //param数据类型
        key.keyInfo?.typeConverter?.pack(param)?.let { data ->
            protoMsg.createSetIxtetoMessage(
                //param数据类型枚举
                key.keyInfo?.typeConverter?.getParameterMessageType(),
                data
            )
        }

        checkMsgToReport(protoMsg.msgType, protoMsg.parameterType, key.keyInfo?.keyName)
        setValueSendWithRetry(key, param, protoMsg, callback)
    }

    /**
     * Walks the reply through IxtetoMessage, RspMessage, DroneParamMessageResponse and its first
     * DroneParamResponse. Unlike the get path, retries happen only when a callback was given. On
     * success, the value that was sent, not one read back, is stored, and value listeners are
     * notified.
     */
    private fun <Param> setValueSendWithRetry(
        key: IxtetoKey<Param>,
        param: Param,
        protoMsg: BaseProtoMsg,
        callback: CommonCallbacks.CompletionCallback?,
    ) {
        send(protoMsg, object : ProtoMsgSendMonitor() {
            override fun onSuccess(src: BaseProtoMsg, dst: BaseProtoMsg?) {
                val message = dst?.ixtetoMessage
                dst?.parameterType = src.parameterType

                // A response without an IxtetoMessage fails with UNKNOWN and is never retried.
                val ixtetoMessage: IxtetoMessage = message ?: run {
                    onFailWithNoData(
                        callback,
                        IxtetoStatusCode.UNKNOWN,
                        "IxtetoMessage is null",
                        dst
                    )
                    return
                }

                // The return inside the retry branch exits onSuccess, so the failure below runs
                // only when no retry was scheduled.
                val rspMessage: RspMessage = ixtetoMessage.data.unpackMessage(RspMessage::class.java) ?: run {
                    val msg = if (protoMsg.needRetry() && callback != null) {
                        handler.postDelayed(
                            { setValueSendWithRetry(key, param, protoMsg, callback) }, DELAY_TIME
                        )
                        return
                    } else jointRspMessageParseFail(ixtetoMessage, protoMsg)

                    onFailWithNoData(
                        callback,
                        IxtetoStatusCode.PROTO_RESPONSE_PARSE_ERROR,
                        msg,
                        dst
                    )
                    return
                }

                val droneResponse: DroneParamMessageResponse =
                    rspMessage.data.unpackMessage(DroneParamMessageResponse::class.java) ?: run {
                        val msg = if (protoMsg.needRetry() && callback != null) {
                            handler.postDelayed(
                                {
                                    setValueSendWithRetry(
                                        key,
                                        param,
                                        protoMsg,
                                        callback
                                    )
                                }, DELAY_TIME
                            )
                            return
                        } else jointDroneParamMessageResponseParseFail(
                            ixtetoMessage,
                            rspMessage,
                            protoMsg
                        )

                        onFailWithNoData(
                            callback,
                            IxtetoStatusCode.PROTO_RESPONSE_PARSE_ERROR,
                            msg,
                            dst
                        )
                        return
                    }

                droneResponse.paramsListList?.takeUnless { it.isNullOrEmpty() }?.get(0)
                    ?.let { response ->
                        val statusCode = find(response.responseCode)

                        if (response.responseCode == StatusCode.SUCCESS.number) {
                            // A success code still fails with CAN_NOT_SET when the key's info
                            // forbids setting, and nothing is stored in that case.
                            if (key.keyInfo != null && !key.keyInfo.canSet) {
                                onFailWithNoData(
                                    callback,
                                    IxtetoStatusCode.CAN_NOT_SET,
                                    IxtetoStatusCode.CAN_NOT_SET.msg,
                                    dst
                                )
                            } else {
                                handler.post {
                                    // dst is not null here, because a null dst leaves message null
                                    // and onSuccess has already returned.
                                    deviceDataManager.saveKeyData(key, dst!!.componentId, dst.subComponentId, param, isState = false)
                                }
                                callback?.let { onSuccessWithNoData(it, dst) }
                                // Value listeners hear about the change right after the callback
                                // is queued. If this already runs on the main thread,
                                // notifyValueChange calls them directly, before the queued
                                // callback.
                                notifyValueChange(listOf(key.keyInfo))
                            }
                        } else {
                            val msg = if (protoMsg.needRetry() && callback != null) {
                                handler.postDelayed({
                                    setValueSendWithRetry(key, param, protoMsg, callback)
                                }, DELAY_TIME)
                                return
                            } else jointResponseCodeError(response, protoMsg)

                            onFailWithNoData(
                                callback,
                                statusCode,
                                msg,
                                dst
                            )
                        }
                    } ?: run {
                    val msg = if (protoMsg.needRetry() && callback != null) {
                        handler.postDelayed(
                            { setValueSendWithRetry(key, param, protoMsg, callback) }, DELAY_TIME
                        )
                        return
                    } else jointResponseListNull(ixtetoMessage, rspMessage, protoMsg)

                    onFailWithNoData(
                        callback,
                        IxtetoStatusCode.PROTO_RESPONSE_EMPTY_DATA,
                        msg,
                        dst
                    )
                }
            }

            // Transport failures retry only when a callback exists; without one nothing is
            // reported.
            override fun onFailed(msg: BaseProtoMsg, reason: Int) {
                if (protoMsg.needRetry() && callback != null) {
                    handler.postDelayed({ setValueSendWithRetry(key, param, protoMsg, callback) }, DELAY_TIME)
                } else if (callback != null) {
                    val error = find(reason)
                    onFailWithNoData(callback, error, error.msg, msg)
                }
            }
        })
    }

    /**
     * Sends a one-way REPORT message with no monitor, so neither a reply nor a send failure
     * reaches the caller. Keys whose names contain PAYLOAD_ are sent only when they target
     * COMPONENT_ID_CHANNEL with a positive topicType; they are wrapped in the channel topic layers
     * and sent as VERSION_PAYLOAD. Other payload keys send nothing.
     */
    override fun <Param> setFrequencyReport(key: IxtetoKey<Param>, param: Param) {
        //特殊处理 payload 的频率上报
        val topicType = key.keyInfo?.topicType
        if (key.keyInfo?.keyName?.contains("PAYLOAD_") == true) {
            if (key.mComponentIndex == COMPONENT_ID_CHANNEL.number && (topicType ?: 0) > 0) {
                val protoMsg = createProtoMsg(key, REPORT)
                // The payload nesting is: param, then ChannelTopicMessageBean (topic type and node
                // ids), then ReportMessageBean (topicId), then IxtetoMessage data sent as
                // VERSION_PAYLOAD.
                val channelTopicBean: ChannelTopicMessageBean? =
                    key.keyInfo?.typeConverter?.pack(param)?.let { data ->
                        ChannelTopicMessageBean(
                            key.keyInfo.topicType,
                            key.keyInfo.srcNodeId,
                            key.keyInfo.destNodeId,
                            data
                        )
                    }
                // Logged at error level under the PayloadSDK tag for every payload report,
                // including param's toString.
                SDKLog.e("PayloadSDK", "key.keyInfo?.keyName " + key.keyInfo?.keyName + " param is " + param)
                val reportBean: ReportMessageBean? = channelTopicBean?.let { bean ->
                    key.keyInfo?.channelTopicConverter?.pack(bean)?.let { ReportMessageBean(key.keyInfo.topicId, it) }
                }
                protoMsg.version = VERSION_PAYLOAD
                // Any null along the packing chain leaves ixtetoMessageData null, and
                // createIxtetoMessage is then called with null.
                val ixtetoMessageData: ProtoAny? = reportBean?.let { key.keyInfo?.reportMessageConverter?.pack(it) }
                protoMsg.createIxtetoMessage(ixtetoMessageData)
                send(protoMsg, null)
            }
        } else {
            val protoMsg = createProtoMsg(key, REPORT)
            // Non-payload reports carry the packed param directly as the IxtetoMessage data.
            val ixtetoMessageData: ProtoAny? = key.keyInfo?.typeConverter?.pack(param)
            protoMsg.createIxtetoMessage(ixtetoMessageData)
            send(protoMsg, null)
        }
    }

    /**
     * Payload report variant that can wait for an answer. When the key's info names a responseKey,
     * a temporary listener on that key waits up to 3500 ms for a reply judged against the seq read
     * from param. The report is then sent exactly as in the other overload. Without a responseKey,
     * the report is sent and callback is not used.
     */
    override fun <Param, Result> setFrequencyReport(
        key: IxtetoKey.ActionKey<Param, Result>,
        param: Param,
        callback: CommonCallbacks.CompletionCallbackWithParam<Result>?,
    ) {
        val topicType = key.keyInfo?.topicType
        if (key.keyInfo?.keyName?.contains("PAYLOAD_") == true) {
            if (key.mComponentIndex == COMPONENT_ID_CHANNEL.number && (topicType ?: 0) > 0) {
                if (key.keyInfo.responseKey != null) {
                    // ref records whether the reply was handled; the timeout runnable checks it
                    // and does nothing once it is true.
                    val ref = Ref.BooleanRef()
                    ref.element = false

                    // seq is read by reflection from a property named seq on param's runtime
                    // class, and is null when there is no such property. param must not be null
                    // here because of the !! operator.
                    val seq = (param!!::class.memberProperties.firstOrNull { it.name == "seq" } as? KProperty1<Any, Int>)?.get(
                        param)
                    val responseKey = key.keyInfo.responseKey as IxtetoKey<ChannelTopicMessageBean?>
                    // lateinit lets the timeout runnable, built first, refer to the listener that
                    // is assigned afterwards.
                    lateinit var responseListener: FrequencyJudgment<ChannelTopicMessageBean?>
                    // 超时未收到响应则回调失败
                    val runnable = Runnable {
                        if (!ref.element) {
                            cancelListen(responseKey, responseListener)
                            handler.post {
                                callback?.onFailure(IxtetoStatusCode.PROTO_RESPONSE_TIMEOUT, IxtetoStatusCode.PROTO_RESPONSE_TIMEOUT.msg)
                            }
                        }
                    }
                    // On a reply, the timeout is removed and the listener cancels itself. The data
                    // is then unpacked with resultTypeConverter, and onSuccess is called only when
                    // seq was found.
                    responseListener = object : FrequencyJudgment<ChannelTopicMessageBean?>(seq) {
                            override fun action(any: ChannelTopicMessageBean?) {
                                ref.element = true
                                handler.removeCallbacks(runnable)
                                cancelListen(responseKey, this)
                                seq?.let {
                                    callback?.onSuccess(key.keyInfo.resultTypeConverter.unpack(any?.data))
                                }
                            }
                        }
                    listen(responseKey, responseListener)
                    // The listener is registered before the report is sent, so an early reply can
                    // still be caught. After 3500 ms without a reply, the runnable cancels the
                    // listener and posts PROTO_RESPONSE_TIMEOUT.
                    handler.postDelayed(runnable, 3500)
                }

                val protoMsg = createProtoMsg(key, REPORT)
                val channelTopicBean: ChannelTopicMessageBean? =
                    key.keyInfo?.typeConverter?.pack(param)?.let { data ->
                        ChannelTopicMessageBean(
                            key.keyInfo.topicType,
                            key.keyInfo.srcNodeId,
                            key.keyInfo.destNodeId,
                            data
                        )
                    }
                val reportBean: ReportMessageBean? = channelTopicBean?.let { bean ->
                    key.keyInfo?.channelTopicConverter?.pack(bean)?.let { ReportMessageBean(key.keyInfo.topicId, it) }
                }
                protoMsg.version = VERSION_PAYLOAD
                val ixtetoMessageData: ProtoAny? = reportBean?.let { key.keyInfo?.reportMessageConverter?.pack(it) }
                protoMsg.createIxtetoMessage(ixtetoMessageData)
                send(protoMsg, null)
            }
        } else {
            val protoMsg = createProtoMsg(key, REPORT)
            val ixtetoMessageData: ProtoAny? = key.keyInfo?.typeConverter?.pack(param)
            protoMsg.createIxtetoMessage(ixtetoMessageData)
            send(protoMsg, null)
        }
    }

    /**
     * Deprecated batch set. forEachIndexed is inline, so the return in the validation loop leaves
     * setValueList itself, and the first invalid value stops the whole call with a synchronous
     * onFailure. All keys go into one SET message built from the first key's header, with each
     * value packed into its own RequestMessage.
     */
    @Deprecated("unavailable method")
    override fun setValueList(
        keyList: List<IxtetoKey<Any>>,
        paramList: List<Any>,
        callback: CommonCallbacks.CompletionCallbackWithParam<List<*>>?,
    ) {
        //参数校验
        keyList.forEachIndexed { index, key ->
            val keyInfo = key.keyInfo
            val result = keyInfo.typeConverter.validData(paramList[index])
            if (result != CHECK_SUCCESS) {
                callback?.onFailure(result, result.msg)
                return
            }
        }


        if (SDKStorage.getBooleanValue("isUseDebugDataForApp")) {
            DataMockUtils.getInstance().mockSetListValue(keyList, paramList, callback)
            return
        }
        //发送参数到飞机
        val protoMsg = createProtoMsg(keyList[0], SET)
        val parameterList: MutableList<RequestMessage> = ArrayList()

        keyList.forEachIndexed { index, ixtetoKey ->
            val paramId = ParameterTypeConvert.getConvertType(
                ixtetoKey.keyInfo?.keyName ?: ""
            )
            parameterList.add(
                RequestMessage(
                    ixtetoKey.keyInfo!!.componentType, paramId,
                    ixtetoKey.keyInfo?.typeConverter?.getParameterMessageType()
                        ?: DroneParameterType.UNKOWN,
                    ixtetoKey.keyInfo?.typeConverter?.pack(paramList[index])
                )
            )
        }

        protoMsg.createListIxtetoMessage(parameterList)
        send(protoMsg, object : ProtoMsgSendMonitor() {
            override fun onSuccess(src: BaseProtoMsg, dst: BaseProtoMsg?) {
                val responseList = convertProtoMsg(dst)
                if (!responseList.isNullOrEmpty()) {
                    val result: MutableList<Any> = ArrayList()
                    // Replies are matched to keys by position, so response i is taken to belong to
                    // keyList[i]. Failed entries are skipped, and what gets stored is
                    // paramList[i], not the unpacked reply.
                    for (i in responseList.indices) {
                        val response = responseList[i]
                        val value = if (response.responseCode == StatusCode.SUCCESS.number) {
                            keyList[i].keyInfo.typeConverter.unpack(response.data)
                        } else null
                        if (value != null) {
                            handler.post {
                                deviceDataManager.saveKeyData(keyList[i], dst?.componentId ?: 0, dst?.subComponentId ?: 0, paramList[i], isState = false)
                            }

                            result.add(value)
                        }
                    }

                    onSuccessCallback(callback, result, dst)
                    // Every key in keyList is announced as changed, including any whose entry
                    // failed.
                    notifyValueChange(keyList.map { it.mKeyInfo })
                } else {
                    onFailCallback(
                        callback,
                        IxtetoStatusCode.PROTO_RESPONSE_PARSE_ERROR,
                        getResultString(dst),
                        dst
                    )
                }
            }

            override fun onFailed(msg: BaseProtoMsg, reason: Int) {
                onFailCallback(callback, find(reason), null, msg)
            }
        })
    }

    /**
     * Action whose result is the reply's resultCode as an Int. Only the RspMessage statusCode
     * decides success. On failure, the same message is resent with this same monitor after
     * DELAY_TIME while needRetry allows. With a null callback, the reply is parsed but otherwise
     * ignored.
     */
    override fun <Param> performAction2(
        key: IxtetoKey.ActionKey<Param, Int>,
        param: Param?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Int>?,
        retryCount: Int,
    ) {

        val result = key.keyInfo.typeConverter.validData(param)
        if (result != CHECK_SUCCESS) {
            callback?.onFailure(result, result.msg)
            return
        }

        if (SDKStorage.getBooleanValue("isUseDebugDataForApp")) {
            DataMockUtils.getInstance().mockActionValue(key, callback)
            return
        }

        val protoMsg = createProtoMsg(key, OTHER)
        protoMsg.retryCount = retryCount
        // The payload is the packed param as is; this path has no payload-channel or common
        // wrapping.
        protoMsg.createIxtetoMessage(key.keyInfo?.typeConverter?.pack(param))
        send(protoMsg, object : ProtoMsgSendMonitor() {
            override fun onSuccess(src: BaseProtoMsg, dst: BaseProtoMsg?) {
                val rspMessage = convertProtoData(dst, callback) ?: return
                callback?.let {
                    SDKLog.i(TAG,"performAction2 statusCode=" + rspMessage.statusCode + ", resultCode=" + rspMessage.resultCode)
                    val statusCode = find(rspMessage.statusCode.number)

                    if (statusCode.code == PROTO_RESPONSE_SUCCESS.code) {
                        onSuccessCallback(callback, rspMessage.resultCode, dst)
                        notifyValueChange(listOf(key.keyInfo))
                    } else {
                        if (protoMsg.needRetry()) {
                            // this is the enclosing monitor, so the resend keeps using this object
                            // to handle the replies.
                            handler.postDelayed({ send(protoMsg, this) }, DELAY_TIME)
                        } else {
                            // Failures here report against protoMsg rather than the reply dst.
                            onFailCallback(callback, statusCode, statusCode.msg, protoMsg)
                        }
                    }
                }
            }

            override fun onFailed(msg: BaseProtoMsg, reason: Int) {
                if (protoMsg.needRetry() && callback != null) handler.postDelayed({ send(protoMsg, this) }, DELAY_TIME)
                else onFailCallback(callback, find(reason), null, msg)
            }
        })
    }

    /**
     * Runs an action key: validate, optionally mock, then build an OTHER message whose payload
     * depends on the key. Payload channel keys get the topic wrapping, common keys get a
     * CommonBean, and other keys get the converter's packed param. Sending and reply handling are
     * left to performActionSendWithRetry.
     */
    override fun <Param, Result> performAction(
        key: IxtetoKey.ActionKey<Param, Result>,
        param: Param?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Result>?,
        retryCount: Int,
        bizType: String?,
    ) {

        val keyInfo = key.keyInfo
        val result = keyInfo.typeConverter.validData(param)
        if (result != CHECK_SUCCESS) {
            callback?.onFailure(result, result.msg)
            return
        }

        if (SDKStorage.getBooleanValue("isUseDebugDataForApp")) {
            DataMockUtils.getInstance().mockActionValue(key, callback)
            return
        }
        // canReport keys are meant for setFrequencyReport; here this is only logged and the action
        // is still sent.
        if (key.canReport()) {
            SDKLog.e(ERROR_TAG,"need call setFrequencyReport() function !!! ")
        }

        val protoMsg = createProtoMsg(key, OTHER)
        protoMsg.retryCount = retryCount
        // bizType is copied only when given; otherwise the message keeps its default.
        if (bizType != null) protoMsg.bizType = bizType
        val topicType = key.keyInfo?.topicType
        //特殊处理 payload 消息
        if (key.keyInfo?.keyName?.contains("PAYLOAD_") == true) {
            if (key.mComponentIndex == COMPONENT_ID_CHANNEL.number && (topicType ?: 0) > 0) {
                val channelTopicBean: ChannelTopicMessageBean? =
                    key.keyInfo?.typeConverter?.pack(param)?.let { data ->
                        ChannelTopicMessageBean(
                            key.keyInfo.topicType,
                            key.keyInfo.srcNodeId,
                            key.keyInfo.destNodeId,
                            data
                        )
                    }
                val reportBean: ReportMessageBean? = channelTopicBean?.let { bean ->
                    key.keyInfo?.channelTopicConverter?.pack(bean)?.let { ReportMessageBean(key.keyInfo.topicId, it) }
                }
                protoMsg.version = VERSION_PAYLOAD
                protoMsg.createIxtetoMessage(reportBean?.let { key.keyInfo?.reportMessageConverter?.pack(it) })
                performActionSendWithRetry(key, protoMsg, callback)
            }

            // Payload keys always return here, and those failing the channel and topic check send
            // nothing.
            return
        }

        // Common keys wrap their packed data in a CommonBean with the id from CommonCmdConvert.
        // Their replies are unwrapped with the same converter in performActionSendWithRetry.
        if (key.isCommon) {
            val commandId =
                CommonCmdConvert.getConvertType(key.keyInfo.keyName)
            val data = key.keyInfo.typeConverter.pack(param)
            SDKLog.i(ERROR_TAG,"$CLASS_NAME[performAction-common] commandId=$commandId, param=$param data=$data")
            protoMsg.createIxtetoMessage(commonTypeConvert.pack(CommonBean(commandId, data)))
        } else {
            protoMsg.createIxtetoMessage(key.keyInfo?.typeConverter?.pack(param))
        }

        performActionSendWithRetry(key, protoMsg, callback)
    }

    /**
     * Parses an action reply. The status is checked first, then the result data, unless the result
     * converter is IxtetoEmptyConvert. As on the set path, retries need a non-null callback.
     */
    private fun <Param, Result> performActionSendWithRetry(
        key: IxtetoKey.ActionKey<Param, Result>,
        protoMsg: BaseProtoMsg,
        callback: CommonCallbacks.CompletionCallbackWithParam<Result>?,
    ) {
        send(protoMsg, object : ProtoMsgSendMonitor() {
            override fun onSuccess(src: BaseProtoMsg, dst: BaseProtoMsg?) {
                var rspMessage = dst?.parsePieceData()
                if (rspMessage == null) {
                    rspMessage = convertProtoData(dst, callback)
                }
                rspMessage ?: return
                var msg: String? = null
                //此处 statusCode 对应proto的数据，用来判断是否遇到异常
                val statusNumber = try {
                    rspMessage.statusCode.number
                } catch (e: Exception) {
                    SDKLog.e(ERROR_TAG,"[KeyManager][msgType=" + protoMsg.msgType + ", " + protoMsg.parameterType + "][statusCode] =" + e + ",  " + rspMessage)
                    IxtetoStatusCode.UNKNOWN.code
                }
                if (find(statusNumber).code == PROTO_RESPONSE_SUCCESS.code) {
                    // With an empty result converter, success carries null, nothing is stored and
                    // value listeners are notified. The other success branch stores the result but
                    // does not notify.
                    if (key.keyInfo.resultTypeConverter is IxtetoEmptyConvert) {
                        onSuccessCallback(callback, null, dst)
                        notifyValueChange(listOf(key.keyInfo))
                    } else {
                        val data =
                            if (key.keyInfo.isCommon) commonTypeConvert.unpack(rspMessage.data)?.data
                            else rspMessage.data

                        val result = key.keyInfo.resultTypeConverter.unpack(data)
                        if (result != null) {
                            // The callback is queued before the save, so the caller runs before
                            // deviceDataManager holds the result. The save uses the request's
                            // component ids and isState true.
                            onSuccessCallback(callback, result, dst)

                            handler.post {
                                deviceDataManager.saveKeyData(key, protoMsg.componentId, protoMsg.subComponentId, result, isState = true)
                            }
                        } else {
                            if (protoMsg.needRetry() && callback != null) {
                                handler.postDelayed({
                                    performActionSendWithRetry(
                                        key,
                                        protoMsg,
                                        callback
                                    )
                                }, DELAY_TIME)
                            } else {
                                msg = jointRspMessageDataParseFail(rspMessage, protoMsg)
                                onFailCallback(
                                    callback,
                                    IxtetoStatusCode.PROTO_RESPONSE_PARSE_ERROR,
                                    msg,
                                    dst
                                )
                            }
                        }
                    }
                } else {
                    if (protoMsg.needRetry() && callback != null) {
                        handler.postDelayed(
                            {
                                performActionSendWithRetry(
                                    key,
                                    protoMsg,
                                    callback
                                )
                            }, DELAY_TIME
                        )
                    } else {
                        msg = jointRspMessageCodeError(rspMessage, protoMsg)
                        // The failure text also includes an attempt to unpack the data. The
                        // reported status comes from resultCode, while the text shows statusCode.
                        msg += " bean=" + key.keyInfo.resultTypeConverter.unpack(rspMessage.data)
                        SDKLog.e(ERROR_TAG,"[KeyManager][performAction] errorMsg=$msg")
                        onFailCallback(
                            callback,
                            find(rspMessage.resultCode),
                            msg,
                            dst
                        )
                    }
                }
            }

            override fun onFailed(msg: BaseProtoMsg, reason: Int) {
                if (protoMsg.needRetry() && callback != null) {
                    handler.postDelayed({ performActionSendWithRetry(key, protoMsg, callback) }, DELAY_TIME)
                } else {
                    onFailCallback(callback, find(reason), null, msg)
                }
            }
        })
    }

    /**
     * Does nothing; listeners are removed one by one with cancelListen or cancelSameKeyListen.
     */
    @Deprecated("无意义")
    override fun removeAllListen() {
    }

    /**
     * Registers callback for reports of key. Each callback can appear only once in listenerMap
     * across all keys, so a second listen with the same callback is refused and logged. A protocol
     * listener is built for each call and stored so that cancelListen can find it.
     */
    override fun <Result> listen(
        key: IxtetoKey<Result>,
        callback: CommonCallbacks.KeyListener<Result>,
    ) {
        if (SDKStorage.getBooleanValue("isUseDebugDataForApp")) {
            DataMockUtils.getInstance().addListen(key, callback)
            return
        }

        if (listenerMap.containsKey(callback)){
            SDKLog.e(ERROR_TAG,"duplicate listen error,  key=" + key.mKeyInfo.keyName + " callback=" + callback + " already exist!")
            return
        }

        // The protocol has three entry points here. onReceive gets a whole message to unpack,
        // onReceiveNewVersion gets the payload as a ProtoAny, and onChannelTopicMessageReceive
        // gets a ChannelTopicMessageBean.
        val receiveListener = object : OnProtoMsgReceiveListener {
            override fun onReceive(msg: BaseProtoMsg) {
                //根据不同类型处理，更新设备
                try {
                    // The stored state is read before the new value is saved, so onValueChange
                    // receives the old value alongside the new one.
                    val currentValue: Result? = deviceDataManager.getKeyState(key)

                    msg.ixtetoMessage?.headData?.messageId?.let {
                        when (it.number) {
                            // Messages whose id is not this key's report type are ignored.
                            MessageTypeConvert.getConvertType(key.keyInfo.keyName) -> {
                                // The unpacked value is cached on msg.resultMessage. When several
                                // listeners get the same message, only the first unpacks and saves
                                // it, and later ones reuse the cache for their callback.
                                if (msg.resultMessage == null) {
                                    val result = key.keyInfo.typeConverter.unpack(msg.ixtetoMessage?.data)
                                    msg.resultMessage = result
                                    handler.post {
                                        deviceDataManager.saveKeyData(key, msg.componentId, msg.subComponentId, msg.resultMessage, isState = true)
                                    }

                                    if (LogCfg.DEBUG) {
                                        SDKLog.i(TAG,
                                            "listen ====" + "deviceId=" + getDeviceId() + " msgType=" + msg.msgType + "+," + result)
                                    }

                                    if (DRONE_SYSTEM_STATUS_HF_NTFY.number == msg.msgType) {
                                        SDKLog.i(TAG,"listen ====" + "deviceId=" + getDeviceId() + " msgType=" + msg.msgType + " sequence = " + msg.messageSequence + " time = " + msg.mGenerateTime + ", " + result)
                                    }
                                }

                                // Both the save and this callback are queued, save first, and a
                                // null result gives no callback. The cast to Result is unchecked.
                                handler.post {
                                    msg.resultMessage?.let { result -> callback.onValueChange(currentValue, result as Result) }

                                    showReportLog(key.keyInfo.keyName, msg, msg.resultMessage)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    SDKLog.e(ERROR_TAG,"$CLASS_NAME[listen][onReceive] error: $e")
                }

            }

            override fun onReceiveNewVersion(result: ProtoAny, msg: BaseProtoMsg) {
                try {
                    val currentValue: Result? = deviceDataManager.getKeyState(key)

                    // A null unpack result is still saved, but the callback block below skips it.
                    val realResult = key.keyInfo.typeConverter.unpack(result)

                    handler.post {
                        deviceDataManager.saveKeyData(key, msg.componentId, msg.subComponentId, realResult, isState = true)
                    }

                    if (LogCfg.DEBUG) {
                        SDKLog.i(ERROR_TAG,"listen ====" + "deviceId=" + getDeviceId() + " msgType=" + msg.msgType + "+," + realResult)
                    }

                    handler.post {
                        realResult?.let { result ->
                            callback.onValueChange(currentValue, result)
                            // onValueRealChange fires only when equals says the value differs from
                            // the stored state; onReceive does not call it.
                            if (result != currentValue) callback.onValueRealChange(result)
                        }

                        showReportLog(key.keyInfo.keyName, msg, realResult)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    SDKLog.e(ERROR_TAG,"$CLASS_NAME[listen][onReceive] error: $e")
                }
            }

            override fun onChannelTopicMessageReceive(value: ChannelTopicMessageBean) {
                // Channel topic messages go straight to the callback on the main thread and are
                // not saved.
                handler.post { callback.onChannelTopicMessageReceive(value) }
            }
        }


        SDKLog.i(TAG,
            "$CLASS_NAME[listen] ${hashCode()} keyName:${key.keyInfo.keyName}, size=${listenerMap.size}"
        )
        //根据key，注册接口
        if (key.keyInfo?.keyName?.contains("PAYLOAD_") == true) {
            protocol.addMsgReceiveListener(
                key.keyInfo.componentType,
                protocol.deviceId,
                receiveListener,
                key.keyInfo.topicId,
                key.keyInfo.topicType,
                KeyManagerListenOnPayloadProtoMsgProcessListener(key)
            )
        } else {
            val msgType = MessageTypeConvert.getConvertType(key.keyInfo?.keyName ?: "")
            protocol.addMsgReceiveListener(
                msgType,
                protocol.deviceId,
                receiveListener
            )
        }

        listenerMap[callback] = receiveListener
    }

    /**
     * Debug log switch: a report is logged only when the stored report_control string contains the
     * ChineseConstants name for the key. With no stored string, nothing is logged, and the check
     * is a plain substring match.
     */
    private fun showReportLog(keyName: String, msg: BaseProtoMsg, result: Any?) {
        val keySet = SDKStorage.getStringValue("report_control")
        if (keySet == null) return
        if (keySet.contains(ChineseConstants.getChineseKey(keyName)))
            SDKLog.d(TAG,"$CLASS_NAME[listen][headData] $msg,[result]$result")
    }

    /**
     * Removes the protocol listener stored for callback, unregistering it under the message type
     * derived from the key's name. The map entry is then dropped even when none existed. In mock
     * mode, DataMockUtils is told by key only.
     */
    override fun <Result> cancelListen(
        key: IxtetoKey<Result>,
        callback: CommonCallbacks.KeyListener<*>,
    ) {
        if (SDKStorage.getBooleanValue("isUseDebugDataForApp")) {
            DataMockUtils.getInstance().removeListen(key)
            return
        }

        val msgType = MessageTypeConvert.getConvertType(key.keyInfo?.keyName ?: "")
        SDKLog.i(TAG,"$CLASS_NAME ${this.hashCode()} [cancelListen removeReceiveListener] keyName:${key.keyInfo.keyName}, msgType=$msgType callback=${callback != null}, size=${listenerMap.size}")

        val listener = listenerMap[callback]
        if (listener != null) {
            protocol.removeMsgReceiveListener(msgType, protocol.deviceId, listener)
        }

        listenerMap.remove(callback)
    }

    /**
     * Removes every protocol listener for the key's message type on this device by calling
     * removeMsgReceiveListener without a listener. listenerMap is left as is, so those callbacks
     * still count as registered and a later listen with the same callback is refused.
     */
    override fun <Result> cancelSameKeyListen(key: IxtetoKey<Result>) {
        if (SDKStorage.getBooleanValue("isUseDebugDataForApp")) {
            DataMockUtils.getInstance().removeListen(key)
            return
        }
        SDKLog.i(TAG,"$CLASS_NAME[cancelListen] keyName:${key.keyInfo.keyName}")
        val msgType = MessageTypeConvert.getConvertType(key.keyInfo?.keyName ?: "")
        protocol.removeMsgReceiveListener(msgType, protocol.deviceId)
    }

    /**
     * Unwraps IxtetoMessage, RspMessage and DroneParamMessageResponse in turn. A missing or
     * unparsable layer gives null, which the batch callers treat like an empty list.
     */
    private fun convertProtoMsg(dst: BaseProtoMsg?): List<DroneParamResponse>? {
        val ixtetoMessage = dst?.ixtetoMessage
        val rspMessage: RspMessage? = ixtetoMessage?.data?.unpackMessage(RspMessage::class.java)
        val droneResponse: DroneParamMessageResponse? = rspMessage?.data?.unpackMessage(DroneParamMessageResponse::class.java)
        return droneResponse?.paramsListList
    }

    /**
     * Builds failure text for batch replies showing which layer failed. It appends the header and
     * raw data with a suffix naming the type that could not be parsed. When both layers parse, it
     * returns the header and the response list.
     */
    private fun getResultString(dst: BaseProtoMsg?): String {
        //解析回复结果
        val rspMessage: RspMessage = dst?.ixtetoMessage?.data?.unpackMessage(RspMessage::class.java) ?: run {
            return "${dst?.ixtetoMessage?.headData}" + "${dst?.ixtetoMessage?.data}" + "解析成【RspMessage】失败"
        }
        val response: DroneParamMessageResponse =
            rspMessage.data?.unpackMessage(DroneParamMessageResponse::class.java) ?: run {
                return "${dst?.ixtetoMessage?.headData}" + "${rspMessage.data}" + "解析成【DroneParamMessageResponse】失败"
            }
        return "${dst?.ixtetoMessage?.headData}" + "${response.paramsListList}"
    }

    /**
     * Returns the RspMessage of a reply, or reports the failure to callback itself and returns
     * null, so callers only need to stop on null. A missing IxtetoMessage counts as empty data and
     * an unparsable one as a parse error.
     */
    private fun <Result> convertProtoData(
        dst: BaseProtoMsg?,
        callback: CommonCallbacks.CompletionCallbackWithParam<Result>?,
    ): RspMessage? {
        val ixtetoMessage: IxtetoMessage = dst?.ixtetoMessage ?: run {
            onFailCallback(callback, IxtetoStatusCode.PROTO_RESPONSE_EMPTY_DATA, "IxtetoMessage is null", dst)
            return null
        }

        //解析回复结果
        return ixtetoMessage.data?.unpackMessage(RspMessage::class.java) ?: run {
            val msg = jointRspMessageParseFail(ixtetoMessage, dst)
            onFailCallback(
                callback,
                IxtetoStatusCode.PROTO_RESPONSE_PARSE_ERROR,
                msg,
                dst
            )
            return null
        }
    }

    /**
     * Each joint helper records a statistics entry through rosErrorMsg with its own code and
     * returns text naming the failed layer plus the raw content. jointBeanParseFail and
     * jointRspMessageDataParseFail share the same code.
     */
    private fun jointRspMessageParseFail(
        ixtetoMessage: IxtetoMessage?,
        baseProtoMsg: BaseProtoMsg?,
    ): String {
        StatisticsUtils.get().rosErrorMsg(1, baseProtoMsg)
        return "IxtetoMessage:parse RspMessage fail;\n" +
                "IxtetoMessage:$ixtetoMessage"
    }

    private fun jointDroneParamMessageResponseParseFail(
        ixtetoMessage: IxtetoMessage?,
        rspMessage: RspMessage,
        baseProtoMsg: BaseProtoMsg?,
    ): String {
        StatisticsUtils.get().rosErrorMsg(2, baseProtoMsg)
        return "RspMessage:parse DroneParamMessageResponse fail;\n" +
                "IxtetoMessage:$ixtetoMessage" +
                " RspMessage:\n" +
                rspMessage
    }

    private fun jointResponseListNull(
        ixtetoMessage: IxtetoMessage?,
        rspMessage: RspMessage?,
        baseProtoMsg: BaseProtoMsg?,
    ): String {
        StatisticsUtils.get().rosErrorMsg(3, baseProtoMsg)
        return "DroneParamMessageResponse：responseList is null or size is 0;\n" +
                "IxtetoMessage:$ixtetoMessage" +
                " RspMessage:\n" +
                rspMessage
    }

    private fun jointResponseCodeError(
        response: DroneParamResponse,
        baseProtoMsg: BaseProtoMsg?,
    ): String {
        // The text shows the mapped status followed by its numeric code, then the whole response.
        val err = find(response.responseCode)
        StatisticsUtils.get().rosErrorMsg(4, baseProtoMsg)
        return "DroneParamResponse：" +
                " responseCode is $err：${err.code};\n" +
                "Response:$response"
    }

    private fun jointBeanParseFail(
        response: DroneParamResponse,
        baseProtoMsg: BaseProtoMsg?,
    ): String {
        StatisticsUtils.get().rosErrorMsg(5, baseProtoMsg)
        return "DroneParamResponse：" +
                " parse response data fail;\n" +
                "Response:$response"
    }

    private fun jointRspMessageDataParseFail(
        rspMessage: RspMessage,
        baseProtoMsg: BaseProtoMsg?,
    ): String {
        StatisticsUtils.get().rosErrorMsg(5, baseProtoMsg)
        return "RspMessage:TypeConverter unpack RspMessage's data fail;\n" +
                "RspMessage:$rspMessage"
    }

    private fun jointRspMessageCodeError(
        rspMessage: RspMessage,
        baseProtoMsg: BaseProtoMsg?,
    ): String {
        // The enum number can throw for an unrecognized value, so the text falls back to UNKNOWN,
        // matching performActionSendWithRetry.
        val err = find(try {
            rspMessage.statusCode.number
        } catch (e: Exception) {
            SDKLog.e(ERROR_TAG,"$CLASS_NAME[statusCode] =$e,  $rspMessage")
            IxtetoStatusCode.UNKNOWN.code
        })
        StatisticsUtils.get().rosErrorMsg(7, baseProtoMsg)
        return "RspMessage:responseCode is $err:${err.code};\n" +
                "RspMessage:$rspMessage"
    }

    /**
     * Final gate for every request. Remote controller, switch-mode and base station protocols send
     * without checks. Otherwise, a message goes out when ATKeyUtils marks it as a single AT
     * service message, or when the drone is connected and not destroyed. Failing that,
     * monitor.onFailed is called at once on the caller's thread, with DEVICE_DESTROYED taking
     * precedence over DEVICE_DISCONNECTED.
     */
    private fun <T : BaseProtoMsg> send(msg: T, monitor: ProtoMsgSendMonitor?) {
        //debug用
        msg.debug = true
        // The monitor is set on every send, including retries, so the monitor passed last handles
        // the reply.
        msg.msgMonitor = monitor

        if (protocol.type == Type.DEV_REMOTER || protocol.type == Type.SWITCH_MODE || protocol.type == Type.DEV_BASE_STATION) protocol.sendMsg(msg)
        else {
            val destroy = isDroneDestroy()
            // && binds tighter than ||, so this reads as AT-service message OR (connected AND not
            // destroyed).
            if (ATKeyUtils.isSingleATServiceMsg(msg.msgType, msg.parameterType) || isConnected() && !destroy) {
                protocol.sendMsg(msg)
            } else {
                if (destroy) {
                    monitor?.onFailed(msg, DEVICE_DESTROYED.code)
                } else {
                    monitor?.onFailed(msg, DEVICE_DISCONNECTED.code)
                }
            }
        }
    }

    /**
     * A device id with no drone in DeviceManager counts as not connected, so send fails with
     * DEVICE_DISCONNECTED.
     */
    private fun isConnected(): Boolean {
        DeviceManager.get().getDroneDeviceById(getDeviceId())?.apply {
            return isConnected()
        }
        return false
    }

    /**
     * An unknown device counts as not destroyed.
     */
    private fun isDroneDestroy(): Boolean {
        DeviceManager.get().getDroneDeviceById(getDeviceId())?.apply {
            return hasDestroy()
        }
        return false
    }

    /**
     * Records a statistics entry when msgType equals the SET or OTHER constant and parameterType
     * is exactly 1. Other combinations, including parameterType -1, are ignored.
     */
    private fun checkMsgToReport(msgType: Int, parameterType: Int, keyName: String?) {
        if ((msgType == SET || msgType == OTHER) && parameterType == 1) {
            StatisticsUtils.get().errorOnParameterType(msgType, keyName)
        }
    }

    // 监听Value的变化
    private val valueListeners = CopyOnWriteArrayList<IValueChangeListener>()
    /**
     * Listeners sit in a CopyOnWriteArrayList, so adding or removing one during a notification is
     * allowed and does not affect the pass in progress. Adding the same listener twice makes it
     * fire twice.
     */
    override fun setValueChangeListener(l: IValueChangeListener) {
        valueListeners.add(l)
    }

    override fun removeValueChangeListener(l: IValueChangeListener) {
        valueListeners.remove(l)
    }

    /**
     * Called after successful set and action calls with the affected key infos. On the main
     * thread, listeners run at once; otherwise the whole pass is posted to the handler.
     */
    private fun notifyValueChange(keys: List<IxtetoKeyInfo<*>>) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            valueListeners.forEach {
                it.onValueChanged(keys)
            }
        } else {
            handler.post {
                valueListeners.forEach {
                    it.onValueChanged(keys)
                }
            }
        }
    }

    /**
     * Maps each KeyListener passed to listen to the protocol listener created for it. Keys use the
     * callback's equals and hashCode, so one callback maps to one registration regardless of key.
     */
    private val listenerMap = HashMap<CommonCallbacks.KeyListener<*>, OnProtoMsgReceiveListener>()
}
