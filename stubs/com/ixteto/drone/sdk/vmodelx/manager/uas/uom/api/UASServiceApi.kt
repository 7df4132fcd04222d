// Stand-in for the drone SDK's UAS web service interface UASServiceApi (the call its callers make).
package com.ixteto.drone.sdk.vmodelx.manager.uas.uom.api

interface UASServiceApi {
    suspend fun fetchRemoteIdZoneCfg(): RidCountryConfig
}
