package com.selbenex.pilotkit.model

internal interface UndoableAction {
    fun apply()
    fun undo()
}
