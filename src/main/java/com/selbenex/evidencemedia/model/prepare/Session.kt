/*
 * Closed set of session states: three that carry no data, and LoggedIn, which carries agency and
 * user identifiers plus an authorization value.
 */
package com.selbenex.evidencemedia.model.prepare

sealed interface Session {
    data object NotConnected : Session

    data object NotSupported : Session

    data object LoginRequired : Session

    data class LoggedIn(
        val agencyDomain: String,
        val agencyId: String,
        val authorization: String,
        val userId: String,
    ) : Session
}
