// Stand-in for the drone SDK's authorised fly zone record FlyZoneAuthInformation (its callers only pass lists of it on).
package com.ixteto.drone.sdk.vmodelx.module.flyzone.bean

class FlyZoneAuthInformation
