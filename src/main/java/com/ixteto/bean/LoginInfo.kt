/*
 * Holds a nullable access token and user id, both null by default.
 */
package com.ixteto.bean

data class LoginInfo(
    var accessToken: String? = null,
    var userId: String? = null
    )
