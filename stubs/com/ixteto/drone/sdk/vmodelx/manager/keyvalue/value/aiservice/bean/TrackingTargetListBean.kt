// Stand-in for the drone SDK's key value TrackingTargetListBean (the fields its callers read and set).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.bean

data class TrackingTargetListBean(var infoList: List<ObjectBean>? = null)
