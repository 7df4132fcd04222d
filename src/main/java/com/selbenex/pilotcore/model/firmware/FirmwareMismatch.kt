package com.selbenex.pilotcore.model.firmware

/** An aircraft firmware component with an unapproved version */
data class FirmwareMismatch(
    val component: FirmwareComponent,
    val model: String,
    val current: String,
    val approved: List<String>
)
