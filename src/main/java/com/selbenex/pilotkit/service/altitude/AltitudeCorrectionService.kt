/*
 * Declares the altitude correction contract: three nullable setters supply inputs, and observers
 * read the resulting correction state and whether MSL correction is enabled.
 */
package com.selbenex.pilotkit.service.altitude

import com.selbenex.pilotkit.model.altitude.AltitudeCorrectionState
import io.reactivex.rxjava3.core.Observable

interface AltitudeCorrectionService {
	val altitudeCorrectionState: Observable<AltitudeCorrectionState>
	fun setAltimeterSettingInHg(altimeterSettingInHg: Double?)
	fun setBuildingHeight(buildingHeight: Double?)
	fun setMslCorrection(mslCorrection: Double?)
	val isMslCorrectionEnabled: Observable<Boolean>
}
