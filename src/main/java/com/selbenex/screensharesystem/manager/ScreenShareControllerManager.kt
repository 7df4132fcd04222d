/*
 * Remote controller manager limited to ScreenShareRemoteController instances.
 */
package com.selbenex.screensharesystem.manager

import com.selbenex.pilotkit.manager.remotecontroller.RemoteControllerManager

interface ScreenShareControllerManager : RemoteControllerManager<ScreenShareRemoteController>
