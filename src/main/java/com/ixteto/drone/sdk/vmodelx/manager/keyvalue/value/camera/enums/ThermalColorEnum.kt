/*
 * Maps integer thermal color codes to constants and back. The codes form two blocks, 0 to 9 and 30
 * to 39, plus 255 for UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class ThermalColorEnum(var value: Int) {
    WHITE_HOT(0), BLACK_HOT(1), RAINBOW(2), RAIN_HC(3), IRON_BOW(4), LAVA(5), ARCTIC(6), GLOW_BOW(7), GRADED_FIRE(8),HOTTEST(9),
    GD_WHITE_HOT(30),GD_HOT_BLACK(31),GD_RAINBOW_1(32),GD_RAINBOW_2(33),GD_IRON_BOW(34),GD_LAVA(35),GD_ARCTIC(36),
    GD_IRON_HOT(37),GD_MEDICAL(38),GD_RED(39),UNKNOWN(255);

    companion object {
        /**
         * Codes in the gap between the blocks, such as 20, return UNKNOWN, as does any other
         * unmatched code.
         */
        fun findEnum(value: Int): ThermalColorEnum {
            for (tce in values()) {
                if (tce.value == value) {
                    return tce
                }
            }
            return UNKNOWN
        }
    }

}
