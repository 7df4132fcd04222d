/*
 * Builds the navigation actions that lead away from the prepare screen. Settings and upload carry
 * no arguments. The warning action packs its description and logout flag into a Bundle.
 */
package com.selbenex.evidencemedia.ui.prepare

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.selbenex.evidencemedia.R

/**
 * The private constructor stops instantiation, so callers can only use the companion factories.
 */
class PrepareFragmentDirections private constructor() {
    private data class PrepareToWarning(
        val description: String,
        val logout: Boolean
    ) : NavDirections {
        override val actionId: Int = R.id.prepare_to_warning

        /**
         * A new Bundle is built on every read. Its keys must match the argument names declared by
         * the warning destination.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("description", description)
                putBoolean("logout", logout)
            }
    }

    companion object {
        fun prepareToSettings(): NavDirections = ActionOnlyNavDirections(R.id.prepare_to_settings)
        fun prepareToUpload(): NavDirections = ActionOnlyNavDirections(R.id.prepare_to_upload)

        fun prepareToWarning(
            description: String,
            logout: Boolean
        ): NavDirections = PrepareToWarning(description, logout)
    }
}
