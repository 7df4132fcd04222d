/*
 * Screens the landing fragment can show; Splash keeps the splash visible.
 */
package com.selbenex.pilotshell.ui.landing

enum class LandingState {
    Splash,
    MedicRestore,
    ProfileImport,
}
