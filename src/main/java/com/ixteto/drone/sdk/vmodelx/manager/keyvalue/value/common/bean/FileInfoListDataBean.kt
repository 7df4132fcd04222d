/*
 * Wraps a list of file records, and equality compares the whole list.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

data class FileInfoListDataBean(
    val fileInfoList: List<FileInfoDataBean>
)
