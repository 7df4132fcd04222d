/*
 * Exposes the attached drop accessory's four gear states to the UI and sends drop commands to it.
 * Every member starts from one accessory stream that skips empty values and anything that is not a
 * DropAccessory. Drop calls are added to a CompositeDisposable, so clearing the ViewModel disposes
 * any still pending.
 */
package com.selbenex.ixteto20system.ui.accessory

import androidx.lifecycle.ViewModel
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ThrowingGearStatusEnum
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.type.Ixteto20AccessoryManager
import com.selbenex.ixteto20system.model.accessory.DropAccessory
import com.selbenex.pilotkit.common.extension.execute
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class DropAccessoryViewModel : ViewModel(), Ixteto20Component {
    // Resolved from the drone scope when one is open, otherwise from the root scope.
    private val accessory =
        (scopeHolder.scope.get()?.get<Ixteto20AccessoryManager>()
            ?: getKoin().rootScope.get<Ixteto20AccessoryManager>()).accessory
            .filter { it.hasValue() }
            .map { it.value!! }
            .ofType(DropAccessory::class.java)
    private val rxDisposable = CompositeDisposable()

    /**
     * Follows only the newest accessory's status. A null or short list (say three entries) becomes
     * four HAVE_BEEN_THROWN, a longer one (say six) keeps its first four, and repeats are
     * suppressed.
     */
    val gearStatus: Observable<List<ThrowingGearStatusEnum>> = accessory
            .switchMap { accessory -> accessory.gearStatus }
            .map { status ->
                status.status?.takeIf { it.size >= 4 }?.subList(0, 4)
                    ?: List(4) { ThrowingGearStatusEnum.HAVE_BEEN_THROWN }
            }
            .distinctUntilChanged()

    override fun onCleared() = rxDisposable.dispose()

    fun dropAll() {
        // take(1) sends the drop once, to the accessory current at the time of the call, and not
        // again on later emissions.
        rxDisposable += accessory
            .take(1L)
            .flatMapCompletable { dropComponent -> dropComponent.drop(0, 1, 2, 3) }
            .execute()
    }

    fun drop(index: Int) {
        rxDisposable += accessory
            .take(1L)
            .flatMapCompletable { dropComponent -> dropComponent.drop(index) }
            .execute()
    }
}
