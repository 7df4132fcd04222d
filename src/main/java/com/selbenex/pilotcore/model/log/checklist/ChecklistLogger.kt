/*
 * Keeps a snapshot of the completed checklists, built from the checklist service's streams.
 * onStart combines the latest checklists with the latest completed IDs and rebuilds the whole list
 * on each emission. onStop calls dispose().
 */
package com.selbenex.pilotcore.model.log.checklist

import com.selbenex.pilotkit.model.OffsetLogger
import com.selbenex.pilotkit.service.checklist.ChecklistService
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign

class ChecklistLogger(
  private val checklistService: ChecklistService,
  scheduler: Scheduler
) : OffsetLogger(scheduler) {

  var checklistLogs: List<ChecklistLog> = listOf()
    private set

  /**
   * Keeps [checklistLogs] up to date with the checklists whose required items
   * have all been completed.
   */
  override fun onStart() {
    // combineLatest emits nothing until both streams have emitted at least once, so checklistLogs
    // stays empty until then.
    disposable += Observables.combineLatest(
      checklistService.checklists,
      checklistService.completedIds
    ).subscribe { (checklists, completedIds) ->
      val logs = ArrayList<ChecklistLog>()
      for ((checklist, items) in checklists) {
        // A checklist with no required items gives all() an empty list, which returns true, so it
        // is logged as completed.
        if (items.filter { it.isRequired }
            .all { completedIds.contains(it.id) }) {
          logs.add(
            ChecklistLog(
              checklist.id,
              true
            )
          )
        }
      }
      checklistLogs = logs
    }
  }

  override fun onStop() {
    dispose()
  }

}
