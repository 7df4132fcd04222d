/*
 * Lists the discrete ISO values the code recognises and converts between a raw integer and its
 * constant. Each constant's value is the ISO number itself: ISO_0 holds 0, and ISO_UNKNOWN holds
 * -1 as the sentinel that find returns for unmatched input.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class ImageISOEnum(val value: Int) {
    ISO_0(0),
    ISO_100(100),
    ISO_200(200),
    ISO_400(400),
    ISO_800(800),
    ISO_1600(1600),
    ISO_2400(2400),
    ISO_3200(3200),
    ISO_4800(4800),
    ISO_6400(6400),
    ISO_12800(12800),
    ISO_17200(17200),
    ISO_21600(21600),
    ISO_25600(25600),
    ISO_30400(30400),
    ISO_34800(34800),
    ISO_39600(39600),
    ISO_44000(44000),
    ISO_48000(48000),
    ISO_52000(52000),
    ISO_56000(56000),
    ISO_60000(60000),
    ISO_64000(64000),
    ISO_UNKNOWN(-1);

    /**
     * Prints the bare number rather than the constant name, so ISO_3200 shows as 3200 and
     * ISO_UNKNOWN as -1.
     */
    override fun toString(): String {
        return value.toString()
    }

    companion object {
        /**
         * Matches exactly only: 150 lies between ISO_100 and ISO_200 but returns ISO_UNKNOWN
         * rather than a neighbour.
         */
        fun find(value: Int): ImageISOEnum {
            for (iisoe in values()) {
                if (iisoe.value == value) return iisoe
            }
            return ISO_UNKNOWN
        }

    }
}
