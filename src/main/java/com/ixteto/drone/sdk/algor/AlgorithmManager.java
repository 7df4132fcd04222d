/*
 * Builds flight routes for waypoint, polygon mapping, oblique and strip missions by turning
 * mission beans into argument lists for NativeHelper, and writes route and no-fly-zone files
 * through the same native layer. The polygon and oblique planners work out scan widths from height
 * and field of view, complete the home position, log their inputs and then return the native
 * result unchanged. Mission files can be written in two ways: synchronously, which returns the raw
 * native code, or on a new thread that first prepares the parent directory and reports a mapped
 * IxtetoStatusCode to a callback. One lazily created singleton is shared, and its only state is a
 * Gson instance used for no-fly-zone JSON.
 */
package com.ixteto.drone.sdk.algor;

import android.text.TextUtils;

import com.ixteto.sdk.mission.wp.ObliqueMission;
import com.ixteto.drone.sdk.algor.bean.PolyLineMission;
import com.ixteto.sdk.mission.wp.PolygonMission;
import com.ixteto.drone.sdk.algor.utils.AirLineUtil;
import com.ixteto.drone.sdk.libbase.callback.CallbackWithParam;
import com.ixteto.drone.sdk.libbase.common.dsp.FileConstants;
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode;
import com.ixteto.drone.sdk.log.SDKLog;
import com.ixteto.internal.mission.v2.MissionInfoJNI;
import com.ixteto.internal.mission.v2.NativeHelper;
import com.ixteto.internal.mission.ObliquePathPlanningResult;
import com.ixteto.internal.mission.PathPlanningResult;
import com.ixteto.internal.mission.PolyLineResult;
import com.ixteto.msdk.lib.domain.model.noFlyZone.AuthAreaBean;
import com.ixteto.msdk.lib.domain.model.noFlyZone.NoFlyAreaBaseBean;
import com.ixteto.sdk.mission.wp.v2.PathMission;
import com.ixteto.sdk.mission.wp.PathResultMission;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

/**
 * SDK对外暴露的算法工厂，主要用来生成各种航线,不负责动作
 */
public class AlgorithmManager {

    /**
     * Log tag for every SDKLog call in this class.
     */
    private static final String TAG = "AlgorithmFactory";

    /**
     * Used only by writeNfzFile, to turn a NoFlyAreaBaseBean into the JSON string that the native
     * writer takes.
     */
    private final Gson gson = new Gson();

    /**
     * Private so that the holder's instance is the only one; callers go through getInstance().
     */
    private AlgorithmManager() {
    }

    //静态内部类单例
    public static class FactoryHolder {
        /**
         * The JVM initializes FactoryHolder on first access, so the instance is created lazily and
         * exactly once without locking. The class and field are public, so FactoryHolder.instance
         * reaches the same object.
         */
        public static final AlgorithmManager instance = new AlgorithmManager();
    }

    public static AlgorithmManager getInstance() {
        return FactoryHolder.instance;
    }

    /**
     * 外部轨迹规划
     */
    public PathResultMission getWaypointPath(PathMission pathMission) {
        // Pass-through only: unlike the mapping planners, it computes no scan widths, fixes no
        // home position and writes no log.
        return NativeHelper.getWaypointPath(pathMission);
    }

    /**
     * 规划多边形的航线轨迹，悬停点以及地面站航线文件包
     *
     * @param mappingMission 多边形航测参数
     * @return 返回航线规划结果PathPlanningResult
     */
    public PathPlanningResult getMappingMissionPath(PolygonMission mappingMission) {
        // Computes the ground footprint across and along the track at the flight height, from the
        // horizontal and vertical FOV; the native planner receives these as sizeWidth and
        // courseWidth.
        double sizeWidth = AirLineUtil.getSideScanWidth(mappingMission.height, mappingMission.hFov);
        double courseWidth = AirLineUtil.getCourseScanWidth(mappingMission.height, mappingMission.vFov);
        // The first grid slot is always 0; only the second slot carries getDoubleGrid().
        int[] grid = {0, mappingMission.getDoubleGrid()};
        // Must run before homeLLA is read below, so whatever it sets on the mission is what the
        // native planner receives.
        AirLineUtil.ensureHome(mappingMission);
        SDKLog.d(TAG, "sideWidth=" + sizeWidth + ",courseWidth=" + courseWidth + "," + mappingMission.toString());
        // Height is sent with RelativeH subtracted, and RelativeH is also sent on its own: height
        // 120 with RelativeH 20 sends 100 and 20. The last argument is getUserEnlargeL() cast to
        // int and negated, so 12.7 is sent as -12.
        return NativeHelper.getMappingMissionPath(mappingMission.droneLLA, mappingMission.homeLLA, mappingMission.vertexs,
                mappingMission.speed, mappingMission.height - mappingMission.RelativeH, mappingMission.RelativeH,
                mappingMission.getSideRate(), mappingMission.getCourseRate(),mappingMission.getUserDefineAngle(),mappingMission.courseAngle, sizeWidth,
                courseWidth, mappingMission.finishAction, grid, mappingMission.getAltOptim(), mappingMission.photoAngle, mappingMission.getREnable(),
                mappingMission.gimbalPitch,-(int) mappingMission.getUserEnlargeL());
    }

