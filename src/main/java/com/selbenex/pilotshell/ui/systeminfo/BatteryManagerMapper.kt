/*
 * Turns a battery manager into a stream of its current battery list. Connect and disconnect events
 * are each reduced to Unit and merged into one stream, and every such event re-reads the manager's
 * components through ManagerBatteriesMapper.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.model.battery.Battery

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object BatteryManagerMapper : Function<BatteryManager<out Battery>, ObservableSource<out List<Battery>>> {
    override fun apply(manager: BatteryManager<out Battery>): ObservableSource<out List<Battery>>
            = manager.connected.map(ConnectedBatteryMapper)
                .mergeWith(manager.disconnected.map(DisconnectedBatteryMapper))
                .map(ManagerBatteriesMapper(manager))
}
