// Stand-in for the drone SDK's FrequencyResult: the frequency configuration server's answer
// (code 1 is success), also kept as the local cache.
package com.ixteto.drone.sdk.vmodelx.manager.data

data class FrequencyResult(
    val code: Int = 0,
    val data: Data = Data(),
) {
    data class Data(
        val dataVersion: String? = null,
        val zoneList: List<Zone> = emptyList(),
    )

    /** The bands allowed in one country ("OTHER" for everywhere else). */
    data class Zone(
        val countryCode: String = "",
        val bandList: List<FreqBand> = emptyList(),
    )
}
