/*
 * Queues outgoing protocol messages, sends them through a ProtoSocketService, and matches incoming
 * replies and reports against what was sent. send refuses repeated requests and enqueues the rest;
 * promoteAndExecute moves at most 64 messages into the running queue and hands them to the socket,
 * and the socket callback moves those with a monitor into the acknowledgement list. A handler on
 * the main looper re-runs promotion 10 ms later for anything still queued. timeoutCheck fails
 * acknowledgement entries that waited too long and returns how long to wait before calling it
 * again, while handleRead, fed by transformResponseMsg, acknowledges requests and reports,
 * completes waiting requests and routes the rest to registered listeners. The three queues share
 * mLock, while listener registration and notification lock the instance.
 */
package com.ixteto.drone.sdk.pbprotocol

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.ViewModelProvider
import ixteto.access.AccessMessage
import ixteto.protocol.IxtetoMessageOuterClass
import ixteto.protocol.CommonHeadOuterClass
import ixteto.protocol.MessageTypeOuterClass.MessageType
import ixteto.protocol.UavComponentID
import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.cloudapi.CloudApiSetServiceInfoViewModel
import com.ixteto.drone.sdk.pbprotocol.cloudapi.CloudApiViewModelFactory
import com.ixteto.drone.sdk.pbprotocol.interaction.listener.OnPayloadProtoMsgProcessListener
import com.ixteto.drone.sdk.pbprotocol.interaction.listener.OnProtoMsgReceiveListener
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.HeaderType
import com.ixteto.drone.sdk.statistics.StatisticsUtils
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.collections.ArrayDeque
import kotlin.math.abs
import kotlin.math.min

class MessageProcessor(private val socketService: ProtoSocketService) {
    /**
     * Guards mMsgQueue, mRunningMsgQueue and mAckWaiting; every read or change of those queues in
     * this class happens while holding it.
     */
    private val mLock = Any()
    /**
     * Running total of null entries dropped from mAckWaiting by timeoutCheck, handed to the
     * statistics each time it grows.
     */
    private var nullCount = 0
    companion object {
        /**
         * Read lazily from CloudApiHolder, so the ViewModelProvider lookup in that object runs
         * only when this property is first read.
         */
        val cloudApiLoginViewModel: CloudApiSetServiceInfoViewModel by lazy { CloudApiHolder.cloudApi }
        private const val TAG = "MSDK_PROTO"
        private const val ERROR_TAG = "MSDK_PROTO_ERROR"
        private const val CLASS_NAME = "[MessageProcessor]"

        /**
         * The Message.what that the handler posts to trigger processNext; removeMessages uses the
         * same value so pending triggers collapse into one.
         */
        private const val MSG_PROCESS = 1000

        /**
         * Window in milliseconds within which a repeat-limited request is refused if a matching
         * one is still awaiting its ack.
         */
        private const val REQUEST_INTERVAL = 400L
        /**
         * Default ack timeout, and also the starting and largest delay that timeoutCheck returns.
         */
        private const val TIME_OUT_ACK = 3500L
        private const val LONG_TIME_OUT_CHECK_ACK = 30000L
        private const val MEDIA_TIME_OUT_CHECK_ACK = 10000L
        /**
         * Messages whose version reaches this value go through the payload routing in
         * notifyListener instead of matching by msgType.
         */
        private const val VERSION_PAYLOAD = 100 //负载版本
    }

    /**
     * Keeps the view model in an object, so it is created once, on first use of the holder.
     */
    object CloudApiHolder {
        val cloudApi: CloudApiSetServiceInfoViewModel =
            ViewModelProvider(CloudApiViewModelFactory.getInstance()).get(CloudApiSetServiceInfoViewModel::class.java)
    }

    /**
     * Cap on mRunningMsgQueue; promotion stops once this many messages are with the socket and
     * their callbacks have not run yet.
     */
    private val maxRequests = 64
    /**
     * Messages accepted by send and not yet handed to the socket, in arrival order.
     */
    private val mMsgQueue = ArrayDeque<BaseProtoMsg>()

