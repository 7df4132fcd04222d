// Stand-in for the older SDK's strip mapping path result PolyLineResult (the native planner's output).
package com.ixteto.internal.mission;

public class PolyLineResult extends PathPlanningResult {
}
