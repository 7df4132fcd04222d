/*
 * Maps an upgrade result string to one of two constants, and treats any unrecognized string as
 * failure.
 */
package com.ixteto.drone.sdk.vmodelx.module.upgrade.enums

enum class UpgradeResultEnum(var value: String){
    FAIL("fail"),
    SUCCESS("succ")
    ;

    companion object{
        fun findEnum(value: String) :UpgradeResultEnum{
            // The match is exact and case-sensitive, and the return inside the lambda exits
            // findEnum on the first hit, so "succ" gives SUCCESS while "Succ" falls through to
            // FAIL.
            UpgradeResultEnum.values().map { if (value ==  it.value) return it}
            return FAIL
        }
    }
}
