/*
 * Turns an account login state into localized fly-zone status text. The state selects one of three
 * status strings, which is then inserted into the flyzone_status format.
 */
package com.selbenex.dji5system.ui

import android.content.Context
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.v5.manager.account.LoginState

data class LoginStateResource(private val state: LoginState?) : Resource {

    override fun getText(context: Context): CharSequence =
        context.getString(
            R.string.flyzone_status,
            context.getString(
                when (state) {
                    // A null state, or any state other than these three, falls back to
                    // common_unknown.
                    LoginState.LOGGED_IN
                    -> R.string.flyzone_authorized
                    LoginState.TOKEN_OUT_OF_DATE
                    -> R.string.flyzone_expired
                    LoginState.NOT_LOGGED_IN
                    -> R.string.flyzone_not_login
                    else -> R.string.common_unknown
                },
            )
        )

}
