/*
 * Describes each video resolution by width, height, a display label and a width-x-height ID, and
 * looks up constants by dimensions or by ID. The label is not unique (VR_4000_3000 and
 * VR_3840_2160 both use 4K), so no lookup uses it.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class VideoResolutionEnum(var width: Int, var height: Int, var string: String, var vrID: String) {

    VR_4000_3000(4000, 3000, "4K", "4000x3000"),
    VR_1920_1200(1920, 1200, "1200P", "1920x1200"),
    VR_1920_1080(1920, 1080, "1080P", "1920x1080"),
    VR_7680_4320(7680, 4320, "8K", "7680x4320"),
    VR_3840_2160(3840, 2160, "4K", "3840x2160"),
    VR_640_512(640, 512, "640x512", "640x512"),
    VR_800_600(	800, 600, "800x600", "800x600"),
    VR_2720_2040(	2720, 2040, "2.7K", "2720x2040"),
    VR_2400_1800(	2400, 1800, "2.4K", "2400x1800"),
    VR_UNKNOWN(0, 0, "unknown","unknown");


    companion object {
        /**
         * Matches width and height as an ordered pair. For example, (1920, 1080) gives
         * VR_1920_1080, (1080, 1920) gives VR_UNKNOWN, and (0, 0) matches VR_UNKNOWN itself.
         */
        fun findEnum(width: Int, height: Int): VideoResolutionEnum {
            for (vre in values()) {
                if (vre.width == width && vre.height == height) {
                    return vre
                }
            }
            return VR_UNKNOWN
        }

        /**
         * Compares the ID exactly, so 1920X1080 with a capital X finds no match and returns
         * VR_UNKNOWN.
         */
        fun findEnum(vrID: String):VideoResolutionEnum{
            for (vre in values()){
                if(vre.vrID == vrID){
                    return vre
                }
            }
            return VR_UNKNOWN
        }
    }
}
