/*
 * Immutable record of one file's type code, name, MD5 text and version string.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

data class FileInfoDataBean(
    val fileType: Int,
    val fileName: String,
    val fileMd5: String,
    val fileVersion: String
)
