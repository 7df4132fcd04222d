/*
 * Single-operation contract for logging out, implemented by LogoutDelegate.
 */
package com.selbenex.pilotshell.ui.systeminfo

interface Logout {
   fun logout()
}
