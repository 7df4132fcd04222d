// Stand-in for the drone SDK's Remote ID zone configuration RidCountryConfig (server answer and saved file, JSON):
// code 1 means a valid answer; each zone lists its countries.
package com.ixteto.drone.sdk.vmodelx.manager.uas.uom.api

data class RidCountryConfig(
    val code: Int,
    val ridConfigData: RidConfigData,
) {
    data class RidConfigData(
        val version: String?,
        val zoneList: List<Zone>?,
    )

    data class Zone(
        val zoneKeyName: String,
        val countryCodes: List<CountryCode>,
    )
}
