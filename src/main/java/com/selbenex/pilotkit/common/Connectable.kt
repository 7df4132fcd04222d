package com.selbenex.pilotkit.common

/**
 * Two-method contract for objects that can be connected and disconnected.
 */
interface Connectable {

    fun connect()

    fun disconnect()
}
