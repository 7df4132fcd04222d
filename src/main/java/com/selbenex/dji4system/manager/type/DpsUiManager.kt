/*
 * Declares a UI manager whose only obligation is a destroy call.
 */
package com.selbenex.dji4system.manager.type

interface DpsUiManager {
    fun destroy()
}
