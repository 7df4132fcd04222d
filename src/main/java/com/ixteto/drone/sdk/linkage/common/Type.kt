/*
 * Lists device and connection categories, each tied to a string label, and parses a label back
 * into its constant.
 */
package com.ixteto.drone.sdk.linkage.common

import java.io.IOException

/**
 * The label is private, so outside code reaches it only through get.
 */
enum class Type constructor(private val type: String) {

    DEV_WIFI("WIFI"),
    DEV_USB_HOST("USB_HOST"),
    DEV_REMOTER("REMOTER"),
    DEV_DRONE("DRONE"),
    DEV_NEST("NEST"),

    DEV_USB_ACCESSORY("USB_ACCESSORY"),

    SWITCH_MODE("SWITCH_MODE"),

    DEV_BASE_STATION("BASE_STATION");

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        operator fun get(type: String): Type {

            // Exact, case-sensitive match on the labels listed; any other string throws IOException.
            return when (type) {
                // Matching compares against the label, not the constant name: "WIFI" gives
                // DEV_WIFI, while "DEV_WIFI" throws.
                DEV_WIFI.type -> DEV_WIFI
                DEV_USB_HOST.type -> DEV_USB_HOST
                // The branches are listed in a different order from the declarations, but every
                // label is distinct, so the order changes no result.
                DEV_USB_ACCESSORY.type -> DEV_USB_ACCESSORY
                DEV_REMOTER.type -> DEV_REMOTER
                DEV_DRONE.type -> DEV_DRONE
                DEV_NEST.type -> DEV_NEST
                SWITCH_MODE.type -> SWITCH_MODE
                DEV_BASE_STATION.type -> DEV_BASE_STATION
                else -> throw IOException("Not found type $type")
            }
        }
    }

}
