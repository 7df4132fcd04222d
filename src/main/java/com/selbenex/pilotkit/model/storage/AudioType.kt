/*
 * Lists audio kinds, and their declaration order sets their ordinals.
 */
package com.selbenex.pilotkit.model.storage

enum class AudioType {
    USER_RECORDED,
    IMPORTED,
    TTS
}
