/*
 * Wraps a pair of callbacks as an undoable action.
 */
package com.selbenex.pilotkit.model

class BaseUndoableAction(private val performAction: () -> Unit,
                         private val undoAction: () -> Unit) : UndoableAction {


    private var applied = false



    /**
     * The flag changes before the callback runs, so it already reads true if performAction throws.
     */
    override fun apply() {
        applied = true
        performAction()
    }

    override fun undo() {
        applied = false
        undoAction()
    }

}
