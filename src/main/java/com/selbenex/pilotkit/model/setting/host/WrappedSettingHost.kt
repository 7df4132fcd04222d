/*
 * Exposes another host's settings through a filter, and forwards polling and re-emit requests to
 * that host.
 */
package com.selbenex.pilotkit.model.setting.host

import com.selbenex.pilotkit.model.setting.type.Setting
import io.reactivex.rxjava3.core.Observable

class WrappedSettingHost(
    private val host: SettingHost,
    filter: (Setting) -> Boolean,
) : SettingHost {

    /**
     * The filter runs on every emission, so lists re-emitted by the wrapped host arrive here
     * filtered as well.
     */
    override val settings: Observable<List<Setting>> =
        host.settings.map { it.filter(filter) }

    override fun enablePolling(enabled: Boolean) = host.enablePolling(enabled)

    override fun reemitSettings() {
        host.reemitSettings()
    }
}
