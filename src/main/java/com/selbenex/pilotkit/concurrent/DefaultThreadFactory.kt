/*
 * Thread factory for daemon threads named DsDefault-N at MIN_PRIORITY + 4.
 */
package com.selbenex.pilotkit.concurrent

internal object DefaultThreadFactory : BaseThreadFactory("DsDefault", Thread.MIN_PRIORITY + 4)
