/*
 * Mutable holder for one charging snapshot: error and state flags, a status code, bus and battery
 * limits, and bus and battery voltage and current readings, each starting at false or 0 until a
 * caller sets it.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

class ChargeInfo {
    var chargeErrorA: Boolean = false
    var chargeErrorB: Boolean = false
    @get:JvmName("isChargeOpeningPos")
    var chargeOpeningPos: Boolean = false
    @get:JvmName("isI2CError")
    var i2CError: Boolean = false
    @get:JvmName("isInitFail")
    var initFail: Boolean = false
    var status: Int = 0
    var busLimit: Int = 0
    var batLimit: Int = 0
    /**
     * The JVM names give Java getvBus/setvBus instead of Kotlin's default getVBus/setVBus; vBat,
     * iBus and iBat follow the same scheme.
     */
    @get:JvmName("getvBus")
    @set:JvmName("setvBus")
    var vBus: Int = 0
    @get:JvmName("getvBat")
    @set:JvmName("setvBat")
    var vBat: Int = 0
    @get:JvmName("getiBus")
    @set:JvmName("setiBus")
    var iBus: Int = 0
    @get:JvmName("getiBat")
    @set:JvmName("setiBat")
    var iBat: Int = 0


    override fun toString(): String {
        return "ChargeInfo(chargeErrorA=$chargeErrorA, chargeErrorB=$chargeErrorB, chargeOpeningPos=$chargeOpeningPos, i2CError=$i2CError, initFail=$initFail, status=$status, busLimit=$busLimit, batLimit=$batLimit, vBus=$vBus, vBat=$vBat, iBus=$iBus, iBat=$iBat)"
    }
}
