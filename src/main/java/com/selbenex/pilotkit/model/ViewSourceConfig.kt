package com.selbenex.pilotkit.model

/**
 * Configuration class for main-app.
 *
 * Defines what view types are currently active, and the default to show.
 *
 * @property primary one of ViewSource
 * @property secondary one of ViewSource
 * @property inactive list of ViewSource
 *
 */
data class ViewSourceConfig(val primary: ViewSource, val secondary: ViewSource, val inactive: List<ViewSource>) {

    /**
     * Uses equality, so any Headless with an equal sensor matches, and entries in inactive never
     * count as active.
     */
    fun isActive(source: ViewSource): Boolean = primary == source || secondary == source

    override fun toString() = "($primary, $secondary, $inactive)"

    /**
     * Default is one shared instance, read on every access.
     */
    companion object {
        /**
         * Default view source configuration with the map view as the primary source.
         */
        val Default = ViewSourceConfig(
            primary = ViewSource.Map,
            secondary = ViewSource.Headless(),
            inactive = listOf()
        )
    }
}
