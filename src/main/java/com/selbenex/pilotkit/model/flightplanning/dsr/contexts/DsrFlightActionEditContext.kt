/*
 * Marks flight action edit contexts that belong to DSR plans; it adds no members.
 */
package com.selbenex.pilotkit.model.flightplanning.dsr.contexts

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext

interface DsrFlightActionEditContext : FlightActionEditContext
