/*
 * Maps integer codes 0 to 3 to zoom type entries, and decodes any unknown code as Default.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

/**
 * 视频变焦类型枚举
 */
enum class VideoZoomTypeEnum(val value: Int) {
    Default(0),
    VR_8K_25(1),
    SuperNightVideo(2), //超级夜景
    Fusion(3);
    companion object {

        fun find(value: Int): VideoZoomTypeEnum {
            VideoZoomTypeEnum.values().forEach {
                if (it.value == value) {
                    return it
                }
            }
            return Default
        }

    }

    /**
     * True for every entry except Default, that is VR_8K_25, SuperNightVideo and Fusion.
     */
    fun isLimitVideoZoomType() = this != Default
}
