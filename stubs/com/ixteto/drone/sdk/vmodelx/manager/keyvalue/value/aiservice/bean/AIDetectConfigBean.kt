// Stand-in for the drone SDK's key value AIDetectConfigBean (the fields its callers read and set).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.enums.AiDetectSceneTypeEnum

data class AIDetectConfigBean(
    var lensId: Int = 0,
    var sceneType: AiDetectSceneTypeEnum? = null,
    var targetTypeList: List<Int> = listOf(),
)
