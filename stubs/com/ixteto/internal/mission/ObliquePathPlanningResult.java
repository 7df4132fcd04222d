// Stand-in for the older SDK's oblique path planning result ObliquePathPlanningResult (the native planner's output).
package com.ixteto.internal.mission;

public class ObliquePathPlanningResult extends PathPlanningResult {
}
