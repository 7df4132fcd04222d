package com.selbenex.screensharesystem.manager

import com.selbenex.pilotkit.model.remotecontroller.RemoteController

/**
 * Uses only the interface provided by pilotKit. No additional methods apply.
 */
interface ScreenShareRemoteController : RemoteController
