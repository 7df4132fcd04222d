package com.selbenex.pilotkit.model.flightplanning.enums

import com.selbenex.pilotkit.model.FromString

/**
 * Represents the source of a flight plan
 * @see Synced for cloud synced flight plans
 * @see Local for locally stored flight plans
 */
sealed class FlightPlanSource(val status: String) {
    
    /**
     * Indicates a flight plan which resides in the cloud
     */
    object Cloud: FlightPlanSource("CLOUD")
    /**
     * Indicates a flight plan which resides in the app storage
     */
    object Local: FlightPlanSource("LOCAL")
    /**
     * Indicates a flight plan which is synchronized between local and cloud
     */
    object Synced: FlightPlanSource("SYNCED")
    
    /**
     * Returns the same status text that compare matches, keeping printed and parsed forms aligned.
     */
    override fun toString(): String {
        return status
    }
    
    companion object: FromString<FlightPlanSource>(lazy {
        listOf(Cloud, Local, Synced)
    }) {
        // Matching is exact and case-sensitive, so "cloud" matches no source.
        override fun compare(value: String, option: FlightPlanSource): Boolean {
            return option.status == value
        }
    }
    
}
