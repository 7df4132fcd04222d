// Stand-in for the drone SDK's FieldMap: one entry of a flight record file's key map (name, its UTF-8 length, type code).
package com.ixteto.drone.sdk.vmodelx.module.record.bean

data class FieldMap(val name: String, val nameLength: Int, val dataType: Byte)
