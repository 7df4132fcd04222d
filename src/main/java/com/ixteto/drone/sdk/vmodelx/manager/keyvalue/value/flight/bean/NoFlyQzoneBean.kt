/*
 * Pairs a country code with a file MD5 string; both default to null.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean

data class NoFlyQzoneBean(
        var countryCode: String? = null,
        var fileMd5: String? = null
)
