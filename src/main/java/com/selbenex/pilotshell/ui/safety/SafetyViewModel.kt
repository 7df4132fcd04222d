package com.selbenex.pilotshell.ui.safety

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.checklist.ChecklistItem
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.checklist.ChecklistService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.systeminfo.SafetyTab
import com.selbenex.pilotshell.model.systeminfo.ViewChecklistItem
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlin.math.max

/**
 * selection starts at index 0. The tab list and the checklist stream share that index, so both
 * follow setTab.
 */
class SafetyViewModel : ViewModel(), PilotShellComponent {

    // keep track of which tab is active
    private val selectedIndex = BehaviorRelay.createDefault(0)

    // build the list of safety tabs
    private val safetyTabs: Observable<List<SafetyTab>> = Observable.combineLatest(
            // whether the FRAT tab is enabled for the pilot
            getKoin().rootScope.get<AuthService>().pilotStatus
                .ofType(PilotStatus.LoggedIn::class.java)
                .map { (pilot) -> pilot.isFratEnabled },
            // available checklists
            getKoin().rootScope.get<ChecklistService>().checklists,
            // get current selected tab index
            selectedIndex,
        ) { isFratEnabled, checklists, index ->
            // one flight tab per checklist, at least one
            val flightTabs = (0 until max(checklists.size, 1)).map { idx ->
                SafetyTab.Flight(idx, idx == index)
            }

            // without FRAT the list is only flight tabs. With it, FRAT comes last: 3 checklists
            // give flight tabs 0–2 and FRAT at index 3, selected when the index is 3.
            if (!isFratEnabled) {
                return@combineLatest flightTabs
            }

            // FRAT tab at the end
            val fratTab = SafetyTab.Frat(
                index = flightTabs.size,
                isSelected = flightTabs.size == index
            )

            flightTabs + fratTab
        }

    // get the current checklist items
    val checklist = Observable.combineLatest(
        // watch all checklists
        getKoin().rootScope.get<ChecklistService>().checklists,
        // watch the finished checklist ids
        getKoin().rootScope.get<ChecklistService>().completedIds,
        // get current selected tab index
        selectedIndex,
    ) { checklists, completedIds, index ->
        val (checklist, items) = checklists.getOrNull(index) ?: (null to emptyList())

        // an index past the checklists, as for the FRAT tab, yields a null checklist and no items.
        // An item is checked when its id is among the completed ids.
        checklist to items.map { item ->
            ViewChecklistItem(item, isCompleted = item.id in completedIds)
        }
    }.toLiveData()

    val tabs: LiveData<List<SafetyTab>> = safetyTabs.toLiveData()

    /**
     * emits only while logged in, and only when the URL changes.
     */
    val webUrl: LiveData<String> = getKoin().rootScope.get<AuthService>().pilotStatus
        .ofType(PilotStatus.LoggedIn::class.java)
        .map { (_, settings) -> settings.webUrl.value }
        .toDistinctLiveData()

    private val rxDisposable = CompositeDisposable()

    override fun onCleared() = rxDisposable.dispose()

    fun setTab(tab: SafetyTab) {
        // the tab's position in the tab list becomes the new index, and a tab not found falls back
        // to 0. The subscription reads one list and ends, unless onCleared disposes it first.
        rxDisposable += safetyTabs.execute { list ->
            val index = list.indexOf(tab).takeUnless { it == -1 } ?: 0
            selectedIndex.accept(index)
        }
    }

    fun setCompleted(completed: Boolean, item: ChecklistItem) {
        getKoin().rootScope.get<ChecklistService>().setComplete(completed, item)
    }
}
