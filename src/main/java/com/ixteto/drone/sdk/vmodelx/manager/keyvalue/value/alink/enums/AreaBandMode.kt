/*
 * Gives a band-mode number for each region prefix code; getAreaMode sorts a code into one of three
 * entries, and the caller reads mode from that entry.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums

/**
 * Description：根据前缀区域码存储频段模式
 */
enum class AreaBandMode(val value: String, val mode: Int) {
    Other("DEFAULT", 5),
    China("CN", 7),
    Thailand("TH", 5),
    Pakistan("PK", 5),
    India("IN", 5),
    Australian("AU", 5),
    EuropeanUnion("", 5),
    Korea("KR", 5),
    Philippines("PH", 7),
    TaiWan("TW", 7),
    HongKong("HK", 7),
    NorthAmerica("US", 7),
    Guam("GU", 7),
    Russia("RU", 7),
    Japan("JP", 1);

    companion object {
        /**
         * Matching is case-sensitive: "JP" gives Japan (mode 1), "CN" and the six codes beside it
         * give HongKong (mode 7), and any other string, "TH" included, gives Other (mode 5).
         */
        fun getAreaMode(value: String): AreaBandMode {
            return when (value) {
                Japan.value -> {
                    Japan
                }
                Philippines.value, TaiWan.value, HongKong.value, NorthAmerica.value, Guam.value, Russia.value, China.value -> {
                    HongKong
                }
                else -> {
                    Other
                }
            }
        }
    }

}
