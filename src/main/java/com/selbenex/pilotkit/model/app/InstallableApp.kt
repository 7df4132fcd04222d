/*
 * Pairs an app id with its file and content length for Moshi.
 */
package com.selbenex.pilotkit.model.app

import com.squareup.moshi.JsonClass

import java.io.File

@JsonClass(generateAdapter = true)
data class InstallableApp(val appId: String, val filePath: File, val contentLength: Long)
