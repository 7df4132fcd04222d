// Stand-in for the drone SDK's flyable zone record FlyableZoneInfo (its callers only pass lists of it on).
package com.ixteto.drone.sdk.vmodelx.module.flyzone.bean

class FlyableZoneInfo
