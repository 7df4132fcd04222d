/*
 * A headless fragment that opens the system document picker for MP3 audio and passes the chosen
 * Uri to one callback. obtain reuses the tagged instance or adds one synchronously.
 * launchAudioPicker stores the callback, and the picker result clears and calls it. onDestroy
 * answers any callback still waiting with null.
 */
package com.selbenex.dji5system.ui.setting

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.selbenex.pilotkit.ui.setting.SpeakerFilePickerHost

class SpeakerPickerHostFragment : Fragment(), SpeakerFilePickerHost {

    companion object {
        private const val TAG = "SpeakerPickerHost"

        fun obtain(fragmentManager: FragmentManager): SpeakerPickerHostFragment? {
            // Reusing the instance already attached under TAG means repeated calls share one host
            // and one pending callback.
            return (fragmentManager.findFragmentByTag(TAG) as? SpeakerPickerHostFragment) ?: try {
                val fragment = SpeakerPickerHostFragment()
                fragmentManager.beginTransaction()
                    .add(fragment, TAG)
                    .commitNow()
                fragment
            } catch (e: IllegalStateException) {
                null
            }
        }
    }

    private var pendingSpeakerPickerCallback: ((Uri?) -> Unit)? = null

    /**
     * Registering in a field initializer happens during construction, before the fragment is
     * created, as the Activity Result API requires.
     */
    private val speakerPickerLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            val callback = pendingSpeakerPickerCallback
            // The slot is cleared before the call, so the callback can start a new pick, and a
            // cancelled pick with a null uri also frees it.
            pendingSpeakerPickerCallback = null
            callback?.invoke(uri)
        }

    override fun launchAudioPicker(callback: (Uri?) -> Unit): Boolean {
        // A request is refused while another pick is pending or while the fragment is not
        // attached.
        if (!isAdded || pendingSpeakerPickerCallback != null) {
            return false
        }
        pendingSpeakerPickerCallback = callback
        speakerPickerLauncher.launch(arrayOf("audio/mpeg", "audio/mp3"))
        return true
    }

    override fun onDestroy() {
        val callback = pendingSpeakerPickerCallback
        pendingSpeakerPickerCallback = null
        // A caller whose pick outlives this fragment gets null here instead of waiting forever.
        callback?.invoke(null)
        super.onDestroy()
    }

}
