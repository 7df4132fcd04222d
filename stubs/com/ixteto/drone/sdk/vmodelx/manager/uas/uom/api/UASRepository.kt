// Stand-in for the drone SDK's UAS web service access UASRepository: the vendor's service is not reachable here, so
// every fetch answers with a failed result (code 0) and callers keep their local copy.
package com.ixteto.drone.sdk.vmodelx.manager.uas.uom.api

object UASRepository {
    val api: UASServiceApi = object : UASServiceApi {
        override suspend fun fetchRemoteIdZoneCfg(): RidCountryConfig =
            RidCountryConfig(0, RidCountryConfig.RidConfigData(null, null))
    }
}
