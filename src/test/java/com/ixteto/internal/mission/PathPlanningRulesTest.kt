package com.ixteto.internal.mission

import com.ixteto.sdk.mission.wp.PathResultMission
import com.ixteto.sdk.mission.wp.PolygonMission
import com.ixteto.sdk.mission.wp.enums.MissionFinishActionType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** Rules of the older SDK's path planning: planner arrays read as map points, and home filled in before planning. */
class PathPlanningRulesTest {

    @Test
    fun plannerArraysBecomeMapPointsAndStatistics() {
        val result = PathPlanningResult()
        result.setWhiteLineList(doubleArrayOf(30.1, 120.2, 50.0, Double.NaN, 120.3, 50.0))
        result.setDirectionList(doubleArrayOf(30.1, 120.2, 50.0, 90.0))
        result.setTimeLengthList(doubleArrayOf(0.0, 0.0, 10.0, 1.0, 20.0, 2.0, 30.0, 3.0))

        val route = result.getWhiteLatLngList()
        assertEquals(1, route.size)
        assertEquals(50f, route[0].altitude)
        assertEquals(90.0, result.getDirectionLatLngList()[0].azimuth, 0.0)
        assertArrayEquals(doubleArrayOf(10.0, 20.0), result.getPointLengthList(), 0.0)
        assertArrayEquals(doubleArrayOf(1.0, 2.0), result.getPointTimeList(), 0.0)

        result.mission = PathResultMission().apply { Pts4PlotLLA = doubleArrayOf(31.0, 121.0, 60.0) }
        assertEquals(31.0, result.getWhiteLatLngList().single().latitude, 0.0)
    }

    @Test
    fun ensureHomeFillsDroneAndHomeFromVertices() {
        val vertexs = doubleArrayOf(1.0, 2.0, 3.0, 4.0, 5.0, 6.0)
        val returning = PolygonMission().apply { this.vertexs = vertexs }
        MissionTempCreator.ensureHome(returning)
        assertArrayEquals(doubleArrayOf(1.0, 2.0, 3.0), returning.droneLLA, 0.0)
        assertSame(returning.droneLLA, returning.homeLLA)

        val hovering = PolygonMission().apply {
            this.vertexs = vertexs
            homeLLA = doubleArrayOf(9.0, 9.0, 9.0)
            finishAction = MissionFinishActionType.HOVER.value
        }
        MissionTempCreator.ensureHome(hovering)
        assertArrayEquals(doubleArrayOf(4.0, 5.0, 6.0), hovering.homeLLA, 0.0)
    }
}
