/*
 * Exposes the global center point as a selectable setting offering every CenterPoint entry. Values
 * come from the GlobalDefault centerPoint stream, which is subscribed at construction, and reach
 * current through update, which skips repeats and then asks settingHost to re-emit settings. apply
 * writes only to GlobalDefault, so the displayed value changes once the stream emits. destroy
 * disposes the subscription.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.storage.CenterPoint
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.storage.GlobalDefault
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Duplicates functionality of
 * [commonSettings].
 */
@Deprecated(
    message = "duplicate",
    replaceWith = ReplaceWith("com.selbenex.pilotkit.model.setting.action.commonSettings(settingHost, get<GlobalDefault>())")
)
internal class CenterPointSetting(
    private val settingHost: SettingHost
): AbstractSelectSetting<CenterPoint>(
    id = "center_point",
    name = LocalizedResource(R.string.center_point)
), DpsComponent {
    private val rxDisposable: Disposable

    init {
        // Resolves from the current scope, falling back to the root scope.
        val globalDefault = scopeHolder.scope.get()?.get<GlobalDefault>(GlobalDefault::class, null, null)
            ?: getKoin().rootScope.get<GlobalDefault>(GlobalDefault::class, null, null)
        // The subscription is held so destroy can end it; every emission is routed to update.
        rxDisposable = globalDefault.centerPoint.subscribe(::update)
        options = CenterPoint.entries.toTypedArray()
    }

    override fun apply(value: CenterPoint) {
        val globalDefault = scopeHolder.scope.get()?.get<GlobalDefault>(GlobalDefault::class, null, null)
            ?: getKoin().rootScope.get<GlobalDefault>(GlobalDefault::class, null, null)
        // This does not touch current; the change returns through the centerPoint subscription.
        globalDefault.setCenterPoint(value)
    }

    override fun destroy() {
        rxDisposable.dispose()
    }

    /**
     * Updates [current] with [value].
     */
    private fun update(value: CenterPoint) {
        if (current == value) {
            return
        }

        current = value
        settingHost.reemitSettings()
    }

    override fun getResource(value: CenterPoint): Resource {
        // Each CenterPoint carries its own display resource.
        return value.resource
    }
}
