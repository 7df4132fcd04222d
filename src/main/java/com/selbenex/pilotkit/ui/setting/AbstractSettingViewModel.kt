/*
 * Turns a stream of setting trees into LiveData of the node on screen, and keeps the user's place
 * when the tree is emitted again. The secondary constructors build that stream either from one tab
 * host or from the host at `index` in a UiManager's host list. Both wrap the host's settings in a
 * parentless root node. `init` subscribes once and `onCleared` disposes the subscription.
 * `navigateTo` and `navigateUp` change the current node directly.
 */
package com.selbenex.pilotkit.ui.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNotNull
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.manager.ui.UiManager
import com.selbenex.pilotkit.model.koin.PilotComponent
import com.selbenex.pilotkit.model.setting.BaseParentSettingNode
import com.selbenex.pilotkit.model.setting.tab.SettingTabHost
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.storage.GlobalDefault
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

abstract class AbstractSettingViewModel(
    component: PilotComponent,
    settingNode: Observable<ParentSettingNode>
) : ViewModel() {
    constructor(component: PilotComponent, host: SettingTabHost) : this(
        component,
        host.settings.map { BaseParentSettingNode(host.id, host.name, null, it) }
    )

    constructor(component: PilotComponent, manager: UiManager?, index: Int) : this(
        component,
        manager?.settingTabHosts.orNever()
            .map { Optional(it[index]) }
            .mapNotNull()
            .switchMap { host ->
                host.settings.map { BaseParentSettingNode(host.id, host.name, null, it) }
            }
    )

    val settingNode: LiveData<ParentSettingNode?>
    private val rxDisposable: Disposable
    /**
     * This is the latest emitted tree. `navigateUp` returns here when the current node has no
     * parent.
     */
    private var rootNode: ParentSettingNode? = null
    private val currentNode = MutableLiveData<ParentSettingNode?>()
    val lengthSystem: LiveData<UnitSystem>

    init {
        // No scheduler is applied, so emissions may arrive off the main thread. That is why the
        // value is set with `postValue`.
        rxDisposable = settingNode
            .subscribe {
                rootNode = it
                // Keep showing the same nested node after the tree is re-emitted, if it still exists
                currentNode.postValue(
                    when (val name = currentNode.value?.id) {
                        null -> it
                        else -> it.getNested(name)
                    } ?: it
                )
            }
        lengthSystem = component.getKoin().get<GlobalDefault>()
            .lengthUnitSystem.toDistinctLiveData()
        // The mutable LiveData is exposed only as read-only LiveData.
        this.settingNode = currentNode
    }

    override fun onCleared() {
        rxDisposable.dispose()
    }

    fun navigateTo(node: ParentSettingNode) {
        // This uses a synchronous `value` set, so it must be called on the main thread.
        currentNode.value = node
    }

    fun navigateUp() {
        // At a root node the parent is null, so the root is set again. Before any tree has
        // arrived, nothing happens.
        when (val parent = currentNode.value?.parent) {
            null -> rootNode?.let(::navigateTo)
            else -> navigateTo(parent)
        }
    }
}
