// Stand-in for the older SDK's planned mission info MsnInfoUsr: a planning result that is also the input of waypoint path planning.
package com.ixteto.internal.mission;

public class MsnInfoUsr extends PathPlanningResult {
}
