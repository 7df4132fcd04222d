package com.selbenex.pilotcore.model.firmware

/**
 * Which firmware a [FirmwareMismatch] refers to: the aircraft firmware or the
 * controller firmware.
 */
enum class FirmwareComponent { Aircraft, Controller }