    /**
     * Messages passed to sendMsgAsync whose callback has not run yet.
     */
    private val mRunningMsgQueue = ArrayDeque<BaseProtoMsg>()
    /**
     * Sent messages that carry a msgMonitor and wait for a response; they leave through handleRead
     * on success, timeoutCheck on expiry, or null-entry cleanup.
     */
    private val mAckWaiting = ArrayDeque<BaseProtoMsg>()
    /**
     * Copy-on-write, so notifyListener iterates a snapshot even while registrations change.
     */
    private val uploadListeners = CopyOnWriteArrayList<ListenerOp>()
    /**
     * Set while promoteAndExecute runs, so a second call made meanwhile returns early and leaves
     * its work to the delayed handler pass.
     */
    private val processing = AtomicBoolean(false)
    /**
     * Sequence ids of NEED_REPORT messages already passed to listeners, used to drop repeats
     * arriving over a drone link.
     */
    private val sequenceRecord = SequenceIdList()
    /**
     * Time of the last sequence added to sequenceRecord; handleRead clears the record once more
     * than 10 s pass without an addition.
     */
    private var lastAddSeq = SystemClock.elapsedRealtime()

    /**
     * One registration: type is compared with msgType for older messages, or with the access or
     * channel component id for payload messages, while topicId and topicType filter payload
     * reports.
     */
    data class ListenerOp(
        val type: Int,
        val deviceId: Int,
        val listener: OnProtoMsgReceiveListener,
        val topicId: Int = 0,
        val topicType: Int = 0,
        val payloadProcessListener: OnPayloadProtoMsgProcessListener? = null,
    )

    /**
     * Only repeat-limited messages are checked: a non-response whose msgType and parameterType
     * match a waiting entry stamped under 400 ms ago is failed with REPEAT_REQUEST and never
     * queued. For example, a query whose twin has waited 150 ms is refused, while the same query
     * 450 ms after the stamp is queued.
     */
    fun send(msg: BaseProtoMsg) {
        synchronized(mLock) {
            // The labelled run lets a refusal leave only this block, so promoteAndExecute still
            // runs for whatever is already queued.
            run limit@{
                if (msg.isRepeatLimit()) {
                    val waitIterator = mAckWaiting.iterator()
                    var bean: BaseProtoMsg?
                    val currentTime = SystemClock.elapsedRealtime()
                    while (waitIterator.hasNext()) {
                        bean = waitIterator.next()
                        // Null entries are only logged here; timeoutCheck is where they get
                        // removed.
                        if (bean != null) {
                            if (msg.headType != HeaderType.RESPONSE && bean.msgType == msg.msgType
                                && bean.parameterType == msg.parameterType
                                && (currentTime - bean.mGenerateTime) < REQUEST_INTERVAL
                            ) {
                                //限制重复请求
                                msg.msgMonitor?.onFailed(msg, IxtetoStatusCode.REPEAT_REQUEST.code)
                                return@limit
                            }
                        } else {
                            SDKLog.e(ERROR_TAG, "${CLASS_NAME}[send] bean=$bean, msg=$msg")
                        }
                    }
                }
                mMsgQueue.add(msg)
            }
        }
        promoteAndExecute()
    }

