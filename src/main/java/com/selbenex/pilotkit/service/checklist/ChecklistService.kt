/*
 * Streams checklists paired with their items and the set of completed ids; setComplete marks or
 * clears completion for one item.
 */
package com.selbenex.pilotkit.service.checklist

import com.selbenex.pilotkit.model.checklist.Checklist
import com.selbenex.pilotkit.model.checklist.ChecklistItem
import io.reactivex.rxjava3.core.Observable

interface ChecklistService {
	val checklists: Observable<out List<Pair<Checklist, List<ChecklistItem>>>>
	fun setComplete(completed: Boolean, item: ChecklistItem)
	val completedIds: Observable<out Set<String>>
}
