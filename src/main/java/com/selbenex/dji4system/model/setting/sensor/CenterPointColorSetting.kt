/*
 * Exposes the global center point color as a selectable setting whose options are every
 * CenterPointColor entry. GlobalDefault is the source of truth: construction subscribes to its
 * centerPointColor stream, and each emission passes through update into current and triggers
 * reemitSettings. apply only writes to GlobalDefault, so current changes when the stream emits.
 * destroy must be called to end the subscription.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.storage.CenterPointColor
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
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
internal class CenterPointColorSetting(
    private val settingHost: SettingHost
): AbstractSelectSetting<CenterPointColor>(
    id = "center_point_color",
    name = LocalizedResource(R.string.center_point_color)
), DpsComponent {
    private val rxDisposable: Disposable

    init {
        // Resolves from the current scope, falling back to the root scope.
        val globalDefault = scopeHolder.scope.get()?.get<GlobalDefault>(GlobalDefault::class, null, null)
            ?: getKoin().rootScope.get<GlobalDefault>(GlobalDefault::class, null, null)
        // The subscription is held so destroy can dispose it; update is passed by reference for
        // each emitted color.
        rxDisposable = globalDefault.centerPointColor.subscribe(::update)
        options = CenterPointColor.entries.toTypedArray()
    }

    override fun apply(value: CenterPointColor) {
        val globalDefault = scopeHolder.scope.get()?.get<GlobalDefault>(GlobalDefault::class, null, null)
            ?: getKoin().rootScope.get<GlobalDefault>(GlobalDefault::class, null, null)
        // current is left unchanged here; it follows the centerPointColor stream.
        globalDefault.setCenterPointColor(value)
    }

    override fun destroy() {
        rxDisposable.dispose()
    }

    /**
     * Updates [current] with [value].
     */
    private fun update(value: CenterPointColor) {
        // A repeated color returns early, so settings are re-emitted only on a real change.
        if (current == value) {
            return
        }

        current = value
        settingHost.reemitSettings()
    }

    override fun getResource(value: CenterPointColor): StringResource {
        // The label is the enum constant's name as a plain string, not localized text.
        return StringResource(value.name)
    }
}
