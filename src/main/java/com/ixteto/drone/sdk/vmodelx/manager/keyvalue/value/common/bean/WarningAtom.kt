/*
 * Holds one warning as the triple of component type, component id and warning id. Equality and
 * hashing both use exactly these three fields, so two atoms built from the same codes match as map
 * keys or set members. Because the fields are var, changing one after insertion into a hashed
 * collection changes its hash.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentIdEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.WaringIdEnum

data class WarningAtom(
        var componentType: DroneComponentEnum = DroneComponentEnum.UNKNOWN,
        var componentId: DroneComponentIdEnum = DroneComponentIdEnum.NONE,
        var warningId: WaringIdEnum = WaringIdEnum.UNKNOWN) {

    override fun toString(): String {
        // Prints each enum's numeric value rather than its constant name, e.g. componentType=1013
        // for TARGET_FCS.
        return "WarningAtom(componentType=${componentType.value}" +
                ",componentId=${componentId.value}" +
                ",warningId=${warningId.value})"
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) { return false}

        if (other !is WarningAtom) {return false}

        if (this === other) { return true }

        return componentType == other.componentType
                && componentId == other.componentId
                && warningId == other.warningId
    }

    override fun hashCode(): Int {
        var result = componentType.hashCode()
        // Folds the fields with the multiplier 31 in a fixed order, so equal atoms always produce
        // equal hashes.
        result = 31 * result + componentId.hashCode()
        result = 31 * result + warningId.hashCode()
        return result
    }
}
