/*
 * Builds navigation actions for the upload screen. The settings action carries no arguments. The
 * cancel action carries a dismiss flag, which defaults to false. That flag is written into a fresh
 * Bundle under the key "dismiss" every time arguments is read.
 */
package com.selbenex.evidencemedia.ui.upload

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.evidencemedia.R

class UploadDialogDirections private constructor() {
    companion object {
        fun uploadToSettings(): NavDirections =
                ActionOnlyNavDirections(R.id.upload_to_settings)

        fun uploadToCancel(
            dismiss: Boolean = false
        ): NavDirections = UploadToCancel(dismiss)
    }

    private data class UploadToCancel(
        val dismiss: Boolean = false
    ) : NavDirections {
        override val actionId: Int = R.id.upload_to_cancel

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putBoolean("dismiss", this.dismiss)
                return result
            }
    }
}
