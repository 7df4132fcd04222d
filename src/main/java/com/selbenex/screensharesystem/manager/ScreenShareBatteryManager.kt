/*
 * Battery manager for Battery components that is also marked as a screen share component.
 */
package com.selbenex.screensharesystem.manager

import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.model.battery.Battery
import com.selbenex.screensharesystem.model.ScreenShareComponent

interface ScreenShareBatteryManager : ScreenShareComponent, BatteryManager<Battery>
