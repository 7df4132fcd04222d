// Stand-in for the older SDK's angled flight path result AngledFlightResult (the native planner's output).
package com.ixteto.internal.mission;

public class AngledFlightResult extends PathPlanningResult {
}
