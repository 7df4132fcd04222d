// Stand-in for the drone SDK's enum RealNameRegistrationState (a drone's real-name registration as it reports it).
package com.ixteto.drone.sdk.vmodelx.manager.uas.uom

enum class RealNameRegistrationState {
    UNKNOWN,
}
