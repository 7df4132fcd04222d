/*
 * Lists the commands a dock can be sent: most come as on/off or open/close pairs, plus one-shot
 * actions such as reboot and data format.
 */
package com.selbenex.pilotkit.model.dsr

enum class DockAction {
    DebugOn,
    DebugOff,
    Reboot,
    AircraftOn,
    AircraftOff,
    LightOn,
    LightOff,
    ChargeBatteryOn,
    ChargeBatteryOff,
    AlarmOn,
    AlarmOff,
    FormatDockData,
    FormatAircraftData,
    OpenDoor,
    CloseDoor,
    OpenPutter,
    ClosePutter,
    AcIdle,
    AcOn,
    HeatOn,
    DehumidifierOn,
    ChargeModeScheduled,
    ChargeModeStandby
}
