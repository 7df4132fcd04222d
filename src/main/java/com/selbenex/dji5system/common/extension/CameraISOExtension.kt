/*
 * Converts ISO between the SDK enum and the app's Iso model, in both directions, through two
 * mirrored fixed tables. Unlike exposure compensation, there is no snapping to a supported range.
 * A numeric value converts only when it exactly equals one of the listed ISO speeds.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.Iso

import dji.sdk.keyvalue.value.camera.CameraISO

/**
 * Returns null only for UNKNOWN. Because the when has no else, each SDK constant must be listed
 * here for this to compile.
 */
fun CameraISO.toIso(): Iso? =
    when (this) {
        // Both auto variants become Iso.Auto, and the reverse mapping writes ISO_AUTO, so
        // ISO_AUTO_HIGH_SENSE read from the camera is written back as plain ISO_AUTO.
        CameraISO.ISO_AUTO, CameraISO.ISO_AUTO_HIGH_SENSE -> Iso.Auto
        CameraISO.ISO_FIXED -> Iso.Fixed
        CameraISO.ISO_50 -> Iso.Discrete(50)
        CameraISO.ISO_100 -> Iso.Discrete(100)
        CameraISO.ISO_200 -> Iso.Discrete(200)
        CameraISO.ISO_400 -> Iso.Discrete(400)
        CameraISO.ISO_800 -> Iso.Discrete(800)
        CameraISO.ISO_1600 -> Iso.Discrete(1600)
        CameraISO.ISO_3200 -> Iso.Discrete(3200)
        CameraISO.ISO_6400 -> Iso.Discrete(6400)
        CameraISO.ISO_9600 -> Iso.Discrete(9600)
        CameraISO.ISO_12800 -> Iso.Discrete(12800)
        CameraISO.ISO_16000 -> Iso.Discrete(16000)
        CameraISO.ISO_19200 -> Iso.Discrete(19200)
        CameraISO.ISO_25600 -> Iso.Discrete(25600)
        CameraISO.ISO_32000 -> Iso.Discrete(32000)
        CameraISO.ISO_51200 -> Iso.Discrete(51200)
        CameraISO.ISO_102400 -> Iso.Discrete(102400)
        CameraISO.ISO_204800 -> Iso.Discrete(204800)
        CameraISO.ISO_409600 -> Iso.Discrete(409600)
        CameraISO.ISO_819200 -> Iso.Discrete(819200)
        CameraISO.UNKNOWN -> null
    }

/**
 * Never returns null. A Discrete value missing from the table, for example Discrete(125), maps to
 * UNKNOWN rather than the nearest speed.
 */
fun Iso.toCameraISO(): CameraISO =
    when (this) {
        Iso.Auto -> CameraISO.ISO_AUTO
        Iso.Fixed -> CameraISO.ISO_FIXED
        is Iso.Discrete -> when (this.value) {
            50 -> CameraISO.ISO_50
            100 -> CameraISO.ISO_100
            200 -> CameraISO.ISO_200
            400 -> CameraISO.ISO_400
            800 -> CameraISO.ISO_800
            1600 -> CameraISO.ISO_1600
            3200 -> CameraISO.ISO_3200
            6400 -> CameraISO.ISO_6400
            9600 -> CameraISO.ISO_9600
            12800 -> CameraISO.ISO_12800
            16000 -> CameraISO.ISO_16000
            19200 -> CameraISO.ISO_19200
            25600 -> CameraISO.ISO_25600
            32000 -> CameraISO.ISO_32000
            51200 -> CameraISO.ISO_51200
            102400 -> CameraISO.ISO_102400
            204800 -> CameraISO.ISO_204800
            409600 -> CameraISO.ISO_409600
            819200 -> CameraISO.ISO_819200
            else -> CameraISO.UNKNOWN
        }
    }
