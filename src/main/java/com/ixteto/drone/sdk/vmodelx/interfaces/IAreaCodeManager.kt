/*
 * Exposes the current area code, which may be null, and looks up a country code from coordinates
 * through a callback. It also adds and removes listeners for area-code changes.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.areacode.AreaCodeChangeListener
import com.ixteto.drone.sdk.vmodelx.manager.areacode.AreaCodeData

interface IAreaCodeManager {

    fun getAreaCode(): AreaCodeData?

    fun getCountryCodeByLocation(latitude: Double, longitude: Double, priorityCode: String? = null, callback: (countryCode: String?) -> Unit)

    fun addAreaCodeChangeListener(listener: AreaCodeChangeListener)

    fun removeAreaCodeChangeListener(listener: AreaCodeChangeListener)
}
