/*
 * Declares RxJava storage operations for saved flight plans: writes return Completable, reads
 * return Single, and listing by organization yields only metadata while full plans load by id.
 */
package com.selbenex.pilotcore.model.storage

import com.selbenex.pilotkit.model.storage.SavedFlightPlan
import com.selbenex.pilotkit.model.storage.SavedFlightPlanMetadata

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface FlightPlanDao {

    //Saved Flight Plans
    fun addSavedFlightPlan(plan: SavedFlightPlan) : Completable
    fun addSavedFlightPlan(plans: List<SavedFlightPlan>) : Completable
    fun getSavedFlightPlans(orgId: String) : Single<List<SavedFlightPlanMetadata>>
    fun getSavedFlightPlan(id: String) : Single<SavedFlightPlan>
    fun removeSavedFlightPlan(id: String) : Completable
}
