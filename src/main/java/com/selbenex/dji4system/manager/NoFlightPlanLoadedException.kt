/*
 * Exception reporting that no flight plan is currently loaded.
 */
package com.selbenex.dji4system.manager

internal class NoFlightPlanLoadedException : RuntimeException("No flight plan is currently loaded")
