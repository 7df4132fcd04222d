// Stand-in for the drone SDK's key value ObjectBean (the fields its callers read and set).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.bean

/** The tracked object; the box on the picture's 0..1 scale. */
data class ObjectBean(
    var objectId: Int = 0,
    var confidence: Int = 0,
    var startX: Float = 0f,
    var startY: Float = 0f,
    var width: Float = 0f,
    var height: Float = 0f,
)
