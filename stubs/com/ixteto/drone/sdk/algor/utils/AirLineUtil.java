// Stand-in for the drone SDK's route helper AirLineUtil: the same work as the older SDK's AirLineCreator and MissionTempCreator.ensureHome.
package com.ixteto.drone.sdk.algor.utils;

import com.ixteto.internal.mission.MissionTempCreator;
import com.ixteto.sdk.mission.wp.AirLineCreator;
import com.ixteto.sdk.mission.wp.PolygonMission;

public class AirLineUtil {
    public static double getSideScanWidth(double height, double hFov) {
        return AirLineCreator.getSideScanWidth(height, hFov);
    }

    public static double getCourseScanWidth(double height, double vFov) {
        return AirLineCreator.getCourseScanWidth(height, vFov);
    }

    public static void ensureHome(PolygonMission mission) {
        MissionTempCreator.ensureHome(mission);
    }
}
