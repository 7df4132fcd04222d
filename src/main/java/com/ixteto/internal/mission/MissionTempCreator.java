/*
 * Builds flight-path plans for polygon, oblique and angled-flight missions by computing camera
 * footprint widths from altitude and field of view, logging the inputs, and handing everything to
 * native planners in NativeHelper. Polygon and oblique planning first call ensureHome, which
 * writes droneLLA and homeLLA back onto the mission object before those fields are passed on.
 * Oblique planning adds a second pair of widths computed from tiltHeight for the tilted pass.
 * copyPoint takes three-value points out of the flat vertex array.
 */
package com.ixteto.internal.mission;

import com.ixteto.sdk.mission.wp.AirLineCreator;
import com.ixteto.sdk.mission.wp.AngledFlightMission;
import com.ixteto.sdk.mission.wp.ObliqueMission;
import com.ixteto.sdk.mission.wp.PolygonMission;
import com.ixteto.sdk.mission.wp.enums.MissionFinishActionType;
import com.ixteto.util.log.IxtetoLog;

public class MissionTempCreator
{
    public static PathPlanningResult getPolygonMissionPath(final String tag, final PolygonMission PolygonMission) {
        final double widthSide = AirLineCreator.getSideScanWidth(PolygonMission.height, PolygonMission.hFov);
        final double widthHead = AirLineCreator.getCourseScanWidth(PolygonMission.height, PolygonMission.vFov);
        final int gridMod = PolygonMission.getDoubleGrid();
        // Must run before the native call below, because it may set droneLLA and homeLLA, which
        // that call reads.
        ensureHome(PolygonMission);
        IxtetoLog.debug_i(tag, "sizeWidth=" + widthSide + ",courseWidth=" + widthHead + "," + PolygonMission);
        // Both the difference and RelativeH itself are passed; for example, height 100 with
        // RelativeH 20 sends 80 and 20.
        final double relativeHeight = PolygonMission.height - PolygonMission.RelativeH;
        return NativeHelper.getMappingMissionPath(PolygonMission.droneLLA, PolygonMission.homeLLA , PolygonMission.vertexs, PolygonMission.speed, relativeHeight, PolygonMission.RelativeH, PolygonMission.getSideRate(), PolygonMission.getCourseRate(), PolygonMission.getUserDefineAngle(), PolygonMission.courseAngle, widthSide, widthHead, PolygonMission.finishAction, new int[] { 0, gridMod }, PolygonMission.getAltOptim(), PolygonMission.photoAngle, PolygonMission.getREnable(), PolygonMission.gimbalPitch, 0);
    }
    
    public static ObliquePathPlanningResult getObliqueMissionPath(final String tag, final ObliqueMission ObliqueMission) {
        final double widthSide = AirLineCreator.getSideScanWidth(ObliqueMission.height, ObliqueMission.hFov);
        final double widthHead = AirLineCreator.getCourseScanWidth(ObliqueMission.height, ObliqueMission.vFov);
        final double slantwidthSide = AirLineCreator.getSideScanWidth(ObliqueMission.tiltHeight, ObliqueMission.hFov);
        final double slantwidthHead = AirLineCreator.getCourseScanWidth(ObliqueMission.tiltHeight, ObliqueMission.vFov);
        final int gridMod = ObliqueMission.getDoubleGrid();
        ensureHome(ObliqueMission);
        IxtetoLog.debug_i(tag, "sizeWidth=" + widthSide + ",courseWidth=" + widthHead + ",tiltSideWidth=" + slantwidthSide + ",tiltCourseWidth=" + slantwidthHead + "," + ObliqueMission);
        final double relativeHeight = ObliqueMission.height - ObliqueMission.RelativeH;
        // The polygon planner receives getREnable() as is, but this planner gets a boolean that is
        // true only when the value equals 1.
        return NativeHelper.getObliqueMappingPath(ObliqueMission.droneLLA, ObliqueMission.homeLLA , ObliqueMission.vertexs, ObliqueMission.speed, relativeHeight, ObliqueMission.RelativeH, ObliqueMission.getSideRate(), ObliqueMission.getCourseRate(), ObliqueMission.getUserDefineAngle(), ObliqueMission.courseAngle, widthSide, widthHead, 90.0, 0.0, 0.0, ObliqueMission.tiltSpeed, ObliqueMission.tiltHeight, ObliqueMission.getTiltSideRate(), ObliqueMission.getTiltCourseRate(), 1.0, 0.0, slantwidthSide, slantwidthHead, ObliqueMission.tiltGimbalPitch, 0.0, 0.0, ObliqueMission.finishAction, new int[] { 0, gridMod }, ObliqueMission.getREnable() == 1);
    }
    
    public static AngledFlightResult getAngledFlightPath(final AngledFlightMission mission) {
        float h = mission.MappingH;
        // The floor applies only to the width calculations; the native call below still receives
        // the unclamped MappingH. For example, MappingH 0 yields widths computed at 0.1.
        if (mission.MappingH <= 0.1f) {
            h = 0.1f;
        }
        final float sideScanWidth = AirLineCreator.getSideScanWidth(h, mission.hFov);
        final float courseScanWidth = AirLineCreator.getCourseScanWidth(h, mission.vFov);
        IxtetoLog.debug_i("AngledFlight", mission.toString());
        IxtetoLog.debug_i("AngledFlight", "widthSide : " + sideScanWidth + "  widthHead : " + courseScanWidth);
        return NativeHelper.getAngledFlightMissionPath(mission.AeroLLH, mission.HomeLLA, sideScanWidth, courseScanWidth, mission.OverlapHead, mission.OverlapSide, mission.UAVFlyVel, mission.C2A_Extend, mission.C2B_Extend, mission.Gimbalmode, mission.MappingH, mission.UserFPKIsDef, mission.UserFlyPathA, mission.R_enable, mission.UserEnlargeLIsDef, mission.UserEnlargeL, mission.Heading2Route);
    }
    
    public static void ensureHome(final PolygonMission PolygonMission) {
        if (PolygonMission.droneLLA == null) {
            // With no drone position, the first three values of vertexs are used.
            PolygonMission.droneLLA = copyPoint(PolygonMission.vertexs, 0);
        }
        // On a HOVER finish, homeLLA is always replaced by the last three values of vertexs; for a
        // 12-value array, that is indices 9 to 11.
        if (PolygonMission.finishAction == MissionFinishActionType.HOVER.getValue()) {
            PolygonMission.homeLLA = copyPoint(PolygonMission.vertexs, -3);
        }
        else if (PolygonMission.homeLLA == null) {
            // Home then refers to the same array as droneLLA, not a copy, so a change to one shows
            // in the other.
            PolygonMission.homeLLA = PolygonMission.droneLLA;
        }
    }
    
    // Copies up to three values starting at the given index; a negative index counts from the end.
    private static double[] copyPoint(final double[] p, int start) {
        final double[] r = new double[3];
        // A null array, or a start index at or past the end, returns all zeros.
        if (p != null && p.length > start) {
            if (start < 0) {
                start += p.length;
            }
            int i = 0;
            // Handles a negative offset larger than the array. For example, length 2 with start -3
            // gives -1 and then 0, copying p[0] and p[1] and leaving r[2] at zero.
            start = Math.max(start, 0);
            // The end index is capped at the array length, so a short tail leaves the remaining
            // slots zero. For example, length 5 with start 3 copies only p[3] and p[4].
            for (int end = Math.min(start + 3, p.length), j = start; j < end; ++j, ++i) {
                r[i] = p[j];
            }
        }
        return r;
    }
}