    /**
     * Drains mMsgQueue into a local list under the lock and then sends outside it, so the socket
     * call is made without holding mLock; the callback takes the lock again to move the message
     * on.
     */
    private fun promoteAndExecute() {
        if (processing.get()) {
            SDKLog.i(TAG, "[promoteAndExecute] processing, wait next time")
            return
        }
        processing.set(true)
        val executableMsgList: MutableList<BaseProtoMsg> = ArrayList()
        synchronized(mLock) {
            val iterator: MutableIterator<BaseProtoMsg> = mMsgQueue.iterator()
            while (iterator.hasNext()) {
                val msg = iterator.next()
                // Checked before removal, so when 64 are running the remaining messages stay
                // queued in order for a later pass.
                if (mRunningMsgQueue.size >= maxRequests) {
                    SDKLog.i(TAG, "${CLASS_NAME} mRunningMsgQueue.size (${mRunningMsgQueue.size}), >= ${maxRequests}")
                    break
                }
                iterator.remove()
                executableMsgList.add(msg)
                mRunningMsgQueue.add(msg)
            }
        }
        for (msg in executableMsgList) {
            val message = msg.ixtetoMessage
            if (message != null) {
                // The trailing lambda is the socket service's callback for this message;
                // mGenerateTime is stamped there, so both the timeout and the 400 ms repeat window
                // count from the callback rather than from send.
                socketService.sendMsgAsync(message, msg) {
                    synchronized(mLock) {
                        SDKLog.i(TAG, "${CLASS_NAME} add wait list(${msg.msgMonitor != null}, hash=${hashCode()}, size=${mAckWaiting.size}), msgType=${msg.msgType} parameterType=${msg.parameterType}")
                        if (msg.msgMonitor != null) { //需等待响应
                            msg.mGenerateTime = SystemClock.elapsedRealtime()
                            mAckWaiting.add(msg)
                        }
                        // Every message leaves the running queue here, monitored or not, which
                        // frees a slot under maxRequests for the next pass.
                        mRunningMsgQueue.remove(msg)
                    }
                }
            } else {
                // A message without a built IxtetoMessage is never sent; it leaves the running
                // queue and its monitor gets the response timeout code at once.
                synchronized(mLock) {
                    mRunningMsgQueue.remove(msg)
                }
                SDKLog.e(ERROR_TAG, "${CLASS_NAME}[promoteAndExecute] ixtetoMessage is null, msgType=${msg.msgType}")
                msg.msgMonitor?.onFailed(msg, IxtetoStatusCode.PROTO_RESPONSE_TIMEOUT.code)
            }
        }

        processing.set(false)
        // Schedules processNext 10 ms later to pick up anything left in mMsgQueue, such as
        // messages held back by the 64 cap or added while this pass ran.
        handler.sendEmptyMessageDelayed(MSG_PROCESS, 10)
    }

    /**
     * Bound to the main looper, so processNext runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        if (MSG_PROCESS == it.what) {
            processNext()
        }
        true
    }

    private fun processNext() {
        synchronized(mLock) {
            // Promotes only when work is queued and no pass is running; promoteAndExecute
            // re-enters the same mLock monitor on this thread.
            if (mMsgQueue.isNullOrEmpty().not() && processing.get().not()) {
                SDKLog.i(TAG, "[promoteAndExecute] start to process in handler")
                // Drops other pending triggers, since this pass posts a fresh one when it ends.
                handler.removeMessages(MSG_PROCESS)
                promoteAndExecute()
            }
        }
    }

    /**
     * Picks the ack timeout by message type: 30 s for the upgrade messages, 10 s for the nest
     * paddle retract, 30 s or 10 s for high-speed airlink control depending on whether bizType
     * equals "ota" ignoring case, and 3.5 s for everything else.
     */
    private fun getTimeOutMax(bean: BaseProtoMsg): Long {
        return when (bean.msgType) {
            MessageType.UPGRADE_STATE_QUERY_MSG.number,
            MessageType.UPGRADE_QUERY_MSG.number,
            MessageType.UPGRADE_ENTER_MSG.number,
            MessageType.UPGRADE_CHECK_MSG.number -> {
                LONG_TIME_OUT_CHECK_ACK
            }
            MessageType.NEST_RETRACT_PADDLE_CONTROL_MSG.number -> {
                MEDIA_TIME_OUT_CHECK_ACK
            }
            MessageType.AIRLINK_CONTROL_HIGH_SPEED_MSG.number -> { //通道升级处理耗时久
                SDKLog.i(TAG, "${CLASS_NAME}[timeoutCheck] [hashCode=${hashCode()}] [waiting size=${mAckWaiting.size}]")
                if ("ota".equals(bean.bizType, true)) {
                    LONG_TIME_OUT_CHECK_ACK
                } else {
                    MEDIA_TIME_OUT_CHECK_ACK
                }
            }
            else -> { //默认3.5s
                TIME_OUT_ACK
            }
        }
    }