    /**
     * 规划倾斜摄影任务航线的悬停点以及生成航线文件包
     *
     * @param mappingMission 倾斜任务参数
     * @return 返回航线规划结果ObliquePathPlanningResult
     */
    public ObliquePathPlanningResult getObliqueMappingPath(ObliqueMission mappingMission) {
        // Nadir widths use height and tilt widths use tiltHeight, both with the same hFov and
        // vFov, so the two sets differ only by altitude.
        double sizeWidth = AirLineUtil.getSideScanWidth(mappingMission.height, mappingMission.hFov);
        double courseWidth = AirLineUtil.getCourseScanWidth(mappingMission.height, mappingMission.vFov);
        double tiltSideWidth = AirLineUtil.getSideScanWidth(mappingMission.tiltHeight, mappingMission.hFov);
        double tiltCourseWidth = AirLineUtil.getCourseScanWidth(mappingMission.tiltHeight, mappingMission.vFov);
        // Same layout as the polygon planner: slot 0 is fixed at 0.
        int[] grid = {0, mappingMission.getDoubleGrid()};
        // Completes the home position before homeLLA is read for the native call.
        AirLineUtil.ensureHome(mappingMission);
        SDKLog.d(TAG, "sizeWidth=" + sizeWidth + ",courseWidth=" + courseWidth + ",tiltSideWidth=" + tiltSideWidth
                + ",tiltCourseWidth=" + tiltCourseWidth + "," + mappingMission.toString());
        // Arguments are positional. They run as the nadir group, then fixed literals, then the
        // tilt group (where tiltHeight is also reduced by RelativeH), then more literals, then
        // finish action and grid. getREnable() becomes true only when it equals exactly 1.
        return NativeHelper.getObliqueMappingPath(
                mappingMission.droneLLA,
                mappingMission.homeLLA,
                mappingMission.vertexs,
                mappingMission.speed,
                mappingMission.height - mappingMission.RelativeH,
                mappingMission.RelativeH,
                mappingMission.getSideRate(),
                mappingMission.getCourseRate(),
                mappingMission.getUserDefineAngle(),
                mappingMission.courseAngle,
                sizeWidth,
                courseWidth,
                90.0,
                0,0,
                mappingMission.tiltSpeed,
                mappingMission.tiltHeight - mappingMission.RelativeH,
                mappingMission.getTiltSideRate(),
                mappingMission.getTiltCourseRate(),
                1.0,
                0,
                tiltSideWidth,
                tiltCourseWidth,
                mappingMission.tiltGimbalPitch,
                0,0,
                mappingMission.finishAction,
                grid,
                mappingMission.getREnable() == 1
        );
    }

    /**
     * 规划带状航线的航线轨迹，悬停点以及地面站航线文件包
     *
     * @param polyLineMission 带状航测参数bean
     * @return 返回航线规划结果PolyLineResult
     */
    public PolyLineResult getPolyLineMissionPath(PolyLineMission polyLineMission) {
        // Forwards the bean's eighteen getters in order, with no derived values, no home fix and
        // no logging.
        return NativeHelper.getPolyLineMissionPath(polyLineMission.getAnchorLLA_in(), polyLineMission.getHomeLLA(), polyLineMission.getUAVFlyAlt()
                , polyLineMission.getUAVFlyVel(), polyLineMission.getAnchor_num_input(), polyLineMission.getScan_mode()
                , polyLineMission.getCut_interval(), polyLineMission.getWidth_left(), polyLineMission.getWidth_right()
                , polyLineMission.getWidthSide(), polyLineMission.getOverlapSide()
                , polyLineMission.getCoverEdge(), polyLineMission.getEdgeImgImprove(), polyLineMission.getLeftSameRight()
                , polyLineMission.getWidthHead(), polyLineMission.getOverlapHead()
                , polyLineMission.getCenterLine(), polyLineMission.getAltOptim());
    }

    /**
     * 根据任务信息生成GUID.wp航线文件
     *
     * @param missionInfo 航线数据（经纬度-绝对高度）*/
    public int writeMissionFile(String path, MissionInfoJNI missionInfo) {
        // Runs on the caller's thread and returns the raw native code; unlike the callback
        // overload, it does not call checkAndMkDir first.
        return NativeHelper.writeMissionFile(path, missionInfo);
    }

