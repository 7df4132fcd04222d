/*
 * Two fixed choices for where a pilot is located: Device or Home.
 */
package com.selbenex.pilotkit.model.storage

enum class PilotLocation {
  Device, Home
}
