/*
 * Holds a cloud API service type and its list of service URLs.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.cloudapi.bean

import com.ixteto.drone.sdk.pbprotocol.cloudapi.CloudApiServiceType

data class CloudApiSetServiceInfoDataBean(
    val type: CloudApiServiceType,
    val serviceUrls: List<String>
)
