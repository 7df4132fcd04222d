/*
 * Turns the SDK focus mode into a localized label resource for display.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

import dji.sdk.keyvalue.value.camera.CameraFocusMode

/**
 * Only AFC, AF and MANUAL get their own strings, and any other constant shows the common unknown
 * label instead of failing.
 */
fun CameraFocusMode.toResource(): Resource =
    when (this) {
        CameraFocusMode.AFC -> LocalizedResource(R.string.focus_mode_continuous)
        CameraFocusMode.AF -> LocalizedResource(R.string.focus_mode_single)
        CameraFocusMode.MANUAL -> LocalizedResource(R.string.focus_mode_manual)
        else -> LocalizedResource(R.string.common_unknown)
    }
