package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean.enums

enum class AutoCheckTypeEnum(var value: Int) {

    FONT_MOTOR(0x00),//前电机 ESC
    BEHIND_MOTOR(0x01),//后电调 ESC
    LEFT_MOTOR(0x02),//左电调 ESC
    RIGHT_MOTOR(0x03),//右电调 ESC
    LEFT_STEER(0x04),//左侧舵机 SERVO
    RIGHT_STEER(0x05),//右侧舵机 SERVO
    BEHIND_STEER(0x06),//后侧舵机 SERVO
    AIRSPEED(0x07),//空速板
    ULTRASONIC(0x08),//超声波
    RTK(0x09),//RTK板
    GPS(0x0a),//GPS板
    BAROMETER(0x0b),//气压计
    REMOTE(0x0c),//接收机
    PAYLOAD(0x0d),//负载
    MAGNETOMETER_1(0x0e),//磁力计1
    IMU_1(0x0f),// IMU1
    MAGNETOMETER_2(0x10),//磁力计2
    IMU_2(0x11),//IMU2

    ALL(0xff);




    companion object {
        /**
         * Unmatched codes fall back to ALL rather than to an unknown entry, so a bad code reads as
         * ALL.
         */
        fun findEnum(value: Int): AutoCheckTypeEnum {
            for (acte in values()) {
                if (acte.value == value) {
                    return acte
                }
            }
            return ALL
        }

        /**
         * 返回检测项对应的位掩码，ALL 置位低 20 位
         */
        fun getBits(value: AutoCheckTypeEnum): Int{
            if(value == ALL){
                var data = 0
                // Sets bits 0 through 19, giving 0xFFFFF; the listed items use only bits 0 to 17.
                for(i in 1 until 21){
                    data =changeIntBits(data,i)
                }
                return data
            }
            // Code n maps to bit n, e.g. GPS 0x0a gives 1 shl 10 = 0x400.
            return changeIntBits(0,value.value + 1)
        }

        private fun changeIntBits(data:Int,bitNumber: Int):Int{
            return data or (1 shl (bitNumber - 1))
        }
    }
}