    /**
     * @return 返回监测的间隔时间
     */
    fun timeoutCheck(): Long {
        // Each entry's remaining time is its timeout minus the time since mGenerateTime, and the
        // smallest positive one becomes the next delay. An empty list returns 3500; a 30 s upgrade
        // message sent 1 s ago has 29000 ms left, so min keeps 3500.
        var nextCheckDelay: Long = TIME_OUT_ACK
        synchronized(mLock) {
            val waitIterator = mAckWaiting.iterator()
            while (waitIterator.hasNext()) {
                val bean: BaseProtoMsg? = waitIterator.next()
                // Null entries are removed here and counted, and the running count goes to the
                // statistics.
                if (bean == null) {
                    nullCount++
                    waitIterator.remove()
                    SDKLog.e(ERROR_TAG, "${CLASS_NAME}[timeoutCheck] mAckWaiting(${mAckWaiting.hashCode()}) msg is null, Count=${nullCount}}")
                    StatisticsUtils.get().emptyMsgCheck(nullCount)
                    continue
                }
                try {
                    val millis = SystemClock.elapsedRealtime()
                    val delayTime = millis - bean.mGenerateTime
                    val maxTime = getTimeOutMax(bean)
                    val remainingTime = maxTime - delayTime//返回剩余超时时间
                    if (LogCfg.DEBUG) {//超时提示时必须增加的开关
                        val mAckWaitingHashCode = mAckWaiting.hashCode()
                        val msgType = bean.msgType
                        val messageSequence = bean.messageSequence
                        SDKLog.i(TAG, "mAckWaiting-" +
                                " $mAckWaitingHashCode maxTime=$maxTime, remainingTime=$remainingTime (msgType=${msgType}, messageSequence=${messageSequence})")
                    }
                    // The entry is removed before onFailed, so a response arriving later no longer
                    // finds it in handleRead and is passed to listeners instead.
                    if (remainingTime <= 0) {
                        waitIterator.remove()
                        SDKLog.e(TAG, "$CLASS_NAME[sendMsg-timeoutCheck][delayTime=$delayTime, maxTime=$maxTime] msg:$bean")
                        bean.msgMonitor?.onFailed(bean, IxtetoStatusCode.PROTO_RESPONSE_TIMEOUT.code)
                        StatisticsUtils.get().timeOutMsg(bean,socketService.isRC())
                    } else {
                        nextCheckDelay = min(nextCheckDelay, remainingTime)
                    }
                } catch (e: Exception) {
                    // An exception for one entry is logged and the loop moves on, leaving that
                    // entry in the list.
                    SDKLog.e(ERROR_TAG, "$CLASS_NAME[sendMsg-timeoutCheck] Exception:${e.message}")
                }
            }
            // The lower bound keeps checks from spinning: an entry with 40 ms left gives a 100 ms
            // wait.
            nextCheckDelay = when {
                nextCheckDelay < 100 -> 100
                nextCheckDelay > TIME_OUT_ACK -> TIME_OUT_ACK
                else -> nextCheckDelay
            }
        }
        return nextCheckDelay
    }

