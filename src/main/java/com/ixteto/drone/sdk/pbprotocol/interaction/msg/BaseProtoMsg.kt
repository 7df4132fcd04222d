/*
 * Holds the addressing fields of one protocol message and builds from them the IxtetoMessage
 * envelope, which is a CommonHead plus an optional Any payload, into ixtetoMessage. Fields must be
 * set before a create method is called, because the head is snapshotted from the current field
 * values at build time. Fragmented responses gather in pieceMap and are reassembled into a
 * RspMessage once complete. Equality and hashing look only at the sequence number, plus the target
 * device when SDKConfig is not single, so messages of different types can compare equal. The
 * companion holds one shared heartbeat instance.
 */
package com.ixteto.drone.sdk.pbprotocol.interaction.msg

import android.os.SystemClock

import ixteto.protocol.IxtetoMessageOuterClass.IxtetoMessage
import ixteto.protocol.IxtetoMessageOuterClass.RspMessage
import ixteto.protocol.CommonHeadOuterClass.CommonHead
import ixteto.protocol.DroneBaseParamModel.DroneParamMessageRequest
import ixteto.protocol.DroneBaseParamModel.DroneParameterType
import ixteto.protocol.DroneBaseParamModel.DroneParamsRequest
import ixteto.protocol.DroneBaseParamModel.ParameterType
import ixteto.protocol.MessageTypeOuterClass.MessageType

import com.ixteto.drone.sdk.SDKConfig
import com.ixteto.drone.sdk.pbprotocol.utils.AnyUtil
import com.google.protobuf.Any

/**
 * Constructor fields feed the head built in createCommonHead, while parameterType and componentId
 * also feed the parameter request built by createSetIxtetoMessage.
 */
