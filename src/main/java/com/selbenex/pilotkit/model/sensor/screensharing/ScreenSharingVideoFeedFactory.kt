/*
 * Builds a ScreenSharingVideoFeed for a given callback; as a fun interface, a lambda can implement
 * it.
 */
package com.selbenex.pilotkit.model.sensor.screensharing

fun interface ScreenSharingVideoFeedFactory {
    fun create(callback: ScreenSharingCallback): ScreenSharingVideoFeed
}
