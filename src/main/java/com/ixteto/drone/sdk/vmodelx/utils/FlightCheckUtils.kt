/*
 * Decodes the preflight-check result integer, one bit per check, into a list of
 * FlightCheckException values, and allows take-off only when the whole integer is zero. The single
 * field lastupdate is shared by every caller and limits the decode log to at most one line every
 * two seconds.
 */
package com.ixteto.drone.sdk.vmodelx.utils

import android.os.SystemClock
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.FlightCheckException

/**
 * 记录机载的飞行检测哪些项目不合格
 */
object FlightCheckUtils {

    /**
     * Holds the SystemClock.elapsedRealtime milliseconds of the last log line. It starts at 0, so
     * the first call logs once more than 2000 ms have passed since boot.
     */
    private var lastupdate: Long = 0L

    /**
     * 0：表示正常
     *
     * bit0：相机兼容性异常
     *
     * bit1：避障异常
     *
     * bit2：飞控异常
     *
     * bit3：RTK状态异常
     *
     * bit4：准备异常(规划未就绪)
     *
     * bit5：相机异常(本地存储)
     *
     * bit6：SN异常(自选机本地存储)
     *
     * bit7：MQTT异常
     *
     * bit8：LTE异常
     *
     * bit9：RTMP异常
     *
     * bit10：NTRIP异常(本地存储)
     */
    enum class FlightCheckStatus(val mask: Int) {
        /**
         * A mask of 0 can never pass the and-tests in getFlightCheckExceptions, so this entry is
         * used only by canTakeOff.
         */
        NO_EXCEPTION(0),  // 全部正常
        VISUAL_SUPPORT(1), // 相机兼容异常
        RADAR_NORMAL(1 shl 1), // 视觉检测异常
        FLIGHT_CONTROL_NORMAL(1 shl 2), // 飞控检测异常
        RTK_NORMAL(1 shl 3), // rtk检测异常
        PLANNER_NORMAL(1 shl 4), // 规划异常
        CAMERA_NORMAL(1 shl 5), // 相机异常
        SN_NORMAL(1 shl 6), // sn异常
        MQTT_NORMAL(1 shl 7),  // mqtt异常
        LTE_NORMAL(1 shl 8),  // 4g模块异常
        RTMP_NORMAL(1 shl 9),  // rtmp异常
        NTRIP_NORMAL(1 shl 10)  // ntrip异常
    }

    /**
     * Tests bits 0 to 10 in ascending order, so the list follows bit order, and higher bits are
     * ignored. For example, 9 (bits 0 and 3) gives [VISUAL_SUPPORT_EXCEPTION, RTK_EXCEPTION].
     */
    fun getFlightCheckExceptions(preflightCheckResultGcs: Int): List<FlightCheckException> {
        val exceptions = ArrayList<FlightCheckException>()
        if ((FlightCheckStatus.VISUAL_SUPPORT.mask and preflightCheckResultGcs) != 0) {
            exceptions.add(FlightCheckException.VISUAL_SUPPORT_EXCEPTION)
        }
        if ((FlightCheckStatus.RADAR_NORMAL.mask and preflightCheckResultGcs) != 0) {
            exceptions.add(FlightCheckException.RADAR_EXCEPTION)
        }
        if ((FlightCheckStatus.FLIGHT_CONTROL_NORMAL.mask and preflightCheckResultGcs) != 0) {
            exceptions.add(FlightCheckException.FLIGHT_CONTROL_EXCEPTION)
        }
        if ((FlightCheckStatus.RTK_NORMAL.mask and preflightCheckResultGcs) != 0) {
            exceptions.add(FlightCheckException.RTK_EXCEPTION)
        }
        if ((FlightCheckStatus.PLANNER_NORMAL.mask and preflightCheckResultGcs) != 0) {
            exceptions.add(FlightCheckException.PLANNER_EXCEPTION)
        }
        if ((FlightCheckStatus.CAMERA_NORMAL.mask and preflightCheckResultGcs) != 0) {
            exceptions.add(FlightCheckException.CAMERA_EXCEPTION)
        }
        if ((FlightCheckStatus.SN_NORMAL.mask and preflightCheckResultGcs) != 0) {
            exceptions.add(FlightCheckException.SN_EXCEPTION)
        }
        if ((FlightCheckStatus.MQTT_NORMAL.mask and preflightCheckResultGcs) != 0) {
            exceptions.add(FlightCheckException.MQTT_EXCEPTION)
        }
        if ((FlightCheckStatus.LTE_NORMAL.mask and preflightCheckResultGcs) != 0) {
            exceptions.add(FlightCheckException.LTE_EXCEPTION)
        }
        if ((FlightCheckStatus.RTMP_NORMAL.mask and preflightCheckResultGcs) != 0) {
            exceptions.add(FlightCheckException.RTMP_EXCEPTION)
        }
        if ((FlightCheckStatus.NTRIP_NORMAL.mask and preflightCheckResultGcs) != 0) {
            exceptions.add(FlightCheckException.NTRIP_EXCEPTION)
        }

        // Only the log is throttled. The list is built and returned on every call.
        if (Math.abs(SystemClock.elapsedRealtime() - lastupdate) > 2000) {
            SDKLog.i("FlightCheckUtils","preflightCheckResultGcs exceptions is=$preflightCheckResultGcs $exceptions")
            lastupdate = SystemClock.elapsedRealtime()
        }

        return exceptions
    }

    /**
     * Any set bit blocks take-off, including bits above 10 that getFlightCheckExceptions ignores.
     * For example, 2048 (1 shl 11) yields an empty exception list but still returns false here.
     */
    fun canTakeOff(preflightCheckResultGcs: Int): Boolean {
        return preflightCheckResultGcs == FlightCheckStatus.NO_EXCEPTION.mask
    }
}
