/*
 * Pairs a ChecklistItem with whether it has been completed.
 */
package com.selbenex.pilotshell.model.systeminfo

import com.selbenex.pilotkit.model.checklist.ChecklistItem

data class ViewChecklistItem(
    val item: ChecklistItem,
    val isCompleted: Boolean
)
