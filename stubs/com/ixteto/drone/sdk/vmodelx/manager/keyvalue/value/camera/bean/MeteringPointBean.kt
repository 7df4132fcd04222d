// Stand-in for the drone SDK's key value MeteringPointBean (the fields its callers read and set).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

/** A point of the picture on a 0..10000 scale. */
data class MeteringPointBean(var x: Int = 0, var y: Int = 0)