open class BaseProtoMsg(
    var msgType: Int = 0,
    var messageSequence: Int = 0,
    var headType: HeaderType = HeaderType.REQUEST,
    var targetDeviceId: Int = 0,
    var sourceDeviceId: Int = 0,
    /**
     * 参数类型：取值参考 DroneBaseParamModel中定义的各种 ParameterType
     */
    var parameterType: Int = -1,
    var componentId: Int = 0,
    var subComponentId: Int = 0,
    var bizType: String = "",
) {

    var version: Int = 1

    /**
     * Captured once at construction, and createCommonHead writes this value, so a head built later
     * still carries the creation time.
     */
    var timeStamp: Long = System.currentTimeMillis()

    var token: String = "8"

    /**
     * pack内容
     */
    @Transient
    var ixtetoMessage: IxtetoMessage? = null

    /**
     * 返回原生数据.
     */
    @Transient
    var resultMessage: kotlin.Any? = null

    /**
     * Uses elapsedRealtime, which keeps counting regardless of wall-clock changes, unlike
     * timeStamp.
     */
    @Transient
    var mGenerateTime = SystemClock.elapsedRealtime()

    /**
     * 当前分片的下标；
     */
    var curPiece = 0
    /**
     * 总分片数；
     */
    var totalPiece = 0

    /**
     * Keys are 1-based piece indices, as parsePieceData reads keys 1..n; the map stays null until
     * pieces are stored.
     */
    var pieceMap: MutableMap<Int, ByteArray>? = null

    @Transient
    var debug: Boolean = false

    /**
     * 普通回包还是按传输带宽上报更多信息
     */
    @Transient
    var msgMonitor: ProtoMsgSendMonitor? = null

    /**
     * 消息重发次数；
     */
    var retryCount = 0


    /**
     * Counts entries only: with totalPiece 3 and keys 1, 2 and 3 this is true, and an empty map
     * with totalPiece 0 is also true.
     */
    fun isReceiveAllPiece(): Boolean {
        val pieceMap = pieceMap
        return pieceMap != null && pieceMap.size == totalPiece
    }

    /**
     * 是否需要重发
     */
    fun needRetry(): Boolean {
        // Post-decrement tests the count before lowering it: starting at 2, calls return true,
        // true, then false, and the count keeps dropping below zero.
        return retryCount-- > 0
    }

    /**
     * 解析分片数据，获取RspMessage对象；
     */
    fun parsePieceData(): RspMessage? {
        val pieceMap = pieceMap
        if (pieceMap != null) {
            // Sums all piece sizes first, so one buffer can hold the whole payload.
            var totalLen = 0
            pieceMap.entries.forEach {
                totalLen += it.value.size
            }
            val totalData = ByteArray(totalLen)

            var startIndex = 0
            // Copies pieces in key order 1..n, where n is the entry count: pieces of 100, 100 and
            // 40 bytes land at offsets 0, 100 and 200.
            for (i in 1..pieceMap.size) {
                pieceMap[i]?.let {
                    System.arraycopy(it, 0, totalData, startIndex, it.size)
                    startIndex += it.size
                }

            }

            // A parse failure yields null, the same result as a null pieceMap, so callers cannot
            // tell the two apart.
            return try {
                RspMessage.parseFrom(totalData)
            } catch (e: Exception) {
                null
            }
        }
        return null
    }


    /**
     * 默认心跳消息
     */
    companion object {
        /**
         * A single instance is shared, so every caller of obtainHeartMsg gets and mutates the same
         * object; its head has sequence 0 and a timestamp fixed at class load.
         */
        private val defaultHeartMsg =
            BaseProtoMsg(
                msgType = MessageType.HEARTBEAT_APP.number,
                messageSequence = 0,
                headType = HeaderType.FIXED_FREQUENCY_REPORT
            )
        private val defaultHeartHead = defaultHeartMsg.createCommonHead()
        private val msg = IxtetoMessage.newBuilder().setHeadData(defaultHeartHead).build()
        fun obtainHeartMsg(): BaseProtoMsg {
            // Reassigns the prebuilt envelope on each call, restoring it if a caller replaced
            // ixtetoMessage.
            defaultHeartMsg.ixtetoMessage = msg
            return defaultHeartMsg
        }
    }


    /**
     * 创建 IxtetoMessage 内的 CommonHead
     */
    private fun createCommonHead() = CommonHead.newBuilder()
        .setHeadType(headType.value)
        .setDeviceId(targetDeviceId)
        .setSourceId(sourceDeviceId)
        .setMessageSequence(messageSequence)
        .setVersion(version)
        .setTimeStamp(timeStamp)
        .setMessageIdValue(msgType)
        .setComponentId(componentId)
        .setSubComponentId(subComponentId)
        .setSrcComponentId(1300)
        .build()

    /**
     * 生成一个DroneParamMessageRequest格式的AutelMessage：GET格式
     * @param dataType 数据类型
     */
    fun createGetIxtetoMessage(
        dataType : DroneParameterType? = null
    ){
        // GET differs from SET only by sending no param, so the request has no data field.
        createSetIxtetoMessage(dataType)
    }

    /**
     * 生成一个DroneParamMessageRequest格式的AutelMessage：SET格式
     * @param dataType 数据类型
     * @param param 设置参数
     */
    fun createSetIxtetoMessage(
        dataType : DroneParameterType? = null,
        param: Any? = null
    ) {
        // Wraps this message's componentId and parameterType, the data type (null becomes UNKOWN)
        // and param into one RequestMessage.
        val paramsRequest = createRequestMessage(RequestMessage(
            componentId,
            parameterType,
            dataType?: DroneParameterType.UNKOWN,
            param
        ))
        val messageRequest = DroneParamMessageRequest.newBuilder()
            .addParamsList(paramsRequest).build()
        // Packs the request into an Any and replaces any earlier ixtetoMessage.
        createIxtetoMessage(AnyUtil.packMessage(messageRequest))
    }

    /**
     * 生成 DroneParamsRequest
     */
    private fun createRequestMessage(requestMessage: RequestMessage): DroneParamsRequest{
        val commonParams = DroneParamsRequest.newBuilder()
            .setParamId(requestMessage.paramId)
            .setComponentId(requestMessage.componentId)
            .setParamType(requestMessage.DataType)

        val data = requestMessage.data
        // Data is set only when present, because generated protobuf setters reject null.
        if (data != null) {
            commonParams.setData(data)
        }

        return commonParams.build()
    }

    /**
     * Batch form of createSetIxtetoMessage: one request entry per list item, and an empty list
     * gives a request with no entries.
     */
    fun createListIxtetoMessage(list: List<RequestMessage>) {

        val messageRequest = DroneParamMessageRequest.newBuilder()
        list.forEach {
            messageRequest.addParamsList(createRequestMessage(it))
        }
        createIxtetoMessage(AnyUtil.packMessage(messageRequest.build()))
    }

    /**
     * 创建 rpc消息
     */
    fun createIxtetoMessage(data: Any? = null) {
        // The head is rebuilt from the current fields on each call; a null data leaves the payload
        // unset.
        ixtetoMessage = IxtetoMessage.newBuilder().setHeadData(createCommonHead()).apply {
             data?.let {
                 setData(it)
             }
        }.build()
    }

    /**
     * 发消息时，需要把ack的消息的type包含进去；
     */
    fun ackType() = msgType

    /**
     * Example: two messages with sequence 5 aimed at devices 1 and 2 are equal in single mode and
     * unequal otherwise; msgType is ignored either way.
     */
    override fun equals(other: kotlin.Any?): Boolean {
        if (this === other) return true
        if (other !is BaseProtoMsg) return false
        if (messageSequence != other.messageSequence) return false
        if (!SDKConfig.isSingle() && targetDeviceId != other.targetDeviceId) return false
        return true
    }

    /**
     * Mirrors the fields that equals compares, so equal messages hash alike.
     */
    override fun hashCode(): Int {
        var result = messageSequence
        if (!SDKConfig.isSingle()) result = 31 * result + targetDeviceId
        return result
    }

    override fun toString(): String {
        return "BaseProtoMsg(msgType=$msgType, messageSequence=$messageSequence, headType=$headType, targetDeviceId=$targetDeviceId, sourceDeviceId=$sourceDeviceId, parameterType=$parameterType, version=$version, timeStamp=$timeStamp, token='$token', componentId=$componentId, subComponentId=$subComponentId, mGenerateTime=$mGenerateTime)" +
                ",totalPiece=$totalPiece" +
                ", bizType=$bizType"
    }

    /**
     * 根据传入的消息体，如果频率过大则进行限制;
     * @return true需要过滤。
     */
    fun isRepeatLimit(): Boolean {
        // True for a factory-reset message or for any of seven camera parameter types; every other
        // message gives false.
        var isRepeat =
            msgType == MessageType.CAMERA_FACTORY_RESET_MSG.number            //恢复出厂设置
        if (parameterType == ParameterType.CAMERA_HDR_MSG.number
            || parameterType == ParameterType.CAMERA_WORK_MODE_NEW_MSG.number
            || parameterType == ParameterType.CAMERA_WORK_MODE_TAKE_PHOTO_MSG.number
            || parameterType == ParameterType.CAMERA_WORK_MODE_VIDEO_MSG.number
            || parameterType == ParameterType.CAMERA_PHOTO_RES_MSG.number
            || parameterType == ParameterType.CAMERA_VIDEO_RES_MSG.number
            || parameterType == ParameterType.CAMERA_PHOTO_FILE_FORMAT.number
        ) {
            isRepeat = true
        }
        return isRepeat
    }

}
