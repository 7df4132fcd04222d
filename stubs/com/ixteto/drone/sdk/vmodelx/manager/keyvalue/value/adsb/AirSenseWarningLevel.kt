// Stand-in for the drone SDK's traffic warning levels AirSenseWarningLevel.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.adsb

enum class AirSenseWarningLevel {
    NONE,
    WEAK,
    MIDDLE,
    STRONG,
}
