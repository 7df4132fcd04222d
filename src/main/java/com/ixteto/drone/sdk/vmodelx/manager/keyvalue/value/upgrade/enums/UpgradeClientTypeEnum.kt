/*
 * Maps integer client-type codes to constants: findEnum returns the first declared match, so 0
 * yields CLIENT_TYPE_GND, and unmatched codes also yield CLIENT_TYPE_GND.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums

enum class UpgradeClientTypeEnum(var value: Int) {
    CLIENT_TYPE_GND(0),
    CLIENT_TYPE_SKY(1),
    CLIENT_BASE_STATION(0);

    companion object {
        fun findEnum(value: Int): UpgradeClientTypeEnum {
            for (ucte in values()) {
                if (ucte.value == value) return ucte
            }
            return CLIENT_TYPE_GND
        }
    }
}
