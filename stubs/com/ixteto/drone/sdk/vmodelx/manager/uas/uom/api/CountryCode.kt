// Stand-in for the drone SDK's Remote ID country entry CountryCode (ISO 3166 two- and three-letter codes).
package com.ixteto.drone.sdk.vmodelx.manager.uas.uom.api

data class CountryCode(
    val alpha2: String,
    val alpha3: String,
)
