// Stand-in for the drone SDK's time zone listener ITimeZoneChangeListener.
package com.ixteto.drone.sdk.vmodelx.utils

interface ITimeZoneChangeListener {
    fun onTimeZoneChanged()
}
