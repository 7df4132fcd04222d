/*
 * Keeps running counts of sent message types, request timeouts and ROS errors, and writes them to
 * the log. Most counts are split into a drone side and an RC side, chosen by the isRc flag.
 * Callers reach one shared instance through get() and report events to it. onConnectChange(false)
 * logs everything and then clears the drone side. printStatistics also clears a side by itself
 * once any of that side's timeout counts passes 2000.
 */
package com.ixteto.drone.sdk.statistics

import android.text.TextUtils
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.HeaderType

class StatisticsUtils {

    /**
     * Drone-side counters, one per header type; sendSuccess increments them and resetDroneData
     * zeroes them.
     */
    private var requestMsgCount = 0
    private var responseMsgCount = 0
    private var ackMsgCount = 0
    private var freqReportMsgCount = 0
    private var emptyMsgCount = 0
    private var unknownMsgCount = 0

    /**
     * RC copies of the counters above; neither reset method zeroes them, so they keep growing for
     * the life of the instance.
     */
    private var requestMsgCountRC = 0
    private var responseMsgCountRC = 0
    private var ackMsgCountRC = 0
    private var freqReportMsgCountRC = 0
    private var emptyMsgCountRC = 0
    private var unknownMsgCountRC = 0

    /**
     * Holds the last value passed to emptyMsgCheck, not a running sum.
     */
    private var emptyMsgCheckCount = 0

    /**
     * printStatistics compares each timeout counter with 2000; rosErrorCount is also zeroed
     * whenever the drone side is reset.
     */
    private var getTimeoutCount = 0
    private var setTimeoutCount = 0
    private var actionTimeoutCount = 0
    private var rosErrorCount = 0

    private var getTimeoutCountRC = 0
    private var setTimeoutCountRC = 0
    private var actionTimeoutCountRC = 0

    /**
     * Each append adds ", value", so a non-empty list always begins with a comma and a space.
     */
    private val getTimeoutList = java.lang.StringBuffer()
    private val setTimeoutList = java.lang.StringBuffer()
    private val actionTimeoutList = java.lang.StringBuffer()

    private val getTimeoutListRC = java.lang.StringBuffer()
    private val setTimeoutListRC = java.lang.StringBuffer()
    private val actionTimeoutListRC = java.lang.StringBuffer()

    /**
     * Entries look like ", [type-msgType-parameterType]"; a null message prints null in both
     * message slots.
     */
    private var rosErrorList = java.lang.StringBuffer()

    /**
     * Key names are appended with no separator, and neither reset method clears these two lists.
     */
    private var getParameterErrorList = java.lang.StringBuffer()
    private var setParameterErrorList = java.lang.StringBuffer()

    /**
     * The object creates its instance when Holder is first accessed, so every get() caller shares
     * a single StatisticsUtils.
     */
    object Holder {
        val instance = StatisticsUtils()
    }

    companion object {
        const val TAG = "StatisticsUtils"

        fun get(): StatisticsUtils {
            return Holder.instance
        }
    }

    /**
     * Counts one sent message under its header type, on the drone or the RC side; a null message
     * counts as empty, and a header type that matches no branch reaches the empty else branch and
     * is not counted.
     */
    fun sendSuccess(msg: BaseProtoMsg?, isRc: Boolean) {
        if (msg == null) {
            if (isRc) emptyMsgCountRC++
            else emptyMsgCount++
            return
        }
        when (msg.headType) {
            HeaderType.RESPONSE -> {
                if (isRc) responseMsgCountRC++
                else responseMsgCount++
            }
            HeaderType.REQUEST -> {
                if (isRc) requestMsgCountRC++
                else requestMsgCount++
            }
            // HEAD_TYPE_NEED_REPORT is added to the ack counters.
            HeaderType.HEAD_TYPE_NEED_REPORT -> {
                if (isRc) ackMsgCountRC++
                else ackMsgCount++
            }
            HeaderType.FIXED_FREQUENCY_REPORT -> {
                if (isRc) freqReportMsgCountRC++
                else freqReportMsgCount++
            }
            HeaderType.UNKNOWN -> {
                if (isRc) unknownMsgCountRC++
                else unknownMsgCount++
            }
            else -> {
            }
        }

    }

