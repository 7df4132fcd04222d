/*
 * Thread factory for daemon DsLogger-N threads, one priority step below the Default and Gis
 * factories.
 */
package com.selbenex.pilotkit.concurrent

internal object LoggerThreadFactory : BaseThreadFactory("DsLogger", Thread.MIN_PRIORITY + 3)
