/*
 * Merges setting tabs from registered plugins. register stores each plugin's tab stream in a
 * relay-held map, and settingTabs switches to a stream that flattens the latest tabs of every
 * plugin into one list, shared and replayed to late subscribers.
 */
package com.selbenex.pilotcore.service.plugin

import com.selbenex.pilotkit.model.plugin.SystemPlugin
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.service.plugin.PluginSettingTabService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

class BasePluginSettingTabService : PluginSettingTabService {
  private val settingTabsMapRelay =
      BehaviorRelay.createDefault<Map<SystemPlugin, Observable<out Collection<SettingTab>>>>(emptyMap())

  override val settingTabs: Observable<List<SettingTab>> =
      settingTabsMapRelay
          .switchMap { map ->
            if (map.isEmpty()) {
              // combineLatest over no sources emits nothing, so an empty map needs an explicit
              // empty list.
              Observable.just(emptyList())
            } else {
              // Emits only after every plugin's stream has emitted at least once; until then
              // subscribers keep the replayed previous list.
              Observable.combineLatest(
                  map.values.toList(),
                  { items ->
                    items.flatMap { it as Collection<SettingTab> }
                  })
            }
          }
          .distinctUntilChanged()
          .replay(1)
          .refCount()

  override fun register(systemPlugin: SystemPlugin) {
    // The lock serializes this read-modify-write so concurrent registrations cannot drop each
    // other; registering the same plugin again replaces its entry.
    synchronized(settingTabsMapRelay) {
      val oldMap = settingTabsMapRelay.value ?: emptyMap()
      val map = oldMap.toMutableMap().apply {
        put(systemPlugin, systemPlugin.settingTabs)
      }
      settingTabsMapRelay.accept(map)
    }
  }
}
