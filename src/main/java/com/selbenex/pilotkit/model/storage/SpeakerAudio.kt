/*
 * Holds one named audio item, described either by text or by file path.
 */
package com.selbenex.pilotkit.model.storage

data class SpeakerAudio(
    val id: String,
    val name: String,
    val type: AudioType,
    val text: String?,
    val path: String?
)
