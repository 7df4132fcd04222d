/*
 * Runtime exception with a fixed message, visible only in this file.
 */
package com.selbenex.dji4system.model.flightplanning

internal class NothingToExecuteException : RuntimeException("There is nothing to execute")