    /**
     * 根据任务信息生成GUID.wp航线文件
     *
     * @param path        生成的文件路径
     * @param missionInfo 航线数据：径纬度-绝对高度
     * @param callback    生成结果：FILE_GEN_SUCCESS-生成成功;FILE_GEN_FAILED_PATH_EMPTY-文件路径为空（未指定）;FILE_GEN_FAILED_CREATE_DIR_FAILED-创建目录失败错误
     *                    ;FILE_GEN_FAILED_CREATE_DIR_ERROR-创建目录出错;FILE_GEN_FAILED_WAYPOINT_EMPTY-航线点为空;FILE_GEN_UNKNOWN-其他错误
     */
    public void writeMissionFile(String path, MissionInfoJNI missionInfo, CallbackWithParam<String> callback) {
        // Each call starts its own thread, so the callback always fires on that worker thread and
        // never on the caller's; concurrent calls are not ordered against each other.
        new Thread(() -> {
            // Prepares the parent directory; the status passed to the callback comes only from the
            // native writer's result below.
            checkAndMkDir(path);
            int result = NativeHelper.writeMissionFile(path, missionInfo);
            // The native int is compared with the inner code of each status in turn. A value that
            // matches none of the five becomes FILE_GEN_UNKNOWN, and the original path is always
            // passed back.
            if (result == getInnerType(IxtetoStatusCode.FILE_GEN_SUCCESS)) {
                callback.onResult(IxtetoStatusCode.FILE_GEN_SUCCESS, path);
            } else if (result == getInnerType(IxtetoStatusCode.FILE_GEN_FAILED_PATH_EMPTY)) {
                callback.onResult(IxtetoStatusCode.FILE_GEN_FAILED_PATH_EMPTY, path);
            } else if (result == getInnerType(IxtetoStatusCode.FILE_GEN_FAILED_CREATE_DIR_FAILED)) {
                callback.onResult(IxtetoStatusCode.FILE_GEN_FAILED_CREATE_DIR_FAILED, path);
            } else if (result == getInnerType(IxtetoStatusCode.FILE_GEN_FAILED_CREATE_DIR_ERROR)) {
                callback.onResult(IxtetoStatusCode.FILE_GEN_FAILED_CREATE_DIR_ERROR, path);
            } else if (result == getInnerType(IxtetoStatusCode.FILE_GEN_FAILED_WAYPOINT_EMPTY)) {
                callback.onResult(IxtetoStatusCode.FILE_GEN_FAILED_WAYPOINT_EMPTY, path);
            } else {
                callback.onResult(IxtetoStatusCode.FILE_GEN_UNKNOWN, path);
            }
        }).start();
    }

    /**
     * Returns 0 when the parent directory exists or was created, and -1 for a null or empty path.
     * Returns -2 when there is no parent (for example "route.wp") or mkdir fails, and -3 if an
     * exception is thrown.
     */
    private static int checkAndMkDir(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null) {
            try {
                if (!dir.exists()) {
                    // mkdir creates only the last level, so for a/b/c.wp with neither a nor a/b
                    // present it returns false and the method gives -2.
                    if (!dir.mkdir()) {
                        return -2;
                    }
                }
            } catch (Exception e) {
                SDKLog.i(TAG, "create mission file dir error " + filePath);
                return -3;
            }

        } else {
            return -2;
        }
        return 0;
    }

    /**
     * 根据任务信息生成GUID.wp航线文件，路径为FileConstants.WAYPOINT_MISSION_FILE_PATH
     *
     * @param missionInfo 航线数据：径纬度-绝对高度
     * @param callback    生成结果：FILE_GEN_SUCCESS-生成成功;FILE_GEN_FAILED_PATH_EMPTY-文件路径为空（未指定）;FILE_GEN_FAILED_CREATE_DIR_FAILED-创建目录失败错误
     *                    ;FILE_GEN_FAILED_CREATE_DIR_ERROR-创建目录出错;FILE_GEN_FAILED_WAYPOINT_EMPTY-航线点为空;FILE_GEN_UNKNOWN-其他错误
     */
    public void writeMissionFile(MissionInfoJNI missionInfo, CallbackWithParam<String> callback) {
        // The GUID is appended with no separator, so any separator must already end
        // WAYPOINT_MISSION_FILE_PATH.
        String filePathName = FileConstants.WAYPOINT_MISSION_FILE_PATH + missionInfo.GUID;
        writeMissionFile(filePathName, missionInfo, callback);
    }

    /**
     * Turns a public status into the int the native writer returns, so the checks in
     * writeMissionFile compare native codes.
     */
    private int getInnerType(IxtetoStatusCode statusCode) {
        return IxtetoStatusCode.Companion.getInnerCode(statusCode);
    }


    public void writeNfzFile(String path, NoFlyAreaBaseBean bean, String authExpired) {
        // The bean is sent as a JSON string, and nothing is reported back to the caller, unlike
        // writeAuthNfzFile.
        String json = gson.toJson(bean);
        NativeHelper.writeNfzFile(path, json, authExpired);
    }

    public boolean writeAuthNfzFile(String path, ArrayList<AuthAreaBean> authAreaBeans, String authExpired) {
        // Passes the AuthAreaBean list straight through and returns the native boolean result.
        return NativeHelper.writeAuthNfzFile(path, authAreaBeans, authExpired);
    }
}
