/*
 * Turns an altitude correction state into a Completable that checks and applies a return-to-home
 * altitude. The altitude must be at least 20 m above the building height. If it is not, a critical
 * alert and a message are posted, and the Completable fails with InvalidHeight. Otherwise the
 * altitude is made relative to the building height and sent to the flight controller if it is
 * ReturnToHomeCapable, with any error logged and swallowed. A controller that lacks that
 * capability gets a source that only logs a warning.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotcore.model.ecs.exception.EcsFlightControllerException
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.altitude.AltitudeCorrectionState
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ReturnToHomeCapable
import com.selbenex.pilotkit.model.ui.resource.FormattedResource

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

import kotlin.math.roundToInt

internal class ApplyGoHomeAltitudeFunction(
	private val rthAltitude: Float?,
	private val controller: BaseEcsFlightController
) : Function<AltitudeCorrectionState, CompletableSource> {

	@Throws(Exception::class)
	override fun apply(state: AltitudeCorrectionState): CompletableSource {
		// The altitude must be supplied; a null value throws here.
		var rthAlt = rthAltitude!!

		val minBuildingHeight = state.buildingHeight.toFloat()
		// The RTH altitude must stay at least 20 m above the building height
		if (rthAlt - minBuildingHeight < 20) {

			// This is the suggested minimum shown to the user: a building height of 35.4 rounds to
			// 35, which gives 55.
			val ecsTakeoffAlt = minBuildingHeight.roundToInt() + 20
			val errorText = FormattedResource(
				R.string.ecs_error_min_adj_rth,
				rthAlt.toInt(),
				ecsTakeoffAlt
			)

			controller.alertService.postAlert(
				errorText,
				severity = Alert.Severity.Critical
			)
			controller.emitMessage(errorText)

			return Completable.error(EcsFlightControllerException.InvalidHeight)
		}

		// The aircraft's RTH altitude is relative to its take off point
		rthAlt -= minBuildingHeight
		// The two values differ whenever the building height is not zero; for example, 100 minus
		// 30 gives 70.
		if (rthAlt != rthAltitude) {
			controller.log.i("RTH altitude adjusted from $rthAltitude to $rthAlt due to take off altitude")
		}

		// The altitude is truncated to an integer, so 70.6 is sent as 70.
		return (controller.flightController as? ReturnToHomeCapable)
			?.setRthAltitude(rthAlt.toInt())
			?.doOnComplete {
				controller.log.i("RTH altitude set to $rthAlt")
			}
			?.doOnError(ApplyGoHomeAltitudeErrorConsumer(controller))
			?.onErrorComplete()
			?: Completable.create(ApplyGoHomeAltitudeWarnOnSubscribe(controller))
	}
}
