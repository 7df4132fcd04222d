// Stand-in for the drone SDK's dock value NestMotorInfo (the door and rods as the app sees them).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

import com.ixteto.drone.sdk.vmodelx.nest.entity.DoorStatusEnum
import com.ixteto.drone.sdk.vmodelx.nest.entity.RodStatusEnum

class NestMotorInfo {
    var cabinStatus: DoorStatusEnum? = null
    var cabinAngle = 0
    var cabinLimit = false
    var cabinLimitCode = 0
    var cabinDefault = false
    var cabinScram = false
    var cabinStall = false
    var doorPause = false
    var XBarStatus: RodStatusEnum? = null
    var XBarAngle = 0
    var XBarLimit = false
    var XBarLimitCode = 0
    var XBarDefault = false
    var XBarPause = false
    var XBarScram = false
    var XBarStall = false
    var YBarStatus: RodStatusEnum? = null
    var YBarAngle = 0
    var YBarLimit = false
    var YBarLimitCode = 0
    var YBarDefault = false
    var YBarPause = false
    var YBarScram = false
    var YBarStall = false
    var ZBarStatus: RodStatusEnum? = null
    var ZBarAngle = 0
    var ZBarLimit = false
    var ZBarLimitCode = 0
    var ZBarDefault = false
    var ZBarPause = false
    var ZBarScram = false
    var ZBarStall = false
}
