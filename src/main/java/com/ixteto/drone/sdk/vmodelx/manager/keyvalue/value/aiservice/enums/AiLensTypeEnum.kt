/*
 * Maps integer lens codes to lens types; findEnum does a linear scan over the three entries.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.enums

@Deprecated("only support less than 1.8 firmware,will delete latter")
enum class AiLensTypeEnum(val value: Int){
    Visible(0),//可见光
    INFRARED(1),//红外
    Night(2);//夜视

    companion object{
        fun findEnum(value: Int): AiLensTypeEnum {
            for (alte in values()){
                if (alte.value == value){
                    return alte
                }
            }
            // Any unmatched code, such as 3, resolves to Visible.
            return Visible
        }
    }
}
