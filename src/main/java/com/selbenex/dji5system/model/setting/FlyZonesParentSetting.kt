/*
 * Keeps the fly-zone settings current by asking the host to re-emit settings whenever the account
 * status or the available fly zones emit, which leads to a fresh FlyZonesParentNode snapshot being
 * built. One CompositeDisposable holds that subscription and is passed to every node built, and
 * destroy disposes it, ending the subscription and any login or logout calls those nodes started.
 */
package com.selbenex.dji5system.model.setting

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5FlyZoneManager
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

/**
 * [Setting] containing [FlyZonesParentNode].
 */
class FlyZonesParentSetting(host: DroneSettingTabHost) : Setting, Dji5Component {
    private val rxDisposable = CompositeDisposable()
    private val flyZoneManager: Dji5FlyZoneManager

    init {
        // Prefer the current scope, fall back to the root scope
        val scoped: Dji5FlyZoneManager? = scopeHolder.scope.get()?.get()
        flyZoneManager = scoped ?: getKoin().rootScope.get()

        // Merging makes an emission from either stream trigger a re-emit on its own.
        val disposable = Observable.merge(
            flyZoneManager.accountStatus,
            flyZoneManager.availableFlyZones
        ).subscribe {
            host.reemitSettings()
        }

        rxDisposable += disposable
    }

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode {
        return FlyZonesParentNode(isSelected, parent, rxDisposable)
    }

    override fun destroy() {
        super.destroy()
        // After disposal, RxJava disposes anything later added to this container right away, so
        // nodes built afterwards cannot start lasting calls.
        rxDisposable.dispose()
    }
}