    //处理已经解析的消息,返回null表示不再交给监听处理
    fun handleRead(data: BaseProtoMsg): BaseProtoMsg? {
        return when (data.headType) {
            HeaderType.REQUEST -> {
                // A request is answered at once with a RESPONSE carrying its type, sequence,
                // device and component ids; listeners are notified and the request is also
                // returned.
                val tempResponseMsg = BaseProtoMsg(
                    msgType = data.msgType,
                    messageSequence = data.messageSequence,
                    headType = HeaderType.RESPONSE,//注意:用RESPONSE type
                    targetDeviceId = data.targetDeviceId,
                    sourceDeviceId = data.sourceDeviceId,
                    componentId = data.componentId,
                    subComponentId = data.subComponentId
                )
                tempResponseMsg.createIxtetoMessage()
                // The reply is queued through send, so it waits its turn behind earlier outgoing
                // messages.
                send(tempResponseMsg)
                notifyListener(data)
                data
            }
            HeaderType.RESPONSE -> { //response 让监听处理
                // Looks for the waiting request equal to this response under BaseProtoMsg's
                // equality; a completed match returns null so listeners never see it, while an
                // unmatched or still-partial response is returned.
                synchronized(mLock) {
                    var findMsg = false
                    var bean: BaseProtoMsg?
                    val iterator = mAckWaiting.iterator()
                    while (iterator.hasNext()) {
                        bean = iterator.next()
                        if (LogCfg.DEBUG) {
                            SDKLog.i(TAG, "mAckWaiting-(${mAckWaiting.hashCode()}) list= (msgType=${bean.msgType}, messageSequence=${bean.messageSequence})")
                        }
                        if (bean == null) {
                            SDKLog.e(ERROR_TAG, "$CLASS_NAME response msg is null error.}")
                        }
                        if (bean == data) {
                            findMsg = true
                            // totalPiece of 0 or 1, or curPiece of 0 or less, counts as a whole
                            // reply: totalPiece=1 completes at once, while totalPiece=3 with
                            // curPiece=2 takes the piece branch.
                            if (data.totalPiece <= 1 || data.curPiece <= 0) { //最终回复
                                iterator.remove()
                                bean.msgMonitor?.onSuccess(bean, data)
                                return null
                            } else { //分包信息处理
                                // Each piece's payload bytes are kept in the waiting request's
                                // pieceMap under curPiece, and the response shares that map so it
                                // sees every piece collected so far; a repeated curPiece
                                // overwrites earlier bytes.
                                val any = data.ixtetoMessage?.data
                                if (any != null) {
                                    if (bean.pieceMap == null) {
                                        bean.pieceMap = mutableMapOf()
                                    }
                                    bean.pieceMap?.put(data.curPiece, any.value.toByteArray())
                                    data.pieceMap = bean.pieceMap
                                }
                            }
                            // Only when the pieces are complete is the request removed and
                            // onSuccess called with this last response; until then the response
                            // falls through and is returned.
                            if (data.isReceiveAllPiece()) { //已经接收到全部回复了
                                iterator.remove()
                                bean.msgMonitor?.onSuccess(bean, data)
                                return null
                            }
                        }
                    }//end while
                    // A response with no waiting request, for example one arriving after
                    // timeoutCheck expired it, is logged and still returned.
                    if (!findMsg) { //没等到发送的msg信息.
                        SDKLog.e(ERROR_TAG, "${CLASS_NAME} receive msg but not found in waitQueue(${hashCode()}) msg=$data}")
                    }

                    return data //把继续交给监听处理
                }
            }
            // Every report is acknowledged first, duplicate or not; deduplication by sequence
            // applies only on a drone link with a non-zero sequence.
            HeaderType.HEAD_TYPE_NEED_REPORT -> {
                val tempResponseMsg = BaseProtoMsg(
                    msgType = data.msgType,
                    messageSequence = data.messageSequence,
                    headType = HeaderType.RESPONSE,//注意:用RESPONSE type
                    targetDeviceId = data.targetDeviceId,
                    sourceDeviceId = data.sourceDeviceId,
                    componentId = data.componentId,
                    subComponentId = data.subComponentId
                )
                tempResponseMsg.createIxtetoMessage()
                SDKLog.i(TAG, "${CLASS_NAME}[HEAD_TYPE_NEED_REPORT] msg:${data}")
                this.send(tempResponseMsg)
                try{
                    // The record is forgotten after 10 s without a new sequence, so a sequence
                    // seen again after that gap is delivered again.
                    if(abs(SystemClock.elapsedRealtime() - lastAddSeq) > 10*1000){
                        SDKLog.i(TAG, "${CLASS_NAME}[HEAD_TYPE_NEED_REPORT] clear sequenceRecord for over 10s.")
                        sequenceRecord.clear()
                    }
                    //1.不需要重新请求数据，直接上报
                    if(data.messageSequence == 0 || !socketService.isDrone()){
                        // With sequence 0 or a non-drone link, listeners are notified here and
                        // null is returned so the caller does not deliver it a second time.
                        notifyListener(data)
                        return null
                    }else{
                            // A repeated sequence is only logged, and null is returned so no
                            // listener gets it. The acknowledgement above was still sent.
                            if(sequenceRecord.contains(data.messageSequence)) {//有上报过
                                SDKLog.e(TAG, "${CLASS_NAME}[HEAD_TYPE_NEED_REPORT] duplicate message(msgType=${data.msgType}, messageSequence =${data.messageSequence} " +
                                        "size=${sequenceRecord.size()}")
                                return null
                            }else{//无上报过
                                // Recording a sequence refreshes lastAddSeq, so the 10 s window
                                // restarts with every new report.
                                lastAddSeq = SystemClock.elapsedRealtime()
                                sequenceRecord.add(data.messageSequence)
                                notifyListener(data)
                                return data //继续交给监听处理
                            }
                    }
                }catch (e: Exception){
                    // An exception is logged and the message falls through to be returned to the
                    // caller.
                    SDKLog.e(TAG, "${CLASS_NAME}[HEAD_TYPE_NEED_REPORT] exception :${e}")
                }

                data
            }
            HeaderType.FIXED_FREQUENCY_REPORT -> { //固定频率的监听通知
                notifyListener(data)
                null//不继续交给监听处理
            }
            else -> {
                data //继续交给监听处理
            }
        }
    }

