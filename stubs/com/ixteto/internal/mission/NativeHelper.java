// Stand-in for the older SDK's native path planner NativeHelper (no native library here: no path is planned, each call answers null).
package com.ixteto.internal.mission;

public class NativeHelper {

    public static FpDispInfo getWaypointPath(MsnInfoUsr mission) {
        return null;
    }

    public static MsnInfoUsr getMappingMissionPath(double[] droneLLA, double[] homeLLA, double[] vertexs, double speed, double height, double relativeH, double sideRate, double courseRate, double userDefineAngle, double courseAngle, double widthSide, double widthHead, double finishAction, int[] grid, double altOptim, double photoAngle, double rEnable, double gimbalPitch, double enlarge) {
        return null;
    }

    public static ObliquePathPlanningResult getObliqueMappingPath(double[] droneLLA, double[] homeLLA, double[] vertexs, double speed, double height, double relativeH, double sideRate, double courseRate, double userDefineAngle, double courseAngle, double widthSide, double widthHead, double a1, double a2, double a3, double tiltSpeed, double tiltHeight, double tiltSideRate, double tiltCourseRate, double a4, double a5, double tiltWidthSide, double tiltWidthHead, double tiltGimbalPitch, double a6, double a7, double finishAction, int[] grid, boolean rEnable) {
        return null;
    }

    public static AngledFlightResult getAngledFlightMissionPath(double[] aeroLLH, double[] homeLLA, double widthSide, double widthHead, double overlapHead, double overlapSide, double speed, double c2aExtend, double c2bExtend, double gimbalMode, double mappingH, double userFpkIsDef, double userFlyPathA, double rEnable, double userEnlargeLIsDef, double userEnlargeL, double heading2Route) {
        return null;
    }

    public static PolyLineResult getPolyLineMissionPath(double[] anchorLLA, double[] homeLLA, double flyAlt, double flyVel, double anchorNum, double scanMode, double cutInterval, double widthLeft, double widthRight, double widthSide, double overlapSide, double coverEdge, double edgeImgImprove, double leftSameRight, double widthHead, double overlapHead, double centerLine, double altOptim) {
        return null;
    }
}
