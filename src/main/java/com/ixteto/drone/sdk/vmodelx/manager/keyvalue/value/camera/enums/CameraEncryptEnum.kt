package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums

enum class CameraEncryptEnum(val value: Int) {
    CLOSE(0x00), //(00)(0)Encryption Off
    OPEN(0x01), //(01)(1)Encryption On
    ALL(0x02), //(02)(2)Full Encryption
    STOP(0x03), //(03)(3)Stop (Stop) this action
    FORCE_CLOSE(0x04); //(04)(4)Force Encryption Off (turn off all encryptions)

    companion object {
        fun findEnum(value: Int): CameraEncryptEnum {
            for (cee in CameraEncryptEnum.values()) {
                if (cee.value == value) {
                    return cee
                }
            }
            // There is no UNKNOWN entry, so unmatched codes read as CLOSE, the same as a real
            // 0x00.
            return CLOSE
        }
    }
}