    fun transformResponseMsg(data: Any): BaseProtoMsg? {
        if (data is IxtetoMessageOuterClass.IxtetoMessage) {
            if (data.hasHeadData()) {
                val head: CommonHeadOuterClass.CommonHead = data.headData
                return try {
                    val resultMsg = BaseProtoMsg(head.messageId.number)
                    // targetDeviceId takes the head's sourceId and sourceDeviceId takes its
                    // deviceId. Null is returned for anything that is not an IxtetoMessage with
                    // head data, or if building the message throws.
                    resultMsg.apply {
                        targetDeviceId = head.sourceId
                        sourceDeviceId = head.deviceId
                        // The raw head type is mapped through HeaderType.findEnum, and the result
                        // picks the branch taken in handleRead.
                        headType = HeaderType.findEnum(head.headType)
                        version = head.version
                        componentId = head.componentId
                        subComponentId = head.subComponentId
                        token = head.token
                        messageSequence = head.messageSequence
                        timeStamp = head.timeStamp
                        // The whole IxtetoMessage is kept so handleRead can read piece payloads
                        // from it, together with the copied totalPiece and curPiece.
                        ixtetoMessage = data
                        totalPiece = head.totalPiece
                        curPiece = head.curPiece
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    SDKLog.e(ERROR_TAG, "${CLASS_NAME} error:${e.message}")
                    null
                }
            }
        }
        return null

    }

    //type=MessageType ,deviceId = sourceDeviceId
    @Synchronized
    fun addReceiveListener(type: Int, deviceId: Int, listener: OnProtoMsgReceiveListener,
                           topicId: Int = 0, topicType: Int=0, payloadProcessListener: OnPayloadProtoMsgProcessListener? = null) {
        // A listener already registered under any type is not added again, so one listener object
        // holds at most one registration.
        if (uploadListeners.firstOrNull { it.listener == listener } == null) {
            uploadListeners.add(ListenerOp(type, deviceId, listener, topicId, topicType, payloadProcessListener))
        }
    }

    /**
     * Registering, removing and notifyListener all lock the instance, so the list is never rebuilt
     * in the middle of a notification.
     */
    @Synchronized
    fun removeReceiveListener(type: Int, deviceId: Int, listener: OnProtoMsgReceiveListener?) {
        // A null listener removes every registration of that type, whatever its deviceId.
        if (listener == null) {
            uploadListeners.removeAll { it.type == type }
            SDKLog.e(TAG, "${CLASS_NAME} removeReceiveListener removeAll all($type, $deviceId ,size=${uploadListeners.size})")
        } else {
            // Otherwise every registration of that listener is dropped, whatever its type or
            // deviceId, by rebuilding the list without it.
            var findListener = false
            val newList = ArrayList<ListenerOp>()
            for (op in uploadListeners) {
                if (op.listener != listener) {
                    newList.add(op)
                } else {
                    findListener = true
                }
            }
            uploadListeners.clear()
            uploadListeners.addAll(newList)
            if (!findListener) {
                SDKLog.e("msdk_dev11", "${CLASS_NAME} removeReceiveListener fail($type, $deviceId, $listener)")
            }
        }
    }

    /**
     * Clears without taking the instance lock; the copy-on-write list keeps a running notification
     * on its old snapshot.
     */
    fun removeAllReceiveListener() {
        uploadListeners.clear()
    }

    /**
     * 通知MessageProcessor的所有的监听器
     */
    @Synchronized
    private fun notifyListener(msg: BaseProtoMsg) {
        // Payload messages, version 100 and above, reach only access and channel registrations
        // through their payload listeners, while older messages reach registrations whose type
        // equals msgType via onReceive.
        for (it in uploadListeners) {
            if (msg.version >= VERSION_PAYLOAD) { //新的处理流程 根据consume解析data
                // Access registrations get onReceiveNewVersion only when the decoded report's
                // topicId equals both the registration's topicId and the payload topic list report
                // id.
                if (it.type == UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_ACCESS.number) {
                    val reportMessageBean = it.payloadProcessListener?.onReportMessage(msg)
                    if (reportMessageBean != null && it.topicId == reportMessageBean.topicId
                        && AccessMessage.payloadTopicID.PAYLOAD_TOPIC_LIST_REPORT.number == reportMessageBean.topicId) {
                        it.listener.onReceiveNewVersion(reportMessageBean.data, msg)
                    }
                    continue
                }
                //通道类型处理
                if (it.type == UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number) {
                    // Channel registrations decode the report and then the channel topic inside
                    // it; a report without data, or with a topicId other than the registration's,
                    // is skipped.
                    var reportMessageBean = it.payloadProcessListener?.onReportMessage(msg)
                    if (reportMessageBean?.data == null) {
                        continue //不符合处理条件
                    }
                    // 通道消息体，topic通道上传订阅
                    val channelTopicMessageBean = it.payloadProcessListener?.onChannelTopic(reportMessageBean.data)
                    if (reportMessageBean != null && it.topicId == reportMessageBean.topicId
                        && channelTopicMessageBean != null) {
                        // Topic types under 1000 go to every matching channel registration; 1000
                        // and above go only to registrations with the same topicType, so type 1002
                        // reaches a listener registered with 1002 but not one with 0.
                        if (channelTopicMessageBean.topicType < 1000) {  //小于1000进行常驻通知处理
                            it.listener.onChannelTopicMessageReceive(channelTopicMessageBean)
                        } else {  // 大于1000通知UI或其他特指模块
                            if (it.topicType == channelTopicMessageBean.topicType) {
                                it.listener.onReceiveNewVersion(channelTopicMessageBean.data, msg)
                            }
                        }
                    }
                    continue
                }
                // Payload messages never fall through to the msgType match below, whatever the
                // registration's type.
                continue
            }
            if (it.type == msg.msgType) {
                it.listener.onReceive(msg)
            }
        }
    }


    /**
     * Fails everything not yet sent and forgets reported sequences; messages already in
     * mAckWaiting stay until handleRead completes them or timeoutCheck expires them.
     */
    fun doInactive() {
        clearAll()
        clearSequenceCache()
    }

    private fun clearAll() {
        SDKLog.i(TAG, "${CLASS_NAME}[clearAll]")
        synchronized(mLock) {
            // Each queued and running message's monitor gets DEVICE_DISCONNECTED before removal;
            // if onFailed throws, the remove is skipped and that message stays queued.
            mMsgQueue.iterator().run {
                while (hasNext()) {
                    try {
                        val next = next()
                        next.msgMonitor?.onFailed(next, IxtetoStatusCode.DEVICE_DISCONNECTED.code)
                        remove()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            mRunningMsgQueue.iterator().run {
                while (hasNext()) {
                    try {
                        val next = next()
                        next.msgMonitor?.onFailed(next, IxtetoStatusCode.DEVICE_DISCONNECTED.code)
                        remove()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Also public on its own, so afterwards NEED_REPORT messages are delivered again even if their
     * sequences were seen before.
     */
    fun clearSequenceCache() {
        sequenceRecord.clear()
        SDKLog.i(TAG, "${CLASS_NAME}[HEAD_TYPE_NEED_REPORT] clear sequenceRecord")
    }
}
