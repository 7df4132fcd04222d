/*
 * Maps integer scene codes to scene types, each with a display label; find does a linear scan over
 * the entries.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.enums

enum class AiDetectSceneTypeEnum(var value:Int,var info:String){
    SCENE_TYPE_UNIVERSAL(0,"通用"),           //通用场景
    SCENE_TYPE_SECURITY(1, "安防"),           //安防场景
    SCENE_TYPE_GRID(2, "电网场景/电力巡检场景"),                //电网场景/电力巡检场景
    UNRECOGNIZED(-1, "未识别");              //未识别

    companion object{
        fun find(value: Int): AiDetectSceneTypeEnum {
            for (adste in values()){
                if (adste.value == value){
                    return adste
                }
            }
            // An unmatched code such as 5 yields SCENE_TYPE_UNIVERSAL, so UNRECOGNIZED comes back
            // only for -1.
            return SCENE_TYPE_UNIVERSAL
        }
    }
}
