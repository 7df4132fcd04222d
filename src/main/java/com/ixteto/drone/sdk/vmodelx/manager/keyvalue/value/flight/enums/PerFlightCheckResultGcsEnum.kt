/*
 * Holds two decoders for pre-flight check results: findEnum takes a plain code 0 to 6, while
 * intConvertEnum reads a bitmask. Each maps its input to exactly one constant, so at most one
 * failure reason is reported.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

enum class PerFlightCheckResultGcsEnum(var value: Int) {
    CAN_FLIGHT(0),
    VISION_NO_FLIGHT(1),
    RADAR_NO_FLIGHT(2),
    FLIGHT_NO_FLIGHT(3),
    RTK_NO_FLIGHT(4),
    PLAN_NO_FLIGHT(5),
    CAMERA_NO_FLIGHT(6)
    ;

    companion object {
        fun findEnum(value: Int): PerFlightCheckResultGcsEnum {
            for (e in values()) {
                if (e.value == value) return e
            }

            // Codes outside 0..6 fall back to CAN_FLIGHT.
            return CAN_FLIGHT
        }

        /**
         * bit0: 视觉
         bit1：雷达
         bit2：飞控bit3：rtk
         bit4：航线
         bit5: 相机
         */
        fun intConvertEnum(value: Int): PerFlightCheckResultGcsEnum {
            // Each bitN keeps only bit N of the mask; bit 0 is tested inline below.
            val bit1 = value and 0b00000010

            val bit2 = value and 0b00000100

            val bit3 = value and 0b00001000

            val bit4 = value and 0b00010000

            val bit5 = value and 0b00100000
            // Bits are tested from lowest to highest and the first set one wins; for example, 10
            // (0b00001010) has bits 1 and 3 set and yields RADAR_NO_FLIGHT.
            if (value and 0b00000001 != 0) {
                return VISION_NO_FLIGHT
            }
            if (bit1 != 0) {
                return RADAR_NO_FLIGHT
            }
            if (bit2 != 0) {
                return FLIGHT_NO_FLIGHT
            }
            if (bit3 != 0) {
                return RTK_NO_FLIGHT
            }
            if (bit4 != 0) {
                return PLAN_NO_FLIGHT
            }
            if (bit5 != 0) {
                return CAMERA_NO_FLIGHT
            }

            // Reached when bits 0 to 5 are all clear; higher bits are ignored, so 64 also gives
            // CAN_FLIGHT.
            return CAN_FLIGHT
        }
    }
}
