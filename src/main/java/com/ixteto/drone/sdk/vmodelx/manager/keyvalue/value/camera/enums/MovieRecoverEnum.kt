/*
 * Maps video start and end codes to constants through findEnum's in-order scan.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class MovieRecoverEnum(var value: Int) {
    START(0x00),        // 开始视频
    END(0x01);          // 结束视频


    companion object {
        fun findEnum(value: Int): MovieRecoverEnum {
            for (mre in MovieRecoverEnum.values()) {
                if (mre.value == value) {
                    return mre
                }
            }
            // Any code other than 0x01 resolves to START, for example 0x02.
            return START
        }
    }
}
