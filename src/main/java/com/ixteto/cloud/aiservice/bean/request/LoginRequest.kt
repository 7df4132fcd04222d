/*
 * Groups an account number, password and logon type into one mutable data object.
 */
package com.ixteto.cloud.aiservice.bean.request

data class LoginRequest(
    var accountNo: String,
    var accountPwd: String,
    var logonType: String,
)
