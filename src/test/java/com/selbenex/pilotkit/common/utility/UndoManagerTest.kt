package com.selbenex.pilotkit.common.utility

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Undo and redo of a plan edit, as the flight planning panels register them. */
class UndoManagerTest {

    @Test
    fun aNewEditAfterAnUndoLeavesNothingToRedo() {
        var altitude = 50
        val undoManager = UndoManager()
        undoManager.registerUndo({ altitude = 50 }) { altitude = 100 }
        undoManager.undo()
        undoManager.registerUndo({ altitude = 50 }) { altitude = 120 }

        assertFalse(undoManager.redo())
        assertEquals(120, altitude)
        undoManager.undo()
        assertEquals(50, altitude)
    }
}
