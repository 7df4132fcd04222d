// Stand-in for the older SDK's waypoint path display info FpDispInfo (the native planner's output).
package com.ixteto.internal.mission;

public class FpDispInfo {
}
