/*
 * Enumerates the two login types, SelbeNex and Msal, as plain constants.
 */
package com.selbenex.pilotkit.model.storage

enum class LoginType {
    SelbeNex,
    Msal
}
