/*
 * Maps integer detection-target codes to target types, each with a display label. The codes are
 * grouped by scene: 0 to 6 for universal, 10 to 18 for power grid, 30 to 36 for security, and 99
 * for unknown. findEnum turns a raw code into an entry, and getEnglishName gives a separate short
 * English name for some of the entries.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.enums

import com.google.gson.annotations.SerializedName

enum class DetectTargetEnum(
    @SerializedName("value") var value:Int,
    @SerializedName("info") var info:String){
    BACKGROUND(0,"背景"),      //背景(通用场景)
    ANIMAL(1, "动物"),        //动物(通用场景)
    BOAT(2, "船"),          //船(通用场景)
    CAR(3, "小车"),          //小车(通用场景)
    PERSON(4, "行人"),       //行人(通用场景)
    RIDER(5,"骑行者"),       //骑行者(通用场景)
    VEHICLE(6,"大车"),      //大车(通用场景)
    INSULATOR(10,"Insulated terminal"),    //绝缘子(电网场景/电力巡检场景)
    CROSSARMPOINT(11,"Cross arm end hanging point"),//横担端挂点(电网场景/电力巡检场景)
    WIREPOINT(12,"Wire end hanging point"),    //导线端挂点(电网场景/电力巡检场景)
    EARTHWIREPOINT(13,"Ground wire hanging point"),//地线端挂点(电网场景/电力巡检场景)
    DAMPER(14,"Vibration hammer"),         //防振锤(电网场景/电力巡检场景)
    POLE(15,"Electric pole"),                  //电线杆(电网场景/电力巡检场景)
    TOWER(16,"Tower body"),           //塔身(电网场景/电力巡检场景)
    TOWER_HEAD(17,"Tower head"),   //塔头(电网场景/电力巡检场景)
    TOWER_FOOT(18,"Taki"),   //塔脚(电网场景/电力巡检场景)
    //安防场景
    SECURITY_CIVILIAN(30,"Civilian"), //平民(行人)(安防场景)
    SECURITY_SOLDIER(31,"Soldier"),   //士兵(行人)(安防场景)
    SECURITY_ARMORED_VEHICLE(32,"Combat vehicle"),//装甲车(安防场景)
    SECURITY_EQUIPMENT(33,"Combat equipment"),    //作战装备(安防场景)
    SECURITY_AERIAL_VEHICLE(34,"Aircraft"),  //空中飞行器(安防场景)
    SECURITY_SMOKE(35,"Smoke"),              //烟雾(安防场景)
    SECURITY_FIRE(36,"Fire source"),             //火源(安防场景)
    //未识别
    UNKNOWN(99,"Unknown");             //Unknown

    companion object{
        /**
         * Linear scan over all 24 entries; the first entry with a matching value wins.
         */
        fun findEnum(value: Int): DetectTargetEnum {
            for (dte in values()){
                if (dte.value == value){
                    return dte
                }
            }
            // Unmatched codes, such as 7 or 20, resolve to UNKNOWN.
            return UNKNOWN
        }

        /**
         * Returns a fixed name that does not depend on info: SECURITY_FIRE gives "Fire" while its
         * info is "Fire source". Targets not listed here, such as ANIMAL or any power-grid target,
         * go to the else branch.
         */
        fun getEnglishName(target: DetectTargetEnum):String{
            var englishName:String = ""
            when(target){
                BOAT->englishName = "BOAT"
                PERSON->englishName = "PERSON"
                SECURITY_CIVILIAN->englishName = "Civilian"
                SECURITY_SOLDIER->englishName = "Soldier"
                CAR->englishName = "Car"
                VEHICLE->englishName = "Vehicle"
                SECURITY_ARMORED_VEHICLE->englishName = "ArmoredVehicle"
                SECURITY_EQUIPMENT->englishName = "Equipment"
                SECURITY_AERIAL_VEHICLE->englishName = "AerialVehicle"
                SECURITY_SMOKE->englishName = "Smoke"
                SECURITY_FIRE->englishName = "Fire"
                else->englishName = ""
            }
            return englishName
        }
    }
}
