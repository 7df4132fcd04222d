/*
 * Selectable setting for the action bound to the remote's C1 button, backed by the SystemDefault
 * store. On construction it fixes the option list and subscribes to the store's C1 action stream.
 * Each emitted value that differs from the current one becomes the selection and makes the
 * aircraft system re-emit its settings. apply only writes the choice to the store and does not set
 * current itself. SystemDefault and DpsAircraftSystem come from the active Koin scope when
 * scopeHolder has one, otherwise from the root scope, and destroy must be called to drop the
 * subscription.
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

class C1ButtonSetting : AbstractSelectSetting<CButtonAction>("c1_button",
    LocalizedResource(R.string.remote_button_c1)), DpsComponent {

    private val rxDisposable: Disposable

    init {
        // ZoomIn is removed from C1's choices, whereas C2 removes ZoomOut instead.
        options = CButtonAction.optOutButtonsSortedByName().filter { it != CButtonAction.ZoomIn }.toTypedArray()
        // Resolve from the active scope, falling back to the root scope
        val scope: Scope? = scopeHolder.scope.get()
        val systemDefault = scope?.get<SystemDefault>(SystemDefault::class, null, null)
            ?: getKoin().rootScope.get<SystemDefault>(SystemDefault::class, null, null)
        rxDisposable = systemDefault.buttonC1Action.subscribe { update(it) }
    }

    override fun apply(value: CButtonAction) {
        val scope: Scope? = scopeHolder.scope.get()
        val systemDefault = scope?.get<SystemDefault>(SystemDefault::class, null, null)
            ?: getKoin().rootScope.get<SystemDefault>(SystemDefault::class, null, null)
        systemDefault.setButtonC1Action(value)
    }

    override fun destroy() {
        rxDisposable.dispose()
    }

    override fun getResource(value: CButtonAction): Resource {
        return value.resource
    }

    @Suppress("UnsafeCallOnNullableType")
    private fun update(value: CButtonAction) {
        // Unchanged values return early, so repeated emissions of the same action trigger no
        // settings re-emit.
        if (current != value) {
            current = value
            val scope: Scope? = scopeHolder.scope.get()
            val aircraft = scope?.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null)
                ?: getKoin().rootScope.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null)
            aircraft.reemitSettings()
        }
    }
}
