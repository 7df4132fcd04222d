/*
 * Builds the NavDirections for each navigation action that leaves the select screen. Prepare,
 * settings and upload carry no arguments. Warning and preview wrap their values in private data
 * classes whose arguments getter builds a new Bundle on each read. SelectToPreview writes the
 * "itemId" key that PreviewFragmentArgs requires.
 */
package com.selbenex.evidencemedia.ui.select

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.evidencemedia.R

/**
 * The private constructor leaves the companion factory functions as the only way to use this
 * class.
 */
class SelectFragmentDirections private constructor() {
    private data class SelectToPreview(val itemId: String) : NavDirections {
        override val actionId: Int = R.id.select_to_preview
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("itemId", this.itemId)
                return result
            }
    }

    /**
     * description and logout are written under keys of the same names, so the receiving screen
     * must read those exact keys.
     */
    private data class SelectToWarning(val description: String, val logout: Boolean) : NavDirections {
        override val actionId: Int = R.id.select_to_warning
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("description", this.description)
                result.putBoolean("logout", this.logout)
                return result
            }
    }

    companion object {
        fun selectToPrepare(): NavDirections = ActionOnlyNavDirections(R.id.select_to_prepare)

        fun selectToWarning(description: String, logout: Boolean): NavDirections =
                SelectToWarning(description, logout)

        fun selectToPreview(itemId: String): NavDirections = SelectToPreview(itemId)

        fun selectToSettings(): NavDirections = ActionOnlyNavDirections(R.id.select_to_settings)

        fun selectToUpload(): NavDirections = ActionOnlyNavDirections(R.id.select_to_upload)
    }
}
