/*
 * Selectable setting for the action bound to the remote's C2 button, stored in SystemDefault. The
 * constructor sets the options and subscribes to the store's C2 action stream. Whenever a new
 * value arrives it replaces current and asks DpsAircraftSystem to re-emit settings, while apply
 * just pushes the chosen action to the store without touching current. Both dependencies are
 * resolved from the scope held by scopeHolder if present, falling back to Koin's root scope. The
 * subscription stays active until destroy disposes it.
 */
package com.selbenex.dji4system.model.setting.remote

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.storage.CButtonAction
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotkit.storage.SystemDefault
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.core.scope.Scope

class C2ButtonSetting : AbstractSelectSetting<CButtonAction>("c2_button",
    LocalizedResource(R.string.remote_button_c2)), DpsComponent {

    private val rxDisposable: Disposable

    init {
        // ZoomOut is dropped from C2's options, mirroring C1, which drops ZoomIn.
        options = CButtonAction.optOutButtonsSortedByName().filter { it != CButtonAction.ZoomOut }.toTypedArray()
        // Resolve from the active scope, falling back to the root scope
        val scope: Scope? = scopeHolder.scope.get()
        val systemDefault = scope?.get<SystemDefault>(SystemDefault::class, null, null)
            ?: getKoin().rootScope.get<SystemDefault>(SystemDefault::class, null, null)
        rxDisposable = systemDefault.buttonC2Action.subscribe { update(it) }
    }

    override fun apply(value: CButtonAction) {
        val scope: Scope? = scopeHolder.scope.get()
        val systemDefault = scope?.get<SystemDefault>(SystemDefault::class, null, null)
            ?: getKoin().rootScope.get<SystemDefault>(SystemDefault::class, null, null)
        systemDefault.setButtonC2Action(value)
    }

    override fun destroy() {
        rxDisposable.dispose()
    }

    override fun getResource(value: CButtonAction): Resource {
        return value.resource
    }

    @Suppress("UnsafeCallOnNullableType")
    private fun update(value: CButtonAction) {
        // Returning early on equal values means repeated emissions of the same action cause no
        // aircraft settings re-emit.
        if (current != value) {
            current = value
            val scope: Scope? = scopeHolder.scope.get()
            val aircraft = scope?.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null)
                ?: getKoin().rootScope.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null)
            aircraft.reemitSettings()
        }
    }
}
