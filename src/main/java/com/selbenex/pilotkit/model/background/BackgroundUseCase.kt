/*
 * Three kinds of background work that toFGSType maps onto foreground service types.
 */
package com.selbenex.pilotkit.model.background

enum class BackgroundUseCase {
    MISSION_STREAMING,
    CAMERA,
    SCREEN_SHARING
}
