package com.selbenex.pilotkit.common.utility

import com.selbenex.pilotkit.model.BaseUndoableAction
import com.selbenex.pilotkit.model.UndoableAction
import java.util.Stack

class UndoManager {
    private val redoStack = Stack<UndoableAction>()
    private val undoStack = Stack<UndoableAction>()

    fun clear() {
        redoStack.clear()
        undoStack.clear()
    }

    /**
     * Returns true if any items exist in the redo stack.
     *
     * @return true if any items exist in the redo stack
     */
    fun isRedoAvailable() = redoStack.isNotEmpty()

    /**
     * Returns true if any items exist in the undo stack.
     *
     * @return true if any items exist in the undo stack
     */
    fun isUndoAvailable() = undoStack.isNotEmpty()

    /**
     * perform comes last so it can be passed as a trailing lambda.
     */
    fun registerUndo(
        undo: () -> Unit,
        performOnAdd: Boolean = true,
        perform: () -> Unit
    ) =
        registerUndo(BaseUndoableAction(perform, undo), performOnAdd)

    fun registerUndo(action: UndoableAction, performOnAdd: Boolean = true): UndoableAction {
        // The action is pushed before apply(), so it stays on the undo stack if apply() throws.
        undoStack.add(action)
        redoStack.clear()
        if (performOnAdd) {
            action.apply()
        }
        return action
    }

    /**
     * Returns false and changes nothing when there is nothing to redo.
     */
    fun redo(): Boolean {
        return if (redoStack.isNotEmpty()) {
            // Inside the apply block, apply() is the popped action's own method.
            redoStack.pop().apply {
                undoStack.push(this)
                apply()
            }
            true
        } else false
    }

    fun undo(): Boolean {
        return if (undoStack.isNotEmpty()) {
            undoStack.pop().apply {
                redoStack.push(this)
                // This calls the popped action's undo(), because the lambda receiver is resolved
                // first.
                undo()
            }
            true
        } else false
    }

}
