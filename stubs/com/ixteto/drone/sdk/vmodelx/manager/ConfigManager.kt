// Stand-in for the drone SDK's ConfigManager: the ADS-B switch and warning level, kept in SDKStorage.
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.store.SDKStorage
import com.ixteto.drone.sdk.vmodelx.interfaces.IConfigManager

class ConfigManager private constructor() : IConfigManager {

    override fun setWarnShowLevel(warnShowLevelEnum: WarnShowLevelEnum?) {
        SDKStorage.setIntValue(KEY_WARN_SHOW_LEVEL, (warnShowLevelEnum ?: WarnShowLevelEnum.All).value)
    }

    override fun getWarnShowLevel(): WarnShowLevelEnum {
        val value = SDKStorage.getIntValue(KEY_WARN_SHOW_LEVEL, WarnShowLevelEnum.All.value)
        return WarnShowLevelEnum.entries.firstOrNull { it.value == value } ?: WarnShowLevelEnum.All
    }

    override fun openAdsb(boolean: Boolean) {
        SDKStorage.setBooleanValue(KEY_ADSB_OPEN, boolean)
    }

    override fun adsbOpenStatus(): Boolean = SDKStorage.getBooleanValue(KEY_ADSB_OPEN, false)

    companion object {
        private const val KEY_WARN_SHOW_LEVEL = "adsbWarnShowLevel"
        private const val KEY_ADSB_OPEN = "adsbOpenStatus"
        private val instance = ConfigManager()

        fun get(): ConfigManager = instance
    }
}
