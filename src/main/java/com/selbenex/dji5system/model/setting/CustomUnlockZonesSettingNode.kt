/*
 * Wraps one fly zone license in a toggle node whose enabled state starts from the zone's own flag.
 * Applying a value asks Dji5FlyZoneManager to unlock or lock the zone and passes refreshFlyZones
 * to execute. The resulting disposable joins the shared CompositeDisposable, so its owner controls
 * when the request is disposed.
 */
package com.selbenex.dji5system.model.setting

import com.selbenex.pilotkit.model.koin.get
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5FlyZoneManager
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.type.ToggleSettingNode
import com.selbenex.pilotkit.model.ui.resource.StringResource
import dji.v5.manager.aircraft.flysafe.info.FlyZoneLicenseInfo
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

/**
 * Setting node that can modify whether a [FlyZoneLicenseInfo] is unlocked or not.
 */
internal class CustomUnlockZonesSettingNode(
    override val isSelected: Boolean,
    private val zone: FlyZoneLicenseInfo,
    private val rxDisposable: CompositeDisposable
) : ToggleSettingNode, Dji5Component {
    override var isEnabled: Boolean = zone.isEnabled

    override val id: String = "flyzone_" + zone.licenseId
    override val name = StringResource(zone.description)

    private val zoneManager: Dji5FlyZoneManager = get()

    override fun apply(value: Boolean) {
        // This is set before the request is issued and never reverted here, so it shows the
        // requested state even if the call fails.
        isEnabled = value
        rxDisposable += (if (value) zoneManager.unlock(zone) else zoneManager.lock(zone))
            .execute { zoneManager.refreshFlyZones() }
    }

    /**
     * Because isEnabled is mutable, two nodes that are equal can stop being equal after apply.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is CustomUnlockZonesSettingNode && this.id == other.id &&
            this.isSelected == other.isSelected && this.isEnabled == other.isEnabled

    /**
     * The hash leaves out isEnabled, so nodes that differ only in that flag share a hash, which
     * equals still permits.
     */
    override fun hashCode(): Int = (isSelected.hashCode() * 31) + (id.hashCode() * 31)
}
