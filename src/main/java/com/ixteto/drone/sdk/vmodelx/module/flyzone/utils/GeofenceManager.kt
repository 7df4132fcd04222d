/*
 * Converts temporary fly-zone results into a NoFlyAreaBaseBean holding one detail entry per
 * drawable area. The public converter walks each top-level area and, where present, its sub-areas,
 * copying position, colour, height, level and shape into a fresh NoFlyAreaBean. For levels 0 and 3
 * it remaps shape codes and takes height from the ceiling. Polygons of up to 30 points are stored
 * as coordinate pairs, while longer ones go through polygon2Circle, which replaces them with an
 * enclosing circle. The object keeps no state between calls.
 */
package com.ixteto.drone.sdk.vmodelx.module.flyzone.utils

import com.ixteto.drone.sdk.vmodelx.module.flyzone.bean.FlyZoneResult
import com.ixteto.msdk.lib.domain.model.map.data.IxtetoLatLng
import com.ixteto.msdk.lib.domain.model.noFlyZone.NoFlyAreaBaseBean

object GeofenceManager {
    /**
     * A null or empty input still yields a bean whose areas is an empty list, never null; output
     * order follows input order, with sub-areas flattened in place of their parent.
     */
    fun transTempNfzToFileData(list:MutableList<FlyZoneResult.FlyZoneArea>?):NoFlyAreaBaseBean{
        val noFlyAreaBaseBean = NoFlyAreaBaseBean()
        val noFlyAreaDetailBeanList: MutableList<NoFlyAreaBaseBean.NoFlyAreaDetailBean> = ArrayList()
        if (!list.isNullOrEmpty()) {
            for (areas in list) {
                val subList = areas.sub_areas
                // An area with sub-areas produces no entry of its own: only its sub-areas are
                // emitted, so the parent's colour, height and shape are dropped.
                if (subList.isNullOrEmpty()) {
                    // 非组合禁飞区
                    val detailBean = NoFlyAreaBaseBean.NoFlyAreaDetailBean()
                    val flyAreaBean = NoFlyAreaBaseBean.NoFlyAreaBean()
                    flyAreaBean.color = areas.area_color
                    flyAreaBean.height = areas.area_height
                    flyAreaBean.level = areas.level
                    flyAreaBean.lat = areas.latitude
                    flyAreaBean.lng = areas.longitude
                    flyAreaBean.radius = areas.area_radius
                    flyAreaBean.shape = areas.area_shape
                    // Levels 1 and 2 keep the raw shape; levels 0 and 3 map shape 0 to 2 and 1 to
                    // 3 and keep any other value. Any other level keeps the shape assigned just
                    // above. For example, level 3 with area_shape 1 ends as shape 3.
                    when (areas.level) {
                        1, 2 -> {
                            flyAreaBean.shape = areas.area_shape
                        }
                        3, 0 -> {
                            if (areas.area_shape == 0) {
                                flyAreaBean.shape = 2
                            } else if (areas.area_shape == 1) {
                                flyAreaBean.shape = 3
                            } else {
                                flyAreaBean.shape = areas.area_shape
                            }
                        }
                    }
                    // For these two levels the ceiling replaces area_height set earlier, so height
                    // carries different source fields depending on level.
                    if (areas.level == 0 || areas.level == 3) {
                        flyAreaBean.height = areas.ceiling
                    }
                    // The type field is filled from floor for every level.
                    flyAreaBean.type = areas.floor
                    val polygonPoints = areas.polygon_points
                    if (!polygonPoints.isNullOrEmpty()) {
                        // 如果点的数量超过30个,按闭合多边形的最大外接圆计算,重新显示
                        if (polygonPoints.size > 30) {
                            // Reached with 31 or more points; exactly 30 still stays a polygon.
                            // The points are copied into new IxtetoLatLng objects before
                            // conversion, and polygon_points is left unset on this bean.
                            val maxData: MutableList<IxtetoLatLng> = ArrayList()
                            for (ixtetoLatLng in polygonPoints) {
                                maxData.add(IxtetoLatLng(ixtetoLatLng.latitude, ixtetoLatLng.longitude))
                            }
                            polygon2Circle(flyAreaBean, maxData)
                        } else {
                            // This local list shadows the method parameter of the same name inside
                            // this branch only.
                            val list: MutableList<Array<Double?>> = ArrayList()
                            for (ixtetoLatLng in polygonPoints) {
                                val points = arrayOfNulls<Double>(2)
                                // Each point is stored as [longitude, latitude], the reverse of
                                // the IxtetoLatLng argument order.
                                points[0] = ixtetoLatLng.longitude
                                points[1] = ixtetoLatLng.latitude
                                list.add(points)
                            }
                            flyAreaBean.polygon_points = list
                        }
                    }
                    detailBean.area = flyAreaBean
                    noFlyAreaDetailBeanList.add(detailBean)
                } else {
                    // Same conversion as the branch above, but reading the district_* fields of
                    // each sub-area.
                    for (soaArea in subList) {
                        val detailBean = NoFlyAreaBaseBean.NoFlyAreaDetailBean()
                        val flyAreaBean = NoFlyAreaBaseBean.NoFlyAreaBean()
                        flyAreaBean.color = soaArea.district_color
                        flyAreaBean.height = soaArea.district_height
                        flyAreaBean.level = soaArea.district_level
                        flyAreaBean.lat = soaArea.latitude
                        flyAreaBean.lng = soaArea.longitude
                        flyAreaBean.radius = soaArea.district_radius
                        flyAreaBean.shape = soaArea.district_shape
                        when (soaArea.district_level) {
                            1, 2 -> {
                                flyAreaBean.shape = soaArea.district_shape
                            }
                            3, 0 -> {
                                if (soaArea.district_shape == 0) {
                                    flyAreaBean.shape = 2
                                } else if (soaArea.district_shape == 1) {
                                    flyAreaBean.shape = 3
                                } else {
                                    flyAreaBean.shape = soaArea.district_shape
                                }
                            }
                        }
                        if (soaArea.district_level == 0 || soaArea.district_level == 3) {
                            flyAreaBean.height = soaArea.ceiling
                        }
                        flyAreaBean.type = soaArea.floor
                        val polygonPoints = soaArea.polygon_points
                        if (!polygonPoints.isNullOrEmpty()) {
                            // 如果点的数量超过30个,按闭合多边形的最大外接圆计算,重新显示
                            if (polygonPoints.size > 30) {
                                val maxData: MutableList<IxtetoLatLng> = ArrayList()
                                for (ixtetoLatLng in polygonPoints) {
                                    maxData.add(IxtetoLatLng(ixtetoLatLng.latitude, ixtetoLatLng.longitude))
                                }
                                // polygon2Circle reads the shape already remapped by level, so its
                                // own remap builds on that result.
                                polygon2Circle(flyAreaBean, maxData)
                            } else {
                                val list: MutableList<Array<Double?>> = ArrayList()
                                for (ixtetoLatLng in polygonPoints) {
                                    val points = arrayOfNulls<Double>(2)
                                    points[0] = ixtetoLatLng.longitude
                                    points[1] = ixtetoLatLng.latitude
                                    list.add(points)
                                }
                                flyAreaBean.polygon_points = list
                            }
                        }
                        detailBean.area = flyAreaBean
                        noFlyAreaDetailBeanList.add(detailBean)
                    }
                }
            }
        }
        // Assigned unconditionally, so callers can iterate areas without a null check.
        noFlyAreaBaseBean.areas = noFlyAreaDetailBeanList
        return noFlyAreaBaseBean
    }
    /**
     * 将多边形按最大外接圆转化为圆形进行展示,适用于禁飞最大点数超过30个点的情况
     */
    private fun polygon2Circle(
        flyAreaBean: NoFlyAreaBaseBean.NoFlyAreaBean,
        polygonPoints: List<IxtetoLatLng>
    ) {
        // The centre is the plain mean of the vertex coordinates, not the area centroid, so
        // unevenly spaced vertices pull it toward denser edges.
        var sumLat = 0.0
        var sumLng = 0.0
        polygonPoints.forEach {
            sumLat += it.latitude
            sumLng += it.longitude
        }
        // Callers only pass lists of more than 30 points, so the division never sees a zero size
        // here.
        val avrLat = sumLat / polygonPoints.size
        val avrLng = sumLng / polygonPoints.size
        var maxRadius = 0
        polygonPoints.forEach {
            // toInt drops the fraction, so a farthest distance of 152.9 gives a radius of 152; the
            // radius is the largest vertex distance from the mean point.
            val distance = DistanceUtils.getDistance(avrLat, avrLng, it.latitude, it.longitude).toInt()
            if (distance > maxRadius) maxRadius = distance
        }
        // These overwrite the lat, lng and radius copied from the source area earlier.
        flyAreaBean.lat = avrLat
        flyAreaBean.lng = avrLng
        flyAreaBean.radius = maxRadius
        // Shape 3, such as a level 0 or 3 area whose raw shape was 1, becomes 2; every other
        // shape, including an earlier 2, becomes 0.
        if (flyAreaBean.shape == 3) {
            // 形状3转化为形状2的圆形
            flyAreaBean.shape = 2
        } else {
            //多边形转化为圆形
            flyAreaBean.shape = 0
        }
    }
}
