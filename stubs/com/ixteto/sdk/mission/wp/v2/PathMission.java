// Stand-in for the drone SDK's waypoint path request PathMission, handed to the native planner as it is.
package com.ixteto.sdk.mission.wp.v2;

public class PathMission {
}
