/*
 * Reads the app's user-visible label from the package manager for the export provider's probe
 * reply.
 */
@file:JvmName("ExportProviderKt")

package com.selbenex.pilotcore.common.content

import android.content.Context

internal val Context.applicationName: String
    get() = packageManager.getApplicationLabel(applicationInfo).toString()
