/*
 * Gets and sets the warning display level and the ADS-B switch; the setter accepts null, but the
 * getter's type is non-null.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.WarnShowLevelEnum

interface IConfigManager {

    fun setWarnShowLevel(warnShowLevelEnum: WarnShowLevelEnum?)
    fun getWarnShowLevel(): WarnShowLevelEnum
    fun openAdsb(boolean: Boolean)
    fun adsbOpenStatus(): Boolean
}
