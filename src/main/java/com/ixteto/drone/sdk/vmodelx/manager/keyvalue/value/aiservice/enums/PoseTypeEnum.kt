/*
 * Maps integer pose codes to pose types; findEnum scans the entries linearly.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.enums

enum class PoseTypeEnum(val value: Int){
    STANDUP(0),//站立
    SITEDOWN(1),//坐下
    LYING(2),//躺下
    RIDE(3),//骑乘
    BEND(4),//鞠躬
    CROUCH(5),//下蹲
    LIE_PROSTRATE(6),//俯卧
    RIDING(7),//赛骑
    COMMENT(8);//其他

    companion object{
        fun findEnum(value: Int): PoseTypeEnum {
            for (pte in values()){
                if (pte.value == value){
                    return pte
                }
            }
            // Unmatched codes, such as 9, fall back to STANDUP rather than COMMENT, so an unknown
            // code reads as standing.
            return STANDUP
        }
    }
}
