/*
 * Converts the video compression standard between the SDK enum and the app enum; the two functions
 * are exact inverses, so H264, H265 and Unknown round-trip unchanged.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.VideoStandard

import dji.common.camera.SettingsDefinitions.VideoFileCompressionStandard

fun VideoFileCompressionStandard.toVideoStandard(): VideoStandard {
    // There is no else branch, so the when must cover every constant; a constant added to either
    // enum stops compiling until it is mapped here and below.
    return when (this) {
        VideoFileCompressionStandard.H264 -> VideoStandard.H264
        VideoFileCompressionStandard.H265 -> VideoStandard.H265
        VideoFileCompressionStandard.Unknown -> VideoStandard.Unknown
    }
}

fun VideoStandard.toSdkVideoStandard(): VideoFileCompressionStandard {
    return when (this) {
        VideoStandard.H264 -> VideoFileCompressionStandard.H264
        VideoStandard.H265 -> VideoFileCompressionStandard.H265
        VideoStandard.Unknown -> VideoFileCompressionStandard.Unknown
    }
}