    /**
     * Sorts a timed-out message by msgType: 1 and 2 record its parameterType, and any other value
     * records the msgType itself. For example, a drone message with msgType 7 adds 1 to
     * actionTimeoutCount and ", 7" to actionTimeoutList.
     */
    fun timeOutMsg(msg: BaseProtoMsg, isRc: Boolean) {
        when (msg.msgType) {
            // get request
            1 -> {
                if (isRc) {
                    getTimeoutCountRC++
                    getTimeoutListRC.append(", ${msg.parameterType}")
                } else {
                    getTimeoutCount++
                    getTimeoutList.append(", ${msg.parameterType}")
                }
            }
            // set request
            2 -> {
                if (isRc) {
                    setTimeoutCountRC++
                    setTimeoutListRC.append(", ${msg.parameterType}")
                } else {
                    setTimeoutCount++
                    setTimeoutList.append(", ${msg.parameterType}")
                }
            }
            else -> {
                if (isRc) {
                    actionTimeoutCountRC++
                    actionTimeoutListRC.append(", ${msg.msgType}")
                } else {
                    actionTimeoutCount++
                    actionTimeoutList.append(", ${msg.msgType}")
                }
            }
        }
    }

    /**
     * ROS errors have one shared tally with no drone/RC split. For example, rosErrorMsg(3, null)
     * adds 1 and appends ", [3-null-null]".
     */
    fun rosErrorMsg(type: Int, msg: BaseProtoMsg?) {
        rosErrorCount++
        rosErrorList.append(", [$type-${msg?.msgType}-${msg?.parameterType}]")
    }

    /**
     * Overwrites the stored value, so repeated calls keep only the latest count.
     */
    fun emptyMsgCheck(count: Int) {
        emptyMsgCheckCount = count
    }

    /**
     * A null or empty keyName is recorded as "unKnown", so the !! runs only after the check has
     * confirmed a non-empty name.
     */
    fun errorOnParameterType(type: Int, keyName: String?) {
        val tmpName = if (TextUtils.isEmpty(keyName)) "unKnown" else keyName!!
        // type 1 is a get request, anything else counts as set
        if (type == 1) getParameterErrorList.append(tmpName)
        else setParameterErrorList.append(tmpName)
    }

