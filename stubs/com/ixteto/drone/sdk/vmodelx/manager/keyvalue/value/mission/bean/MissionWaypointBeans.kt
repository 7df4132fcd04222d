// Stand-in for the drone SDK's waypoint mission values: the mission a command names, its breakpoint answer and its status report
// (no caller reads a member yet).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.bean

interface IMissionWaypointBean

class MissionWaypointBreakRspBean

class MissionWaypointStatusReportNtfyBean
