/*
 * Maps each background use case to an Android foreground service type flag, and checks whether a
 * service's type mask covers that use case.
 */
@file:JvmName("BackgroundUseCaseKt")

package com.selbenex.pilotkit.model.background

import android.content.pm.ServiceInfo
import android.os.Build
import com.selbenex.pilotkit.model.background.BackgroundUseCase.CAMERA
import com.selbenex.pilotkit.model.background.BackgroundUseCase.MISSION_STREAMING
import com.selbenex.pilotkit.model.background.BackgroundUseCase.SCREEN_SHARING

fun BackgroundUseCase.toFGSType(): Int? = when {
    Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> null
    this == MISSION_STREAMING -> ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
    this == CAMERA -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA
    } else {
        null
    }
    this == SCREEN_SHARING -> ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
    else -> null
}

fun BackgroundUseCase.isActiveInService(fgsTypes: Int?): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && fgsTypes != null) {
    // This is a bitwise test, so CAMERA is active only if fgsTypes has the camera bit set. A use
    // case with no type on this API level counts as active.
    this.toFGSType()?.let { it and fgsTypes != 0 } ?: true
} else {
    true
}
