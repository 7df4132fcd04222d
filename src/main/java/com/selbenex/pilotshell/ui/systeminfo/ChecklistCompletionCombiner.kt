/*
 * Pairs the focus flag with whether every required checklist item is done. Items from all
 * checklists are flattened, optional ones dropped, and each remaining id is looked up in the
 * completed set. With no required items the result is true.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.checklist.Checklist
import com.selbenex.pilotkit.model.checklist.ChecklistItem

import io.reactivex.rxjava3.functions.Function3

object ChecklistCompletionCombiner : Function3<Boolean, List<Pair<Checklist, List<ChecklistItem>>>, Set<String>, Pair<Boolean, Boolean>> {
    override fun apply(focused: Boolean, summaries: List<Pair<Checklist, List<ChecklistItem>>>, completedItems: Set<String>): Pair<Boolean, Boolean>
            = Pair(focused, summaries.flatMap { it.second }.filter { it.isRequired }.all { completedItems.contains(it.id) })
}
