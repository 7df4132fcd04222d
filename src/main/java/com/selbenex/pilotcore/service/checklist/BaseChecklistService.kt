/*
 * Supplies the pilot's checklists, each paired with its items, and tracks which item ids are
 * marked done. Logged-in pilot changes and active-mission team sets are combined, and each new
 * combination triggers getChecklist. getChecklist reads the cached checklists first, then asks the
 * API and stores the remote result in place of the cached checklists. The result stream is shared:
 * one upstream subscription starts with the first subscriber, and later subscribers receive the
 * latest list.
 */
package com.selbenex.pilotcore.service.checklist

import com.selbenex.pilotcore.api.ChecklistApi
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.clear
import com.selbenex.pilotkit.common.extension.mapOnError
import com.selbenex.pilotkit.common.extension.plusAssign
import com.selbenex.pilotkit.common.extension.remove
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.checklist.Checklist
import com.selbenex.pilotkit.model.checklist.ChecklistItem
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.checklist.ChecklistService
import com.selbenex.pilotkit.service.hub.HubService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.ofType

internal class BaseChecklistService(
    private val checklistApi: ChecklistApi,
    private val pilotDatabase: PilotDatabase,
    authService: AuthService,
    hubService: HubService
) : ChecklistService {
    override val checklists: Observable<List<Pair<Checklist, List<ChecklistItem>>>>

    /**
     * Created with an empty set, so subscribers get a value at once, before any item is marked.
     */
    override val completedIds = BehaviorRelay.createDefault<MutableSet<String>>(mutableSetOf())

    init {
        // Keyed on pilot id, so a repeated status for the same pilot does not start another fetch.
        val loggedInPilotStatus = authService.pilotStatus
            .ofType<PilotStatus.LoggedIn>()
            .distinctUntilChanged { pilotStatus -> pilotStatus.pilot.id }

        // Emissions without a mission are dropped, and a null team list becomes an empty set;
        // comparing sets means a reordered team list causes no refetch.
        val activeTeamIds = hubService.activeMission
            .filter(Optional<OpsHubMission>::hasValue)
            .map { optional -> optional.value!! }
            .map { mission -> mission.teamIds?.toSet() ?: setOf() }
            .distinctUntilChanged()

        // combineLatest emits nothing until a pilot is logged in and a mission is active;
        // switchMapSingle drops an unfinished fetch when a newer combination arrives.
        checklists = Observables.combineLatest(loggedInPilotStatus, activeTeamIds)
            .switchMapSingle {
                // Called once per new pilot or team combination, before that combination's fetch
                // starts.
                completedIds.clear()
                getChecklist(it.first.organization, it.first.pilot, it.second.toList())
            }
            .replay(1).autoConnect()
    }

    override fun setComplete(completed: Boolean, item: ChecklistItem) {
        if (completed) {
            completedIds += item.id
        } else {
            completedIds.remove(item.id)
        }
    }

    private fun getChecklist(
        organization: Organization,
        pilot: Pilot,
        teamIds: List<String>
    ): Single<List<Pair<Checklist, List<ChecklistItem>>>> {
        val checklistItemDao = pilotDatabase.checklistItemDao
        val checklistDao = pilotDatabase.checklistDao

        return checklistDao.getChecklists(organization.id)
            .mapOnError()
            .flatMap { (localChecklists) ->
                if (localChecklists == null) {
                    Single.just(listOf())
                } else {
                    // Items for all checklists are loaded, then regrouped by checklistId; for
                    // checklists A and B with items a1 of A and b1 of B, the result is [(A,[a1]),
                    // (B,[b1])].
                    Observable.fromIterable(localChecklists)
                        .flatMapSingle { checklist -> checklistItemDao.getChecklistItems(checklist.id) }
                        .collectInto(mutableListOf<ChecklistItem>()) { list, items -> list.addAll(items) }
                        .map { list ->
                            localChecklists
                                .associateWith { checklist -> list.filter { item -> item.checklistId == checklist.id } }
                                .toList()
                        }
                }
            }.flatMap { localList ->
                // Replace the cached checklists with the remote ones; keep the cached ones if the request fails
                checklistApi.getChecklist(organization, pilot, teamIds)
                    .flatMap { remoteList ->
                        Completable.concatArray(
                            checklistDao.removeChecklist(localList.map { localPair -> localPair.first }),
                            checklistDao.addChecklists(remoteList.map { remotePair -> remotePair.first }),
                            checklistItemDao.addChecklistItems(remoteList.flatMap { remotePair -> remotePair.second })
                        ).andThen(Single.just(remoteList))
                    }
                    .onErrorReturnItem(localList)
            }.subscribeOn(Threads.ioScheduler)

    }
}
