/*
 * Contract for something that can dismiss a splash screen on request.
 */
package com.selbenex.pilotkit.model.ui

interface SplashScreen {
    fun dismissSplash()
}
