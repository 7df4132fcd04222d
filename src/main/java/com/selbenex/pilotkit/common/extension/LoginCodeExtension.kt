/*
 * Builds an Environment from a login code's six service URLs, passed in order.
 */
package com.selbenex.pilotkit.common.extension

import com.selbenex.pilotkit.model.auth.Environment
import com.selbenex.swift.model.LoginCode

fun LoginCode.toEnvironment() = Environment(
    accountsUrl,
    apiUrl,
    dsrHubUrl,
    keycloakUrl,
    opsHubUrl,
    webUrl
)
