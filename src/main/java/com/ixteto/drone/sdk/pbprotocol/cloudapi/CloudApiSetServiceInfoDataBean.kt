/*
 * Holds a Cloud API service type together with its service URLs.
 */
package com.ixteto.drone.sdk.pbprotocol.cloudapi

data class CloudApiSetServiceInfoDataBean(
    val type: CloudApiServiceType,
    val serviceUrls: List<String>
)
