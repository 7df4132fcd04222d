// Stand-in for the drone SDK's MissionInfoJNI: the waypoint mission handed to its native mission writer (callers read its GUID).
package com.ixteto.internal.mission.v2;

public class MissionInfoJNI {
    public long GUID;
}
