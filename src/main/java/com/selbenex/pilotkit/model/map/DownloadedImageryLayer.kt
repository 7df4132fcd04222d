/*
 * Holds one downloaded imagery layer record: only id is required, every other field may be null,
 * and the dates are Long values.
 */
package com.selbenex.pilotkit.model.map

data class DownloadedImageryLayer(
    val id: String,
    val createDate: Long?,
    val createUserId: String?,
    val modifiedDate: Long?,
    val modifiedUserId: String?,
    val name: String?,
    val description: String?,
    val organizationId: String?,
    val teamIds: List<String>?,
    val url: String?,
    val extent: String?,
    val parentLayerId: String?,
    val status: String?,
    val captureDate: Long?
)
