/*
 * Maps integer danger codes 1 to 5 to levels, where lower numbers mean more danger per the entry
 * comments; findEnum scans the entries linearly.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.enums

enum class DangerLevelEnum(val value: Int){
    EXTREMELY_DANGEROUS(1),//极度危险
    VERY_DANGEROUS(2),//非常危险
    DANGEROUS(3),//高度危险
    COMM_DANGEROUS(4),//一般危险
    NO_DANGEROUS(5);//无危险

    companion object{
        fun findEnum(value: Int): DangerLevelEnum {
            for (dle in values()){
                if (dle.value == value){
                    return dle
                }
            }
            // Unmatched codes, including 0 and 6, resolve to NO_DANGEROUS.
            return NO_DANGEROUS
        }
    }
}
