/*
 * Maps an aircraft's SDK model to a display name, and reads the aircraft's payload without letting
 * a null failure escape.
 */
package com.selbenex.dji4system.common.extension

import dji.common.product.Model.*
import dji.sdk.payload.Payload
import dji.sdk.products.Aircraft

/**
 * Any model not listed here, including a null model, falls to the else branch and reads as Unknown
 * Aircraft.
 */
val Aircraft.modelName get() = when(model) {
    A3 -> "A3"
    N3 -> "N3"
    // UNKNOWN_HANDHELD gets its own label instead of falling to the unknown name.
    UNKNOWN_HANDHELD -> "Remote Only"
    Spark -> "Spark"
    MAVIC_AIR -> "Mavic Air"
    MAVIC_MINI -> "Mavic Mini"
    MAVIC_AIR_2 -> "Mavic Air 2"
    DJI_MINI_SE -> "Mavic Mini SE"
    DJI_AIR_2S -> "Mavic Air 2S"
    DJI_MINI_2 -> "Mavic Mini 2"
    MAVIC_PRO -> "Mavic Pro"
    MAVIC_2 -> "Mavic 2"
    INSPIRE_1 -> "Inspire 1"
    INSPIRE_2 -> "Inspire 2"
    INSPIRE_1_PRO -> "Inspire 1 Pro"
    INSPIRE_1_RAW -> "Inspire 1 RAW"
    MATRICE_200 -> "Matrice 200"
    MATRICE_210 -> "Matrice 210"
    Phantom_3_4K -> "Phantom 3 4K"
    MATRICE_100 -> "Matrice 100"
    Phantom_3_SE -> "Phantom 3 SE"
    P_4_MULTISPECTRAL -> "Phantom 4 Multispectral"
    MATRICE_600 -> "Matrice 600"
    MATRICE_600_PRO -> "Matrice 600 Pro"
    PHANTOM_4 -> "Phantom 4"
    PHANTOM_3_STANDARD -> "Phantom 3 Standard"
    PHANTOM_3_ADVANCED -> "Phantom 3 Advanced"
    PHANTOM_3_PROFESSIONAL -> "Phantom 3 Professional"
    MAVIC_2_ENTERPRISE -> "Mavic 2 Enterprise"
    MAVIC_2_ENTERPRISE_DUAL -> "Mavic 2 Enterprise Dual"
    MAVIC_2_ZOOM -> "Mavic 2 Zoom"
    MAVIC_2_PRO -> "Mavic 2 Pro"
    PHANTOM_4_PRO -> "Phantom 4 Pro"
    PHANTOM_4_PRO_V2 -> "Phantom4 Pro V2"
    PHANTOM_4_ADVANCED -> "Phantom 4 Advanced"
    PHANTOM_4_RTK -> "Phantom 4 RTK"
    MAVIC_2_ENTERPRISE_ADVANCED -> "Mavic 2 Enterprise Advanced"
    MATRICE_200_V2 -> "Matrice 200 V2"
    MATRICE_210_V2 -> "Matrice 210 V2"
    MATRICE_210_RTK -> "Matrice 210 RTK"
    MATRICE_210_RTK_V2 -> "Matrice 210 RTK V2"
    else -> "Unknown Aircraft"
}

/**
 * The SDK payload getter can throw NullPointerException. This getter catches it and returns null
 * instead, so callers must handle a missing payload. Other exceptions still propagate.
 */
val Aircraft.safePayload: Payload? get() = try {
    payload
} catch (e: NullPointerException) {
    null
}
