// Stand-in for the SDK's native mission/NFZ library NativeHelper (no native library here: nothing is written, no path is planned).
package com.ixteto.internal.mission.v2;

import com.ixteto.msdk.lib.domain.model.noFlyZone.AuthAreaBean;
import com.ixteto.sdk.mission.wp.PathResultMission;
import com.ixteto.sdk.mission.wp.v2.PathMission;

import java.util.ArrayList;

public class NativeHelper extends com.ixteto.internal.mission.NativeHelper {

    public static PathResultMission getWaypointPath(PathMission mission) {
        return null;
    }

    /** The native writer's result code; -1: no native writer, nothing written. */
    public static int writeMissionFile(String path, MissionInfoJNI missionInfo) {
        return -1;
    }

    public static void writeNfzFile(String country, String noFlyAreaJson, String filePath) {
    }

    public static boolean writeAuthNfzFile(String file, ArrayList<AuthAreaBean> list, String path) {
        return false;
    }
}
