/*
 * Thread factory for daemon threads named Gis-N at MIN_PRIORITY + 4.
 */
package com.selbenex.pilotkit.concurrent

internal object GisThreadFactory : BaseThreadFactory("Gis", Thread.MIN_PRIORITY + 4)
