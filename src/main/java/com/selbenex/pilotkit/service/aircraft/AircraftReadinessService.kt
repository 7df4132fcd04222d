/*
 * Declares a marker interface for aircraft readiness with no members.
 */
package com.selbenex.pilotkit.service.aircraft

interface AircraftReadinessService
