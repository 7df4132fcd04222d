/*
 * Maps integer action codes to named actions; findEnum scans the entries linearly and returns the
 * first whose value matches.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.enums

enum class ActionEnum(val value: Int){
    SURRENDER(0),//投降
    RAISE_HAND(1),//举手
    SHOOT(2),//射击
    THROW(3),//投掷
    BURIED_HEAD(4),//埋头
    HANDS_BACK(5),//双手背后
    COMMENT(6);//其他

    companion object{
        fun findEnum(value: Int): ActionEnum {
            for (ae in values()){
                if (ae.value == value){
                    return ae
                }
            }
            // Unmatched codes, such as 7 or -1, become COMMENT.
            return COMMENT
        }
    }
}
