package com.selbenex.pilotkit.ui.setting

import android.net.Uri

/** Host that can open an audio file picker and report the chosen file through [callback]. */
interface SpeakerFilePickerHost {
    /**
     * The picked file reaches the caller only through callback, never through the return value.
     */
    fun launchAudioPicker(callback: (Uri?) -> Unit): Boolean
}
