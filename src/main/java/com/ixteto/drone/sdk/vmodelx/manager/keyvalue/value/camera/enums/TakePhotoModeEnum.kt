/*
 * Names integer photo capture mode codes and relates them to CameraModeEnum. findEnum decodes a
 * raw code, getCameraMode converts the resulting constant to the camera module's mode, and
 * isSupportProfessional tells whether a mode belongs to the professional set.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

import com.ixteto.drone.sdk.vmodelx.module.camera.bean.CameraModeEnum

enum class TakePhotoModeEnum(var value: Int) {
    UNKNOWN(255), SINGLE(0), BUST(1), INTERVAL(2), AEB(3), HYPERSEN(4), PANORAMA(5), MATRIX(6), HDR(7), LinkedZoom(8), NightShot(9), Fusion(10);

    companion object {
        fun findEnum(value: Int): TakePhotoModeEnum {
            for (tpme in values()) {
                if (tpme.value == value) {
                    return tpme
                }
            }
            return UNKNOWN
        }

        /**
         * Only the seven modes from SINGLE to MATRIX have a counterpart. HDR, LinkedZoom,
         * NightShot, Fusion and UNKNOWN reach the else branch and return CameraModeEnum.UNKNOW, so
         * findEnum(7) followed by getCameraMode gives UNKNOW.
         */
        fun getCameraMode(takePhotoMode: TakePhotoModeEnum): CameraModeEnum {
            when(takePhotoMode){
                SINGLE -> return CameraModeEnum.SINGLE
                BUST -> return CameraModeEnum.BURST
                INTERVAL -> return CameraModeEnum.TIMELAPSE
                AEB -> return CameraModeEnum.AEB
                HYPERSEN -> return CameraModeEnum.MFNR
                PANORAMA -> return CameraModeEnum.PANORAMA
                MATRIX -> return CameraModeEnum.ECAPTUREMATRIX
                else -> {}
            }
            return CameraModeEnum.UNKNOW
        }

        fun isSupportProfessional(mode: TakePhotoModeEnum): Boolean{
            return mode == SINGLE || mode == BUST || mode == INTERVAL
        }
    }

}
