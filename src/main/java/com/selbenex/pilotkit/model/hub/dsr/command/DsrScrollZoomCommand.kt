/*
 * Carries a single zoom factor, with no range or sign checks.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

data class DsrScrollZoomCommand(val factor: Double)
