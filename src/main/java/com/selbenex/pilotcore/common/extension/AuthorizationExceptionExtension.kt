package com.selbenex.pilotcore.common.extension

import net.openid.appauth.AuthorizationException

/**
 * Check if the auth exception can be a network / server error, which may be transient.
 *
 * @return true if the exception is a network / server error, false otherwise.
 */
fun AuthorizationException.isNetworkOrServerError() =
    this == AuthorizationException.AuthorizationRequestErrors.SERVER_ERROR
            || this == AuthorizationException.AuthorizationRequestErrors.TEMPORARILY_UNAVAILABLE
            || this == AuthorizationException.GeneralErrors.SERVER_ERROR
            || this == AuthorizationException.GeneralErrors.NETWORK_ERROR
