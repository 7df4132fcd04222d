// Stand-in for the drone SDK's enum MeshPairStateEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.netmesh

enum class MeshPairStateEnum(val value: Int) {
    SUCCESS(0),
    UNKNOWN(-1),
    ;

    companion object {
        @JvmStatic
        fun findEnum(value: Int): MeshPairStateEnum = entries.firstOrNull { it.value == value } ?: UNKNOWN
    }
}