    /**
     * Only a disconnect (false) does anything. The statistics are logged before the drone side is
     * cleared, so the log shows the totals of the connection that just ended, and RC data is kept.
     * Exceptions are printed, not rethrown.
     */
    fun onConnectChange(connect: Boolean) {
        try {
            if (!connect) {
                printStatistics()
                resetDroneData()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Clears drone counters, drone timeout lists and the ROS error list only.
     */
    fun resetDroneData() {
        getTimeoutCount = 0
        setTimeoutCount = 0
        actionTimeoutCount = 0
        rosErrorCount = 0
        emptyMsgCount = 0
        responseMsgCount = 0
        requestMsgCount = 0
        ackMsgCount = 0
        freqReportMsgCount = 0
        unknownMsgCount = 0

        // delete(0, length) empties each buffer in place, so the same buffer objects go on being
        // used.
        getTimeoutList.delete(0, getTimeoutList.length)
        setTimeoutList.delete(0, setTimeoutList.length)
        actionTimeoutList.delete(0, actionTimeoutList.length)
        rosErrorList.delete(0, rosErrorList.length)
    }

    /**
     * Logs the three sections in order and then applies the 2000 limits to the values just logged.
     * Example: with getTimeoutCount = 2001 the drone side is reset, which also zeroes
     * rosErrorCount, so the ROS check further down finds 0 and does nothing.
     */
    fun printStatistics() {
        try {
            printSend()
            printTimeout()
            printTimeoutDetail()

            if (getTimeoutCount > 2000 || setTimeoutCount > 2000 || actionTimeoutCount > 2000) {
                SDKLog.e(TAG, "too many drone timeout,clear")
                resetDroneData()
            }
            // The RC limit calls resetRcData, which clears only the RC timeout counts and lists.
            if (getTimeoutCountRC > 2000 || setTimeoutCountRC > 2000 || actionTimeoutCountRC > 2000) {
                SDKLog.e(TAG, "too many RC timeout,clear")
                resetRcData()
            }
            // The count can still be above 2000 here only if the drone side was not reset above;
            // this branch clears just the ROS tally and its list.
            if (rosErrorCount > 2000) {
                SDKLog.e(TAG, "too many RosError,clear")
                rosErrorCount = 0
                rosErrorList.delete(0, rosErrorList.length)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Clears the RC timeout lists and counts only; the RC message-type counters and
     * emptyMsgCountRC are kept.
     */
    fun resetRcData() {
        getTimeoutListRC.delete(0, getTimeoutListRC.length)
        setTimeoutListRC.delete(0, setTimeoutListRC.length)
        actionTimeoutListRC.delete(0, actionTimeoutListRC.length)

        getTimeoutCountRC = 0
        setTimeoutCountRC = 0
        actionTimeoutCountRC = 0
    }

    fun printSend() {
        SDKLog.i(TAG, "======================================= SendMsg")
        SDKLog.i(TAG, "responseMsgCount   Drone=$responseMsgCount --- RC=$responseMsgCountRC")
        SDKLog.i(TAG, "requestMsgCount    Drone=$requestMsgCount --- RC=$requestMsgCountRC")
        SDKLog.i(TAG, "ackMsgCount        Drone=$ackMsgCount --- RC=$ackMsgCountRC")
        SDKLog.i(TAG, "freqReportMsgCount Drone=$freqReportMsgCount --- RC=$freqReportMsgCountRC")
        SDKLog.i(TAG, "unknownMsgCount    Drone=$unknownMsgCount --- RC=$unknownMsgCountRC")
    }

    fun printTimeout() {

        SDKLog.i(TAG, "======================================= Timeout")
        SDKLog.i(TAG, "getTimeoutCount     Drone=$getTimeoutCount --- RC=$getTimeoutCountRC")
        SDKLog.i(TAG, "setTimeoutCount     Drone=$setTimeoutCount --- RC=$setTimeoutCountRC")
        SDKLog.i(TAG, "actionTimeoutCount  Drone=$actionTimeoutCount --- RC=$actionTimeoutCountRC")
        // rosErrorList already starts with ", ", so one error prints as "rosError = 1 ,
        // [3-null-null]".
        SDKLog.i(TAG, "rosError = $rosErrorCount $rosErrorList")
        SDKLog.i(TAG, "emptyMsgCheckCount   total=$emptyMsgCheckCount")

    }

    /**
     * Dumps the raw buffers; the two parameter error lists print as key names run together with no
     * separator.
     */
    fun printTimeoutDetail() {
        SDKLog.i(TAG, "======================================= TimeoutDetail")
        SDKLog.i(TAG, "getTimeoutList      $getTimeoutList")
        SDKLog.i(TAG, "setTimeoutList      $setTimeoutList")
        SDKLog.i(TAG, "actionTimeoutList   $actionTimeoutList")

        SDKLog.i(TAG, "getTimeoutListRC    $getTimeoutListRC")
        SDKLog.i(TAG, "setTimeoutListRC    $setTimeoutListRC")
        SDKLog.i(TAG, "actionTimeoutListRC $actionTimeoutListRC")

        SDKLog.i(TAG, "getParameterError   $getParameterErrorList")
        SDKLog.i(TAG, "setParameterError   $setParameterErrorList")
    }
}
