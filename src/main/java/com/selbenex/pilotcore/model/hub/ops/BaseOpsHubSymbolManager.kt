/*
 * Tracks the symbols available to the current mission and places new symbols on the mission's
 * active feature layer. initializeSymbols resets all state, then subscribes to the mission's
 * feature layer stream and the organization's mobile symbol stream. missionSymbols replays the
 * latest list and starts empty. addSymbol and removeSymbol affect no layer until a feature layer
 * has been received.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotcore.model.hub.ops.response.BaseOpsHubMobileSymbol
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeatureLayer
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.hub.ops.OpsHubMobileSymbol
import com.selbenex.pilotkit.model.hub.ops.OpsHubOrganization
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbol
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbolManager
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.UUID

class BaseOpsHubSymbolManager : OpsHubSymbolManager {
    /**
     * Null until the mission's feature layer stream delivers a layer.
     */
    private var activeLayer: OpsHubFeatureLayer? = null
    override val missionSymbols: BehaviorRelay<List<OpsHubSymbol>> =
        BehaviorRelay.createDefault(emptyList())

    private val symbolDisposable = CompositeDisposable()
    private val activeLayerDisposable = CompositeDisposable()

    override fun addSymbol(symbol: OpsHubSymbol, location: Location): OpsHubMobileSymbol {
        // A fresh random id per call, so adding the same symbol twice yields two distinct mobile
        // symbols.
        val uuid = UUID.randomUUID().toString()
        val symbolID = symbol.id

        val serverSymbol = ServerOpsHubSymbol(symbol)
        val mobileSymbol = BaseOpsHubMobileSymbol(
            uuid,
            symbolID,
            serverSymbol,
            null,
            null
        )

        // With no active layer, the symbol is still returned but placed nowhere.
        activeLayer?.addSymbol(mobileSymbol, location)

        return mobileSymbol
    }

    override fun removeSymbol(id: String) {
        activeLayer?.removeSymbol(id)
    }

    override fun initializeSymbols(mission: OpsHubMission?, organization: OpsHubOrganization?) {
        // State is reset before resubscribing, so streams from a previous mission cannot overwrite
        // the new one. A null mission or organization leaves that part empty.
        activeLayer = null

        activeLayerDisposable.clear()
        symbolDisposable.clear()
        missionSymbols.accept(emptyList())

        mission?.let {
            activeLayerDisposable.add(
                mission.onFeatureLayerReceived.execute {
                    activeLayer = it
                }
            )
        }
        organization?.let {
            symbolDisposable.add(
                organization.mobileSymbols.execute {
                    missionSymbols.accept(it)
                }
            )
        }
    }

    override fun dispose() {
        // Subscriptions are cleared rather than disposed, so initializeSymbols can still be called
        // afterwards. missionSymbols keeps its last list.
        activeLayerDisposable.clear()
        symbolDisposable.clear()
    }
}
