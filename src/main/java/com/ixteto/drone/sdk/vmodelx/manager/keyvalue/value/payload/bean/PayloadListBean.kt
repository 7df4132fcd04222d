/*
 * Wraps a list of PayloadInfoBean records as one value.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean

data class PayloadListBean(val payloadList: List<PayloadInfoBean>)
