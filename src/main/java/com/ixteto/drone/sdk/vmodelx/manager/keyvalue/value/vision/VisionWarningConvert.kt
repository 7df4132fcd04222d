/*
 * Turns a VisionRadarNtfy protobuf, wrapped in Any, into a list of VisionRadarInfoBean with at
 * most one bean per radar entry. Only unpack is overridden. It keeps each entry's timestamp and
 * position and trims the distance list according to the sensor position. A null message gives
 * null, while a message with no radar entries gives an empty list.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision

import ixteto.protocol.VisionMessage
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.bean.VisionRadarInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.enums.VisionSensorPositionEnum
import com.google.protobuf.Any

class VisionWarningConvert : IIxtetoConverter<List<VisionRadarInfoBean>?, VisionMessage.VisionRadarNtfy>() {
    override fun unpack(message: Any?): List<VisionRadarInfoBean>? {
        val ntfy = message?.unpackMessage(VisionMessage.VisionRadarNtfy::class.java)
        if (ntfy != null) {
            val list = mutableListOf<VisionRadarInfoBean>()
            ntfy.radarInfoList?.forEach {
                // Every position other than the four named keeps its full distance list, with no
                // length check.
                when (val vspe = VisionSensorPositionEnum.findEnum(it.position)) {
                    VisionSensorPositionEnum.TOP,
                    VisionSensorPositionEnum.BOTTOM -> {
                        // TOP and BOTTOM keep only index 4, so an entry needs at least 5
                        // distances. With 4 or fewer the entry is skipped and nothing is added.
                        if (it.distancesList.size > 4) {
                            list.add(VisionRadarInfoBean(it.timeStamp, vspe, mutableListOf(it.distancesList[4])))
                        }
                    }
                    VisionSensorPositionEnum.LEFT,
                    VisionSensorPositionEnum.RIGHT -> {
                        // LEFT and RIGHT keep indices 3, 4 and 5, so at least 6 distances are
                        // needed. For example, 8 values keep the fourth to sixth, and 5 values
                        // drop the entry.
                        if (it.distancesList.size > 5) {
                            list.add(
                                VisionRadarInfoBean(
                                    it.timeStamp,
                                    vspe,
                                    mutableListOf(it.distancesList[3], it.distancesList[4], it.distancesList[5])
                                )
                            )
                        }
                    }
                    else -> list.add(VisionRadarInfoBean(it.timeStamp, vspe, it.distancesList))
                }
            }
            // Entries stay in the notification's order, minus any that were skipped for being too
            // short.
            return list
        }
        return null
    }
}
