package com.selbenex.pilotkit.ui.compose

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.isCoPilot

/**
 * The brand the login and registration screens show: its logo and app name.
 */
enum class AppVariant(@DrawableRes val logoId: Int, @StringRes val nameId: Int) {
    Pilot(R.drawable.ic_logo_pilot, R.string.app_pilot),
    Ohm(R.drawable.ic_logo_opshub, R.string.app_iq),
    Axon(R.drawable.ic_logo_axon, R.string.app_pilot_blue);

    companion object {
        /**
         * A partnered organization shows Axon; otherwise co-pilot builds show Ohm and the rest
         * Pilot.
         */
        fun get(context: Context, isPartnered: Boolean): AppVariant = when {
            isPartnered -> Axon
            context.isCoPilot() -> Ohm
            else -> Pilot
        }
    }
}
