// Stand-in for the drone SDK's key value DetectTargetListBean (the fields its callers read and set).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.bean

data class DetectTargetListBean(var infoList: List<DetectObjectBean> = listOf())
