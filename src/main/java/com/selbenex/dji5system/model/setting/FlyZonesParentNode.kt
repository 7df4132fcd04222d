/*
 * Builds the fly-zone branch of the settings tree as a snapshot of the fly-zone manager's state,
 * taken once when the node is constructed. The init block resolves the manager, then
 * populateChildren builds a fixed, ordered child list: the warning node first, then pilot name,
 * logout and refresh nodes when logged in, or login and slow-load nodes otherwise, and finally one
 * node per current fly zone. Action nodes start login or logout through the manager and add those
 * subscriptions to the CompositeDisposable supplied by the owning setting, so disposing it cancels
 * them. Because children never change, a new node must be built to reflect a new login state or
 * new fly zones.
 */
package com.selbenex.dji5system.model.setting

import androidx.fragment.app.FragmentActivity
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5FlyZoneManager
import com.selbenex.dji5system.ui.LoginStateResource
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.BaseActionSettingNode
import com.selbenex.pilotkit.model.setting.BaseSettingNode
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import dji.v5.manager.account.LoginState
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

/**
 * [ParentSettingNode] containing [SettingNode]s for FlyZones.
 *
 * @property isSelected True if the parent node is selected.
 * @property parent [ParentSettingNode] if this is a child, null if this is the root node.
 */
internal class FlyZonesParentNode(
    override val isSelected: Boolean,
    override val parent: ParentSettingNode?,
    private val rxDisposable: CompositeDisposable
) : ParentSettingNode, Dji5Component {

    override val id: String = "flyzone_parent"

    override val name: LocalizedResource = LocalizedResource(R.string.flyzone_manage)

    private val flyZoneManager: Dji5FlyZoneManager

    override val children: List<SettingNode>

    init {
        // Prefer the current scope, fall back to the root scope
        val scoped: Dji5FlyZoneManager? = scopeHolder.scope.get()?.get()
        // The manager must be assigned before populateChildren runs on the next line, because
        // every add helper reads it.
        flyZoneManager = scoped ?: getKoin().rootScope.get()
        children = populateChildren()
    }

    /**
     * Two nodes are equal when they have the same selection, the same child count, and every child
     * of the other node appears here. The zone nodes must also match pair by pair in order, so the
     * same zones in a different order make the nodes unequal even though containsAll passed.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlyZonesParentNode) return false
        if (isSelected != other.isSelected) return false
        if (children.size != other.children.size) return false
        if (!children.containsAll(other.children)) return false

        val myFlyZones = children.filterIsInstance<CustomUnlockZonesSettingNode>()
        val otherFlyZones = other.children.filterIsInstance<CustomUnlockZonesSettingNode>()

        val zippedFlyZones = myFlyZones.zip(otherFlyZones)
        return zippedFlyZones.all { it.first == it.second }
    }

    /**
     * Only isSelected and the constant id feed the hash, so nodes with different children can
     * share a hash, while equal nodes always hash the same.
     */
    override fun hashCode(): Int {
        var result = isSelected.hashCode()
        result = 31 * result + id.hashCode() * 31
        return result
    }

    private fun populateChildren(): List<SettingNode> = buildList {
        addDisableLDMWarning(this)

        // The status is read once here, so the branch chosen stays fixed for this node's lifetime.
        if (flyZoneManager.currentStatus == LoginState.LOGGED_IN) {
            addPilotName(this)
            addLogout(this)
            addRefreshFlyZones(this)
        } else {
            addLogin(this)
            addSlowLoadWarning(this)
        }

        addFlyZones(this)
    }

    private fun addDisableLDMWarning(children: MutableList<SettingNode>) {
        val text = LocalizedResource(R.string.flyzone_warning)

        val node = BaseSettingNode(
            id = "flyzone_warning",
            name = text
        )
        children.add(node)
    }

    private fun addPilotName(children: MutableList<SettingNode>) {
        val text = FormattedResource(
            R.string.flyzone_as,
            flyZoneManager.currentPilot ?: ""
        )
        val node = BaseSettingNode(
            id = "flyzone_pilot_name",
            name = text
        )
        children.add(node)
    }

    private fun addLogout(children: MutableList<SettingNode>) {
        val promptText = LoginStateResource(flyZoneManager.currentStatus)
        val buttonText = LocalizedResource(R.string.common_logout)

        val node = BaseActionSettingNode(
            id = "flyzone_logged_in",
            name = promptText,
            isSelected = isSelected,
            action = buttonText,
            isEnabled = true
        ) {
            // The subscription goes into the shared container, so destroying the owning setting
            // cancels a logout still in flight; the first lambda handles failure and the second
            // handles completion.
            rxDisposable += flyZoneManager.logout().execute(
                {
                    log.e("Could not logout from DJI", it)
                }, {
                    log.d("Successfully logged out of DJI")
                }
            )
        }
        children.add(node)
    }

    private fun addRefreshFlyZones(children: MutableList<SettingNode>) {
        val node = BaseActionSettingNode(
            id = "flyzone_refresh",
            name = StringResource(""),
            isSelected = isSelected,
            action = LocalizedResource(R.string.flyzone_refresh),
            isEnabled = true
        ) {
            flyZoneManager.refreshFlyZones()
        }
        children.add(node)
    }

    private fun addLogin(children: MutableList<SettingNode>) {
        val text = LocalizedResource(R.string.flyzone_no_user)
        val buttonText = LocalizedResource(R.string.flyzone_login)
        val node = BaseActionSettingNode(
            id = "flyzone_login",
            name = text,
            isSelected = isSelected,
            action = buttonText,
            isEnabled = true
        ) {
            // The action argument is cast without a check, so any value that is not a
            // FragmentActivity throws ClassCastException here.
            val activity = it as FragmentActivity

            rxDisposable += flyZoneManager.login(activity).execute(
                { throwable ->
                    log.e("Could not login to DJI", throwable)
                }, {
                    log.d("FlyZone completed login")
                }
            )
        }
        children.add(node)
    }

    private fun addSlowLoadWarning(children: MutableList<SettingNode>) {
        val text = LocalizedResource(R.string.flyzone_slow)
        val node = BaseSettingNode(
            id = "flyzone_slow_load",
            name = text
        )
        children.add(node)
    }

    private fun addFlyZones(children: MutableList<SettingNode>) {
        // A null fly-zone list adds no zone nodes; each zone node gets this node's selection state
        // and the same shared disposable container.
        val flyZones = flyZoneManager.currentFlyZones?.map {
            CustomUnlockZonesSettingNode(
                isSelected,
                it,
                rxDisposable
            )
        } ?: emptyList()
        children.addAll(flyZones)
    }
}
