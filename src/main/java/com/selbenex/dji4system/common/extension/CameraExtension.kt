/*
 * Extension helpers on the SDK camera: typed key reads through the shared key manager that return
 * a caller default instead of failing, readable and short model names derived from the display
 * name, and lookup of the thermal and zoom lenses by lens type with a fixed index fallback.
 */
package com.selbenex.dji4system.common.extension

import dji.common.camera.SettingsDefinitions
import dji.keysdk.CameraKey
import dji.sdk.camera.Camera
import dji.sdk.camera.Lens
import dji.sdk.sdkmanager.DJISDKManager

/**
 * Reads a camera key value through the key manager, falling back to [def]
 * when the value is unavailable or the read fails.
 */
operator fun <T> Camera.get(key: String, def: T): T {
    return try {
        (DJISDKManager.getInstance().keyManager?.getValue(CameraKey.create(key, this.index)) ?: def) as T
    } catch (e: Exception) {
        def
    }
}

/**
 * Lens-level variant of the read above: the key is built from both the camera index and the lens
 * index, and a missing key manager, a null value or any thrown exception all yield def.
 */
operator fun <T> Camera.get(lens: Lens, key: String, def: T): T {
    return try {
        (DJISDKManager.getInstance().keyManager?.getValue(CameraKey.createLensKey(key, this.index, lens.index)) ?: def) as T
    } catch (e: Exception) {
        def
    }
}

/**
 * Only the Phantom 4 Pro V2 display name is replaced with a spelled-out name; every other camera
 * returns its display name unchanged.
 */
val Camera.name: String
    get() = when (displayName) {
        Camera.DisplaynamePhantom4PV2Camera -> "Phantom 4 Pro V2 Camera"
        else -> displayName
    }

/**
 * Several models share one code, such as every Mavic 2 and the Mavic Pro giving "MAV" and both
 * Phantom 4 Pro cameras giving "P4P"; any unlisted name, null included, falls to "CAM".
 */
val Camera.shortName: String
    get() = when (displayName) {
        Camera.DisplayNameMavic2EnterpriseAdvancedCamera -> "MAV"
        Camera.DisplayNameMavic2EnterpriseCamera -> "MAV"
        Camera.DisplayNameMavic2EnterpriseDual_IR -> "MAV"
        Camera.DisplayNameMavic2EnterpriseDual_VL -> "MAV"
        Camera.DisplayNameMavic2ProCamera -> "MAV"
        Camera.DisplayNameMavic2ZoomCamera -> "MAV"
        Camera.DisplayNameMavicAirCamera -> "AIR"
        Camera.DisplayNameMavicAir2Camera -> "AIR"
        Camera.DisplayNameMavicMiniCamera -> "MINI"
        Camera.DisplayNameMavicProCamera -> "MAV"
        Camera.DisplayNamePhantom34KCamera -> "P34"
        Camera.DisplayNamePhantom3AdvancedCamera -> "P3A"
        Camera.DisplayNamePhantom3ProfessionalCamera -> "P3P"
        Camera.DisplayNamePhantom3StandardCamera -> "P3S"
        Camera.DisplaynamePhantom4AdvancedCamera -> "P4A"
        Camera.DisplayNamePhantom4Camera -> "P4"
        Camera.DisplaynamePhantom4ProCamera -> "P4P"
        Camera.DisplaynamePhantom4PV2Camera -> "P4P"
        Camera.DisplayNameSparkCamera -> "SPK"
        Camera.DisplayNameX3 -> "X3"
        Camera.DisplayNameX4S -> "X4S"
        Camera.DisplayNameX5 -> "X5"
        Camera.DisplayNameX5R -> "X5R"
        Camera.DisplayNameX5S -> "X5S"
        Camera.DisplayNameX7 -> "X7"
        Camera.DisplayNameXT -> "XT"
        Camera.DisplayNameXT2_IR -> "XT2"
        Camera.DisplayNameXT2_VL -> "XT2"
        Camera.DisplayNameZ3 -> "Z3"
        Camera.DisplayNameZ30 -> "Z30"
        else -> "CAM"
    }

/**
 * Takes the first lens whose type is infrared thermal; when lenses is null or none matches, it
 * falls back to whatever getLens(1) returns.
 */
val Camera.thermalLens: Lens
    get() = lenses?.firstOrNull { it.type == SettingsDefinitions.LensType.INFRARED_THERMAL } ?: getLens(1)

/**
 * Same lookup for the zoom lens type, falling back to getLens(0).
 */
val Camera.zoomLens: Lens
    get() = lenses?.firstOrNull { it.type == SettingsDefinitions.LensType.ZOOM } ?: getLens(0)
