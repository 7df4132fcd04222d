/*
 * A suspend predicate that returns the authentication flag, and throws NullPointerException when
 * the flag is null.
 */
package com.selbenex.pilotcore.service.map

internal class PortalAuthCheck : suspend (Boolean?) -> Boolean {
    override suspend fun invoke(authenticated: Boolean?): Boolean = authenticated!!
}
