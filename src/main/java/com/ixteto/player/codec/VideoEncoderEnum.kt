/*
 * Maps codec names to MIME types, and find falls back to H265 for any name that does not match
 * exactly, including a name in different case.
 */
package com.ixteto.player.codec

enum class VideoEncoderEnum(val value:String, val mediaType:String) {
    H265("H265","video/hevc"),
    H264("H264","video/avc");
    companion object {
        fun find(value: String): VideoEncoderEnum {
            for(handler in values()) {
                if(handler.value == value) {
                    return handler
                }
            }
            return H265
        }
    }
}
