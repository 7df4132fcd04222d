/*
 * Maps an integer modem-mode code to its enum constant by linear scan.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.enums

enum class ModemModeEnum(var value: Int) {
    P2P_MASTER_SLAVE_MODE(0x01),
    MESH_MODE(0x03),
    UNKNOWN(0x04);

    companion object {
        fun findEnum(value: Int): ModemModeEnum {
            values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            // UNKNOWN carries 0x04, so both findEnum(0x04) and an unlisted code like 0x02 return
            // it.
            return UNKNOWN
        }
    }
}
