/*
 * Holds an app name, two version numbers and a profile count.
 */
package com.selbenex.pilotkit.model.auth

data class ExportMetadata(
    val appName: String,
    val payloadVersion: Int,
    val pilotDbVersion: Int,
    val numProfiles: Int
)
