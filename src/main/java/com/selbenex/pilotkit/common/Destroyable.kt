package com.selbenex.pilotkit.common

/**
 * Single-method contract for objects that release themselves through destroy.
 */
interface Destroyable {

    fun destroy()
}
