// Stand-in for the drone SDK's strip (polyline) mapping mission parameters PolyLineMission: what the path planner reads (positions as latitude, longitude, altitude triples).
package com.ixteto.drone.sdk.algor.bean

class PolyLineMission(
    val anchorLLA_in: DoubleArray? = null,
    val homeLLA: DoubleArray? = null,
    val UAVFlyAlt: Double = 0.0,
    val UAVFlyVel: Double = 0.0,
    val anchor_num_input: Int = 0,
    val scan_mode: Int = 0,
    val cut_interval: Double = 0.0,
    val width_left: Double = 0.0,
    val width_right: Double = 0.0,
    val widthSide: Double = 0.0,
    val overlapSide: Double = 0.0,
    val coverEdge: Int = 0,
    val edgeImgImprove: Int = 0,
    val leftSameRight: Int = 0,
    val widthHead: Double = 0.0,
    val overlapHead: Double = 0.0,
    val centerLine: Int = 0,
    val altOptim: Int = 0,
)
