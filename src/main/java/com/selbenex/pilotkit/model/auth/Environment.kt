/*
 * Holds the base URLs of one server environment; equality, hashing and text form all use only
 * webUrl.
 */
package com.selbenex.pilotkit.model.auth

import com.selbenex.swift.model.LoginCode

class Environment(
    val accountsUrl: String,
    val apiUrl: String,
    val dsrHubUrl: String,
    val keycloakUrl: String,
    val opsHubUrl: String,
    val webUrl: String
) {

    /**
     * For base U, the dispatch hub becomes U/dispatch, the ops hub becomes U/orghub, and the other
     * four URLs are U.
     */
    constructor(url: String) : this(
        url,
        url,
        "$url/dispatch",
        url,
        "$url/orghub",
        url
    )

    override fun equals(other: Any?): Boolean {
        if (other !is Environment) return false
        return this.webUrl.equals(other.webUrl)
    }

    override fun hashCode(): Int = webUrl.hashCode()

    override fun toString(): String = "$webUrl"

    /**
     * Returns the [LoginCode] whose web URL matches this Environment,
     * or null if none does.
     */
    fun toLoginCode(): LoginCode? = LoginCode.entries.find { webUrl == it.webUrl }
}
