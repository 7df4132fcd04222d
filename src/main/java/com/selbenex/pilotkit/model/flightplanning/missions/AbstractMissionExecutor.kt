/*
 * Runs a list of missions one after another and reports progress through two relays: an execution
 * state that starts as Stopped and the action mappings forwarded from the running mission. play
 * wraps each mission in a Completable that binds the mission and then plays it, and concatenates
 * them. A failure in one mission ends the whole chain. Mutable fields track the running mission,
 * its index and its subscriptions, and they are reset when playback ends. stop tears down the
 * current mission, then the subclass's execution, then the indexed item.
 */
package com.selbenex.pilotkit.model.flightplanning.missions

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.exception.FlightActionInterruptedException
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanActionMapping
import com.selbenex.pilotkit.model.flightplanning.contexts.HomeActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

abstract class AbstractMissionExecutor : MissionExecutor {
    
    private var currentMission: Mission? = null
    private var currentMissionItems: List<Mission>? = null
    private var currentMissionIndex = -1
    private var currentMissionDisposables = CompositeDisposable()
    /**
     * Stays false unless a subclass sets it.
     */
    override var shouldRecordResumePoints = false
        protected set
    
    /**
     * Nothing is replayed, so a late subscriber misses mappings already emitted.
     */
    override val onActionUpdated: PublishRelay<Optional<FlightPlanActionMapping>> = PublishRelay.create()
    override val onStateUpdated: BehaviorRelay<FlightPlanExecutionState> = BehaviorRelay.createDefault(FlightPlanExecutionState.Stopped)
    
    // Makes the mission current and forwards its state and action updates before it starts playing
    protected open fun bindToMission(index: Int, missionItem: Mission): Completable {
        // The body runs only on subscription, so with concat each mission is bound when its turn
        // comes, not when play builds the list.
        return Completable.create { emitter ->
            logStatus("Mission item $index is starting")
            
            // clear disposes the previous mission's subscriptions but keeps the container
            // reusable, so the old mission can no longer drive the logs or onActionUpdated.
            currentMissionDisposables.clear()
            currentMission = missionItem
            currentMissionIndex = index
    
            // Holds the last action seen for this binding, so the "starting" log fires once per
            // change of action and not once per mapping.
            var currentAction: FlightActionExecutionContext? = null
    
            missionItem.onStateUpdated
                .distinctUntilChanged()
                .subscribe {
                    when (it) {
                        FlightActionExecutionState.Uploading -> logStatus("Mission item $index is uploading")
                        FlightActionExecutionState.Stopped -> logStatus("Mission item $index stopped")
                        else -> {
                            logStatus("Flight action state updated: $it")
                        }
                    }
                }.also {
                    currentMissionDisposables += it
                }
    
            missionItem.onActionExecuted
                .distinctUntilChanged()
                .subscribe {
                    logStatus("Fx onActionExecuted() > index: $index, state: ${it.state.name}, action: ${it.action.currentName}")
        
                    // Inequality uses equals, so repeated mappings for the same action with new
                    // states do not log it as starting again.
                    if (currentAction != it.action) {
                        currentAction = it.action
            
                        val isHomeAction = it.action is HomeActionExecutionContext
                        if (isHomeAction) {
                            logStatus("Home flight action is starting")
                        } else {
                            logStatus("Flight action ${currentAction?.currentName} is starting")
                        }
                    }
        
                    // Every distinct mapping is forwarded, including state changes of an action
                    // that is already running.
                    onActionUpdated.accept(Optional(it))
                }.also {
                    currentMissionDisposables += it
                }

            // Completes right after subscribing; the mission's own play() follows through andThen.
            emitter.onComplete()
        }
    }
    
    override fun play(missionItems: List<Mission>): Completable {
        currentMissionItems = missionItems
        currentMissionIndex = -1
        currentMissionDisposables.clear()
        // Playing is emitted at call time, even though no mission runs until the returned
        // Completable is subscribed.
        onStateUpdated.accept(FlightPlanExecutionState.Playing)
        
        if (missionItems.isEmpty()) {
            return Completable.error(Exception("Mission is empty and cannot be executed"))
        }
        
        val missions = missionItems.mapIndexed { index, mission -> 
            bindToMission(index, mission)
                .andThen(mission.play())
                .doOnError {
                    if (it is FlightActionInterruptedException) {
                        logStatus("Mission item $index was interrupted")
                    } else {
                        logStatus("Mission item $index failed to execute")
                    }

                    // Subscribers see Error first and then Stopped from doFinally, and concat
                    // skips every later item.
                    onStateUpdated.accept(FlightPlanExecutionState.Error(it))
                }
                .doOnComplete {
                    logStatus("Mission item $index completed")
                }
        }
        
        return Completable.concat(missions)
            .doFinally { 
                currentMission = null
                currentMissionItems = null
                currentMissionIndex = -1
                currentMissionDisposables.clear()
    
                onStateUpdated.accept(FlightPlanExecutionState.Stopped)
            }
    }
    
    override fun stop(): Completable {
        return currentMission?.stop().orComplete()
            .andThen(Completable.defer { stopExecution() })
            .andThen(Completable.defer {
                currentMissionDisposables.clear()
                
                val currentMissionItems = currentMissionItems
                
                if (currentMissionItems != null) {
                    // An index of -1 means no item is bound yet; for example, index 2 with 2 items
                    // fails the bound check and completes without stopping anything.
                    if (currentMissionIndex != -1 && currentMissionIndex < currentMissionItems.size) {
                        currentMissionItems[currentMissionIndex].stop()
                    } else {
                        Completable.complete()
                    }
                } else {
                    null
                }.orComplete()
            })
            .doOnError {
                // A Throwable that is not an Exception is reported as an Error state with a null
                // cause.
                onStateUpdated.accept(FlightPlanExecutionState.Error(if (it is Exception) it else null))
            }
            .doFinally {
                // currentMission is left for play's doFinally to clear when the play chain ends.
                currentMissionItems = null
                currentMissionIndex = -1
            }
    }
    
    /**
     * Receives every progress and lifecycle message produced by the executor.
     */
    protected abstract fun logStatus(message: String)
    
    /**
     * Called only after the current mission's stop has completed.
     */
    protected abstract fun stopExecution(): Completable
    
}
