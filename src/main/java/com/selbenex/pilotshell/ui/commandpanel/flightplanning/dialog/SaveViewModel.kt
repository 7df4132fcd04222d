/*
 * Saves the flight plan being edited under a chosen name and publishes the outcome. The public
 * save reads one value from the service's context stream, renames and commits the edit context,
 * then hands it to the private save. That step pairs the pilot status with the stored plan list,
 * serializes the exported plan, rejects the save on errors, and stores a SavedFlightPlan. The
 * result goes into a relay exposed as LiveData: Left(Unit) when the save completes, Right(message)
 * on any error. Subscriptions live in a CompositeDisposable that is disposed when the ViewModel is
 * cleared.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSurvey
import com.selbenex.pilotkit.model.storage.SavedFlightPlan
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.system.Serializer
import com.selbenex.pilotshell.common.PilotShellComponent
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Singles
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.get
import java.util.UUID

class SaveViewModel : ViewModel(), PilotShellComponent {

    /**
     * BehaviorRelay keeps the last result and replays it to each new subscriber.
     */
    private val saveResponse = BehaviorRelay.create<Either<Unit, String>>()
    val save: LiveData<Either<Unit, String>> = saveResponse.toLiveData()

    private val rxDisposable = CompositeDisposable()

    /**
     * Disposing cancels a save still in flight, so no result is pushed after the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }

    /**
     * take(1) uses only the current context, so later context emissions never start another save.
     * An empty optional or a context that is not a FlightPlanEditContext throws, and onErrorReturn
     * turns that into Right("Invalid flight plan").
     */
    fun save(cloud: Boolean, name: String) {
        rxDisposable += get<FlightPlanService>()
            .context
            .take(1)
            .flatMapCompletable { optional ->
                val context = optional.value as? FlightPlanEditContext
                    ?: throw NullPointerException("Invalid flight plan")

                // The SavedFlightPlan name comes from the exported plan, so the name must be set
                // on the context before export. This rename and commit happen before the checks in
                // the private save, so they remain even when that save is rejected.
                context.setName(name)
                context.commit()

                save(cloud, context, name)
            }
            .toSingleDefault<Either<Unit, String>>(left(Unit))
            .onErrorReturn { throwable -> right(throwable.message ?: "") }
            .execute(onSuccess = saveResponse::accept)
    }

    /**
     * Checks run in order: serialization, then duplicate name, then login. If the name already
     * exists and the pilot is logged out, the error is "Duplicate name". context.clean() runs only
     * after saveFlightPlan completes.
     */
    private fun save(
        cloud: Boolean,
        context: FlightPlanEditContext,
        name: String
    ): Completable = Singles
        .zip(
            get<AuthService>().pilotStatus.toSingle(),
            get<FlightPlanService>().flightPlans
        )
        .flatMapCompletable { (status, list) ->
            val plan = context
                .export()
                .apply {
                    // Stop points of surveys are not persisted
                    actions
                        ?.filterIsInstance<FlightPlanSurvey>()
                        ?.forEach { survey -> survey.stopPoint = null }
                }

            // A null result from the serializer fails the save with "Internal error".
            val string = get<Serializer>().serialize(plan)
                ?: return@flatMapCompletable Completable.error(NullPointerException("Internal error"))

            if (list.any { metadata -> metadata.name == name }) {
                return@flatMapCompletable Completable.error(IllegalStateException("Duplicate name"))
            }

            // The smart cast to LoggedIn is what gives access to status.organization for orgId.
            if (status !is PilotStatus.LoggedIn) {
                return@flatMapCompletable Completable.error(IllegalStateException("Logged out"))
            }

            // A plan without an id gets a new random UUID. isCloudSaved follows the cloud flag, and
            // isArchived always starts false.
            SavedFlightPlan(
                id = plan.id ?: UUID.randomUUID().toString(),
                createdAt = plan.createdAt,
                createdBy = plan.createdBy,
                isArchived = false,
                isCloudSaved = cloud,
                name = plan.name,
                orgId = status.organization.id,
                rawJson = EncryptedString(string)
            )
                .let { savedFlightPlan ->
                    get<FlightPlanService>()
                        .saveFlightPlan(savedFlightPlan)
                        .doOnComplete { context.clean() }
                }
        }
}
