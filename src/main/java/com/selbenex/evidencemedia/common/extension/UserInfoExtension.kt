/*
 * Builds a logged-in session with a Bearer-prefixed token, or null when agency domain, agency id
 * or user id is missing.
 */
package com.selbenex.evidencemedia.common.extension

import com.selbenex.evidencemedia.model.prepare.Session
import com.selbenex.pilotkit.model.auth.UserInfo

fun UserInfo.toSession(token: String): Session.LoggedIn? {
    val agencyDomain = agencyDomain ?: return null
    val agencyId = agencyId ?: return null
    val userId = userId ?: return null
    return Session.LoggedIn(agencyDomain, agencyId, "Bearer $token", userId)
}
