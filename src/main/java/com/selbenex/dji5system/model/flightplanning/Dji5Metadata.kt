/*
 * Maps a connected aircraft's product type, camera type and gimbal index to a fixed set of integer
 * codes and behaviour flags, held in an immutable Dji5Metadata value. getMetadata dispatches on
 * product type to one private builder per aircraft family. Some families choose an entry by camera
 * alone. The M300, M350 and M400 builders combine a shared drone code with a per-camera payload
 * code from getPayload and a position taken from the index. After lookup, copyForP1 lets a caller
 * adjust the payload sub-code from a lens name.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.common.extension.toPayloadPosition
import dji.sdk.keyvalue.value.camera.CameraType
import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.sdk.keyvalue.value.product.ProductType

data class Dji5Metadata(val droneEnumValue: Int,
                        val droneSubEnumValue: Int,
                        val payloadEnumValue: Int,
                        val payloadSubEnumValue: Int,
                        val payloadPositionIndex: Int,
                        val requireBatchUpload: Boolean = true,
                        val isP1: Boolean = false,
                        val requirePoiForHeadingFollowWayline: Boolean = true,
                        val isDsr: Boolean = false) {
    /**
     * Sets payloadSubEnumValue from the lens name and keeps every other field; it does not check
     * isP1 itself. Matching is by substring and in order, so a name containing "50mm" gives 2, one
     * containing "35mm" gives 1, and any other gives 0. A name containing both gives 2.
     */
    fun copyForP1(name: String): Dji5Metadata {
        return this.copy(
            payloadSubEnumValue = when {
                name.contains("50mm") -> 2
                name.contains("35mm") -> 1
                else -> 0
            }
        )
    }

    companion object {
        /**
         * Fallback value whose fields and defaults are identical to the M30 entry built by
         * getMatrice30.
         */
        val unknown = Dji5Metadata(
            droneEnumValue = 67,
            droneSubEnumValue = 0,
            payloadEnumValue = 52,
            payloadSubEnumValue = 0,
            payloadPositionIndex = 0
        )

        /**
         * Returns null for unlisted product types, and for unlisted cameras in the Matrice 4,
         * Mavic 3 and M30 branches. The other branches always return a value, and the Mini 4 Pro
         * branch ignores both camera and index.
         */
        fun getMetadata(productType: ProductType, camera: CameraType, index: ComponentIndexType) = when (productType) {
            ProductType.DJI_MINI_4_PRO -> getMini4Pro()
            ProductType.DJI_MATRICE_4_SERIES, ProductType.DJI_MATRICE_4D_SERIES -> getMatrice4(camera)
            ProductType.DJI_MAVIC_3_ENTERPRISE_SERIES -> getMavic3(camera)
            ProductType.M30_SERIES -> getMatrice30(camera)
            ProductType.M300_RTK -> getMatrice300(camera, index)
            ProductType.M350_RTK -> getMatrice350(camera, index)
            ProductType.DJI_MATRICE_400 -> getMatrice400(camera, index)
            else -> null
        }

        /**
         * The only entry that turns off requirePoiForHeadingFollowWayline; every other entry keeps
         * the default of true.
         */
        private fun getMini4Pro(): Dji5Metadata = Dji5Metadata(
            droneEnumValue = 68,
            droneSubEnumValue = 0,
            payloadEnumValue = 0,
            payloadSubEnumValue = 0,
            payloadPositionIndex = 0,
            requirePoiForHeadingFollowWayline = false
        )

        /**
         * The drone code 77 is shared here, and the camera selects the sub-code and payload code.
         */
        private fun getMavic3(camera: CameraType): Dji5Metadata? = when (camera) {
            CameraType.M3E -> Dji5Metadata(
                droneEnumValue = 77,
                droneSubEnumValue = 0,
                payloadEnumValue = 66,
                payloadSubEnumValue = 0,
                payloadPositionIndex = 0
            )

            CameraType.M3T -> Dji5Metadata(
                droneEnumValue = 77,
                droneSubEnumValue = 1,
                payloadEnumValue = 67,
                payloadSubEnumValue = 0,
                payloadPositionIndex = 0
            )

            CameraType.M3TA -> Dji5Metadata(
                droneEnumValue = 77,
                droneSubEnumValue = 3,
                payloadEnumValue = 129,
                payloadSubEnumValue = 0,
                payloadPositionIndex = 0
            )

            else -> null
        }

        private fun getMatrice30(camera: CameraType): Dji5Metadata? = when (camera) {
            CameraType.M30 -> Dji5Metadata(
                droneEnumValue = 67,
                droneSubEnumValue = 0,
                payloadEnumValue = 52,
                payloadSubEnumValue = 0,
                payloadPositionIndex = 0
            )

            CameraType.M30T -> Dji5Metadata(
                droneEnumValue = 67,
                droneSubEnumValue = 1,
                payloadEnumValue = 53,
                payloadSubEnumValue = 0,
                payloadPositionIndex = 0
            )

            else -> null
        }

        /**
         * The M300 and M350 builders differ only in drone code. Both turn off batch upload, take
         * the position straight from the index's enum ordinal, and set isP1 only for ZENMUSE_P1.
         */
        private fun getMatrice300(camera: CameraType, index: ComponentIndexType): Dji5Metadata = Dji5Metadata(
            droneEnumValue = 60,
            droneSubEnumValue = 0,
            payloadEnumValue = camera.getPayload(),
            payloadSubEnumValue = 0,
            payloadPositionIndex = index.ordinal,
            requireBatchUpload = false,
            isP1 = camera == CameraType.ZENMUSE_P1
        )

        private fun getMatrice350(camera: CameraType, index: ComponentIndexType): Dji5Metadata = Dji5Metadata(
            droneEnumValue = 89,
            droneSubEnumValue = 0,
            payloadEnumValue = camera.getPayload(),
            payloadSubEnumValue = 0,
            payloadPositionIndex = index.ordinal,
            requireBatchUpload = false,
            isP1 = camera == CameraType.ZENMUSE_P1
        )

        /**
         * Matches the M300 and M350 builders except for the position. Here it comes from
         * toPayloadPosition for DJI_MATRICE_400 instead of the ordinal.
         */
        private fun getMatrice400(camera: CameraType, index: ComponentIndexType): Dji5Metadata = Dji5Metadata(
            droneEnumValue = 103,
            droneSubEnumValue = 0,
            payloadEnumValue = camera.getPayload(),
            payloadSubEnumValue = 0,
            payloadPositionIndex = index.toPayloadPosition(ProductType.DJI_MATRICE_400),
            requireBatchUpload = false,
            isP1 = camera == CameraType.ZENMUSE_P1
        )

        /**
         * The Matrice 4 and 4D series share this branch, so the camera alone decides the drone
         * code: M4E and M4T get 99, and M4D and M4TD get 100.
         */
        private fun getMatrice4(camera: CameraType): Dji5Metadata? = when (camera) {
            CameraType.M4D -> Dji5Metadata(
                droneEnumValue = 100,
                droneSubEnumValue = 0,
                payloadEnumValue = 98,
                payloadSubEnumValue = 0,
                payloadPositionIndex = 0
            )

            CameraType.M4E -> Dji5Metadata(
                droneEnumValue = 99,
                droneSubEnumValue = 0,
                payloadEnumValue = 88,
                payloadSubEnumValue = 0,
                payloadPositionIndex = 0
            )

            CameraType.M4T -> Dji5Metadata(
                droneEnumValue = 99,
                droneSubEnumValue = 1,
                payloadEnumValue = 89,
                payloadSubEnumValue = 0,
                payloadPositionIndex = 0
            )

            CameraType.M4TD -> Dji5Metadata(
                droneEnumValue = 100,
                droneSubEnumValue = 1,
                payloadEnumValue = 99,
                payloadSubEnumValue = 0,
                payloadPositionIndex = 0
            )

            else -> null
        }

        /**
         * Any camera not listed falls back to 42, the same code as ZENMUSE_H20, so an unlisted
         * payload produces the same output as an H20.
         */
        private fun CameraType.getPayload() = when (this) {
            CameraType.ZENMUSE_X30 -> 20
            CameraType.ZENMUSE_L1 -> 90742
            CameraType.ZENMUSE_H20 -> 42
            CameraType.ZENMUSE_H20N -> 61
            CameraType.ZENMUSE_H20T -> 43
            CameraType.ZENMUSE_H30 -> 82
            CameraType.ZENMUSE_H30T -> 83
            CameraType.ZENMUSE_P1 -> 50
            else -> 42
        }
    }
}
