/*
 * Holds a snapshot of one dock's reported state, with a display name derived from its serial.
 */
package com.selbenex.pilotkit.model.dsr

data class DockStatus(
    val alertMessages: List<DockAlert>,
    val coverState: Int,
    val dockCamUrl: String,
    val firmwareVersion: String?,
    val latitude: Double,
    val longitude: Double,
    val modeCode: Int,
    val serial: String,
    val supplementLightState: Int,
    val temperature: Float
) {
    /**
     * Set once at construction by putting a fixed label before serial. Because it is declared in
     * the class body, it is left out of equals, hashCode, toString and copy.
     */
    val name: String = "Hextronics $serial"
    // Fixed dock ID, the same for every dock status
    val stockDockId: String = "67ad0e30-1f74-42a2-a319-a164808b06e1"

}
