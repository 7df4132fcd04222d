/*
 * Supplies the version label for display; non-production builds get a test suffix.
 */
package com.selbenex.pilotshell.common

import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotshell.BuildConfig

val appVersion: Resource
    get() = if (BuildConfig.PROD) {
        StringResource("2026.17")
    } else {
        StringResource("2026.17 (Test)")
    }
