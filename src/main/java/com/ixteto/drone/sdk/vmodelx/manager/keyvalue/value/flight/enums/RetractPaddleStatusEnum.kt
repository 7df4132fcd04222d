/*
 * Converts integer codes 0 to 3 into paddle-retraction states; findEnum picks the constant whose
 * value matches.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums

//收起桨叶状态
enum class RetractPaddleStatusEnum(var value: Int) {

    /**
     * Code 0 has its own constant, separate from the fallback.
     */
    RETRACT_PADDLE_NONE(0),

    //收起中
    RETRACT_PADDLE_IN_PROGRESS(1),

    //收起成功
    RETRACT_PADDLE_SUCCESS(2),

    //收起失败
    RETRACT_PADDLE_FAILED(3),
    //未识别
    UNRECOGNIZED(-1);

    companion object {
        fun findEnum(value: Int): RetractPaddleStatusEnum {
            for (e in values()) {
                if (e.value == value) return e
            }

            // Codes other than 0 to 3 return UNRECOGNIZED, which also matches an explicit -1.
            return UNRECOGNIZED
        }
    }
}
