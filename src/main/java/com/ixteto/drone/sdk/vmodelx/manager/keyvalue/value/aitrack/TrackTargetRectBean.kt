/*
 * Holds one track target: a rectangle given by its start point and size, plus lens id, detection
 * scene type and object id; the rectangle is fixed once built, while the other three can be
 * reassigned.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aitrack

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.enums.AiDetectSceneTypeEnum

data class TrackTargetRectBean(val startX: Float = 0f, val startY: Float = 0f, val width: Float = 0f, val height: Float = 0f,
                               var lensId: Int? = null, var sceneType: AiDetectSceneTypeEnum,
                               var objectId: Int? = 0){
    /**
     * Zero rectangle, lens and object id 0, scene UNRECOGNIZED.
     */
    constructor(): this(0f,0f,0f,0f,0,AiDetectSceneTypeEnum.UNRECOGNIZED,0)
    /**
     * Leaves lensId null, so the converter's pack omits the lens id.
     */
    constructor(startX: Float, startY: Float, width: Float, height: Float, objectId: Int?): this(startX,startY,width,height,null,AiDetectSceneTypeEnum.UNRECOGNIZED, objectId)
}
