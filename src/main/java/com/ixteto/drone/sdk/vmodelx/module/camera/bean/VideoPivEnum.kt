/*
 * Maps the integer values 3, 5, 10, 30 and 60 to enum entries.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

/**
 * 可见光视频拍照间隔枚举
 */
enum class VideoPivEnum(val value: Int) {
    TIME_3S(3),
    TIME_5S(5),
    TIME_10S(10),
    TIME_30S(30),
    TIME_60S(60);

    companion object {

        /**
         * Returns the first entry whose value matches; unmatched input such as 7 falls back to
         * TIME_3S, so the result is never null.
         */
        fun find(value: Int): VideoPivEnum {
            VideoPivEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return TIME_3S
        }

    }

}
