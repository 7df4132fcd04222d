/*
 * Converts imagery layer metadata between the hub model and the downloaded-layer storage record,
 * copying each field one to one. convertToDb builds a DownloadedImageryLayer from the metadata.
 * convertToDomain rebuilds BaseOpsHubImageryLayersMetadata from that record and wraps it in a
 * BaseOpsHubImageryLayer.
 */
package com.selbenex.pilotcore.model

import com.selbenex.pilotcore.model.hub.ops.BaseOpsHubImageryLayer
import com.selbenex.pilotcore.model.hub.ops.response.BaseOpsHubImageryLayersMetadata
import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayer
import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayerMetadata
import com.selbenex.pilotkit.model.map.DownloadedImageryLayer

object DbDataMapper {

    /**
     * A null id becomes an empty string through orEmpty, and every other field is passed through
     * unchanged.
     */
    fun convertToDb(item: OpsHubImageryLayerMetadata):
            DownloadedImageryLayer = DownloadedImageryLayer(
        id = item.id.orEmpty(),
        createDate = item.createDate,
        createUserId = item.createUserId,
        modifiedDate = item.modifiedDate,
        modifiedUserId = item.modifiedUserId,
        name = item.name,
        description = item.description,
        organizationId = item.organizationId,
        teamIds = item.teamIds,
        url = item.url,
        extent = item.extent,
        parentLayerId = item.parentLayerId,
        status = item.status,
        captureDate = item.captureDate
    )

    /**
     * Copies the stored id back as it is, so metadata that entered convertToDb with a null id
     * comes back with an empty id rather than null.
     */
    fun convertToDomain(item: DownloadedImageryLayer):
            OpsHubImageryLayer = BaseOpsHubImageryLayer(
        BaseOpsHubImageryLayersMetadata(
            id = item.id,
            createDate = item.createDate,
            createUserId = item.createUserId,
            modifiedDate = item.modifiedDate,
            modifiedUserId = item.modifiedUserId,
            name = item.name,
            description = item.description,
            organizationId = item.organizationId,
            teamIds = item.teamIds,
            url = item.url,
            extent = item.extent,
            parentLayerId = item.parentLayerId,
            status = item.status,
            captureDate = item.captureDate
        )
    )
}
