/*
 * Backs a dialog for choosing a saved flight plan to load. Relays hold the metadata list, the
 * selected id, the sort key and the load result. The flightPlans output recombines whenever any of
 * these changes, producing a sorted list in which the selected entry is flagged. Because
 * planMetadata starts empty, combineLatest emits nothing until refresh() delivers a list. Each
 * service subscription is added to rxDisposable, which onCleared disposes.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.storage.SavedFlightPlanMetadata
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.flightplanning.ViewFlightPlan
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.Date

class LoadViewModel : ViewModel(), PilotShellComponent
{
    enum class SortKey {
        CreatorAsc, CreatorDsc, DateAsc, DateDsc, NameAsc, NameDsc, TypeAsc, TypeDsc
    }

    private val currentKey = BehaviorRelay.createDefault(SortKey.NameAsc)
    // Has no initial value. archive and load therefore find nothing until refresh() has filled it.
    private val planMetadata = BehaviorRelay.create<List<SavedFlightPlanMetadata>>()
    // Left(Unit) means the plan loaded. Right carries the plan name, or a message, to report a
    // failure.
    private val loadResponse = BehaviorRelay.create<Either<Unit, String>>()
    // An empty Optional means nothing is selected.
    private val selectedId = BehaviorRelay.createDefault<Optional<String>>(Optional())

    val confirmResponse: LiveData<Either<Unit, String>>
            = loadResponse.toLiveData()

    val flightPlans: LiveData<List<ViewFlightPlan>>
            = Observable.combineLatest(
        planMetadata,
        selectedId,
        currentKey,
        Function3 { metadata, selected, key ->
            val selectedMetadata = selected.value
            // Kotlin's sortedBy is stable, so ties keep the service's order. A missing name or
            // creator sorts as an empty string, so it comes first when ascending. For type, false
            // sorts before true, so TypeAsc puts plans that are not cloud-saved first.
            when (key) {
                SortKey.NameAsc -> metadata.sortedBy { it.name ?: "" }
                SortKey.NameDsc -> metadata.sortedByDescending { it.name ?: "" }
                SortKey.TypeAsc -> metadata.sortedBy { it.isCloudSaved }
                SortKey.TypeDsc -> metadata.sortedByDescending { it.isCloudSaved }
                SortKey.CreatorAsc -> metadata.sortedBy { it.createdBy ?: "" }
                SortKey.CreatorDsc -> metadata.sortedByDescending { it.createdBy ?: "" }
                // A missing date counts as the epoch, so it sorts first ascending and last
                // descending.
                SortKey.DateAsc -> metadata.sortedBy { it.createdAt ?: Date(0L) }
                SortKey.DateDsc -> metadata.sortedByDescending { it.createdAt ?: Date(0L) }
            }.map { ViewFlightPlan(it, it.id == selectedMetadata) }
        }).toLiveData()
    
    // Emits only when selection changes between none and some, not on every change of id.
    private val isConfirmable: LiveData<Boolean>
            = selectedId.map { it.hasValue() }.toDistinctLiveData()
    val sortKey: LiveData<SortKey>
            = currentKey.toDistinctLiveData()
    
    private val rxDisposable = CompositeDisposable()

    fun isConfirmable() = isConfirmable
    
    override fun onCleared()
    {
        rxDisposable.dispose()
    }

    fun archive(metadata: SavedFlightPlanMetadata)
    {
        // Removes the entry locally before the service call, so the list updates at once. Every
        // entry equal to metadata is dropped. If the list was never loaded, nothing changes.
        val mutableList = planMetadata.value?.filter { it != metadata }
        if (mutableList != null) planMetadata.accept(mutableList)
        // Clears the selection if it pointed at the archived plan, so load() cannot target a
        // removed entry.
        if (selectedId.value?.value == metadata.id) selectedId.accept(Optional())

        // On failure, reload the list to restore the removed entry
        rxDisposable += getKoin().rootScope
            .get<FlightPlanService>()
            .archiveFlightPlan(metadata)
            .execute({ refresh() })
    }


    fun load()
    {
        // Null when nothing is selected, when the list is unloaded, or when the selected id is no
        // longer in the list.
        val metadata = planMetadata.value?.firstOrNull { it.id == selectedId.value?.value }
        if (metadata != null) rxDisposable += getKoin().rootScope
            .get<FlightPlanService>()
            .getFlightPlan(metadata)
            .execute(
                {
                    log.e(throwable = it)
                    // Reports the plan's name as the failure and drops the selection, so
                    // confirmation must be made again.
                    loadResponse.accept(Either.Right(metadata.name ?: ""))
                    selectedId.accept(Optional())
                },
                {
                    // Sets the loaded plan as the service context before signalling success, so
                    // observers of confirmResponse see it already in place.
                    getKoin().rootScope.get<FlightPlanService>().setContext(it)
                    loadResponse.accept(Either.Left(Unit))
                })
        else
        {
            // Reached when no listed plan matches the selection.
            loadResponse.accept(Either.Right("Internal error."))
            selectedId.accept(Optional())
        }
    }

    fun refresh()
    {
        // Replaces the whole list on each call. Each call adds another subscription.
        rxDisposable += getKoin().rootScope
            .get<FlightPlanService>()
            .flightPlans
            .execute { planMetadata.accept(it) }
    }

    fun select(metadata: SavedFlightPlanMetadata)
    {
        // Picking the selected plan again deselects it.
        if (metadata.id == selectedId.value?.value) selectedId.accept(Optional())
        else selectedId.accept(Optional(metadata.id))
    }

    // All four toggles work alike. If this column is ascending, it flips to descending; otherwise
    // it goes ascending. For example, from NameAsc, toggleName gives NameDsc and then NameAsc
    // again, while toggleDate from NameDsc gives DateAsc.
    fun toggleCreator() = when(currentKey.value)
    {
        SortKey.CreatorAsc -> currentKey.accept(SortKey.CreatorDsc)
        else -> currentKey.accept(SortKey.CreatorAsc)
    }

    fun toggleDate() = when(currentKey.value)
    {
        SortKey.DateAsc -> currentKey.accept(SortKey.DateDsc)
        else -> currentKey.accept(SortKey.DateAsc)
    }

    fun toggleName() = when(currentKey.value)
    {
        SortKey.NameAsc -> currentKey.accept(SortKey.NameDsc)
        else -> currentKey.accept(SortKey.NameAsc)
    }

    fun toggleType() = when(currentKey.value)
    {
        SortKey.TypeAsc -> currentKey.accept(SortKey.TypeDsc)
        else -> currentKey.accept(SortKey.TypeAsc)
    }
}
