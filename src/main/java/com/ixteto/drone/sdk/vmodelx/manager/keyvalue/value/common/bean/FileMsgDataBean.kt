/*
 * Pairs a file type code with a file name, and both are required.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

data class FileMsgDataBean(
    val fileType: Int,
    val fileName: String
)
