/*
 * Fixed set of setting tab categories. Declaration order sets each constant's ordinal.
 */
package com.selbenex.pilotkit.model.setting

enum class SettingTabPriority {
    General, Traffic, Drone, Battery, Obstacle, Remote, Radio, Cellular, Led, AugmentedReality, Maintenance, Sensor, Accessory, Speaker, Bandwidth, Simulator
}
