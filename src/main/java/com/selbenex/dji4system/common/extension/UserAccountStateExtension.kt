/*
 * Turns the SDK's user login state into a localized message resource for display.
 */
package com.selbenex.dji4system.common.extension

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

import dji.common.useraccount.UserAccountState

/**
 * The receiver is nullable, so a null state and any state not listed below both fall through to
 * the generic unknown string instead of failing.
 */
fun UserAccountState?.toResource(): Resource {
    return when (this) {
        UserAccountState.NOT_LOGGED_IN -> {
            LocalizedResource(R.string.flyzone_not_login)
        }
        UserAccountState.TOKEN_OUT_OF_DATE -> {
            LocalizedResource(R.string.flyzone_expired)
        }
        UserAccountState.NOT_AUTHORIZED -> {
            LocalizedResource(R.string.flyzone_not_authorized)
        }
        UserAccountState.AUTHORIZED -> {
            LocalizedResource(R.string.flyzone_authorized)
        }
        else -> {
            LocalizedResource(R.string.common_unknown)
        }
    }
}
