/*
 * Declares a two-method contract for an action that can be applied and reverted.
 */
package com.selbenex.pilotkit.model

interface UndoableAction {
    fun apply()
    fun undo()
}
