// Stand-in for the drone SDK's RealNameRegistrationStatus (a drone's registration state).
package com.ixteto.drone.sdk.vmodelx.manager.uas.uom

data class RealNameRegistrationStatus(
    val realNameRegistrationStateFromAircraft: RealNameRegistrationState = RealNameRegistrationState.UNKNOWN,
)
