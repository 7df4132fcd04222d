/*
 * Enum with exactly two states, Background and Foreground.
 */
package com.selbenex.pilotkit.model.app

enum class AppState {
    Background,
    Foreground
}
