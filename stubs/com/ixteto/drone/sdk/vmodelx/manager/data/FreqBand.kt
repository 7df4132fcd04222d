// Stand-in for the drone SDK's FreqBand: one compliant frequency band of a zone's configuration
// (start/end in 0.1 MHz, e.g. 24000..24835 for 2.4 GHz; bandFlag is the FrequencyBand value;
// bandType 0 is the kind the SDK offers).
package com.ixteto.drone.sdk.vmodelx.manager.data

data class FreqBand(
    val bandFlag: Int = 0,
    val bandType: Int = 0,
    val end: Int = 0,
    val maxPower: Int = 0,
    val start: Int = 0,
)
