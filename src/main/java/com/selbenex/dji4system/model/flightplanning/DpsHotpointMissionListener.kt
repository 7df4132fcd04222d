/*
 * Turns DJI hotpoint operator callbacks into MissionState updates on a shared relay, with errors
 * sent to a separate relay. A finish with an error sets Error and then emits the error; a clean
 * finish calls onNext when goToNext is true and otherwise sets Stopped.
 */
package com.selbenex.dji4system.model.flightplanning

import com.selbenex.dji4system.common.DpsComponent
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.Relay
import dji.common.error.DJIError
import dji.common.mission.hotpoint.HotpointMissionEvent
import dji.sdk.mission.hotpoint.HotpointMissionOperatorListener

class DpsHotpointMissionListener(
	private val onError: Relay<DJIError>,
	private val stateUpdated: BehaviorRelay<MissionState>,
	private val onNext: () -> Unit
): DpsComponent, HotpointMissionOperatorListener {
	/**
	 * Defaults to true; clearing it makes the next clean finish set Stopped instead of calling
	 * onNext.
	 */
	var goToNext = true

	override fun onExecutionFinish(err: DJIError?) {
		log.d("hpOperator onExecutionFinish: $err")
		if (err != null) {
			stateUpdated.accept(MissionState.Error)
			onError.accept(err)
			return
		}

		if (goToNext) {
			log.d("hpOperator done -- going to next")
			return onNext()
		}

		stateUpdated.accept(MissionState.Stopped)
	}

	override fun onExecutionStart() {
		log.d("hpOperator onExecutionStart")
		// Executing is emitted only if the relay does not already hold it.
		if (stateUpdated.value != MissionState.Executing) {
			stateUpdated.accept(MissionState.Executing)
		}
	}

	override fun onExecutionUpdate(event: HotpointMissionEvent) {
		// Updates are logged only when the hotpoint state actually changes.
		if (event.currentState != event.previousState) {
			log.d("hpOperator onExecutionUpdate: ${event.currentState}")
		}
	}
}
