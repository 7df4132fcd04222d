// Stand-in for the drone SDK's fly zone record FlyZoneInformation (its callers only pass lists of it on).
package com.ixteto.drone.sdk.vmodelx.module.flyzone.bean

class FlyZoneInformation
