// Stand-in for the drone SDK's mission file description MissionFileInfo, sent with a mission transfer request.
package com.ixteto.IxtetoNet2.aircraft.mission.engine;

public class MissionFileInfo {
}
