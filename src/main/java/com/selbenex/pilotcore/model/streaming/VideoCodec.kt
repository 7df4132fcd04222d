/*
 * Names two video codecs, each with its string kept in value.
 */
package com.selbenex.pilotcore.model.streaming

enum class VideoCodec(val value: String) {
    H264("H264"),
    VP9("VP9")
}
