/*
 * Builds the root settings node for overdue maintenance, whose children are one
 * MaintenanceItemSettingNode per item, or a single placeholder node when nothing is overdue.
 */
package com.selbenex.pilotshell.ui.setting

import com.selbenex.pilotkit.model.maintenance.Maintenance
import com.selbenex.pilotkit.model.setting.BaseSettingNode
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotshell.R

private const val ID_MAINTENANCE = "maintenance"
private const val ID_NOT_OVERDUE = "maintenance_not_overdue"

/**
 * Root of the overdue maintenance list. Equality and hash use only the maintenance list, since every other
 * property is fixed for every instance.
 */
internal class MaintenanceSettingNode(private val list: List<Maintenance>) : ParentSettingNode {

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is MaintenanceSettingNode -> false
            else -> list == other.list
        }
    }

    /**
     * Depends only on the list, like equals, so equal nodes always share a hash.
     */
    override fun hashCode() = list.hashCode() * 31

    override val isSelected = false

    override val id = ID_MAINTENANCE

    /**
     * A null parent marks this node as a tree root.
     */
    override val parent = null

    override val name =
        LocalizedIconResource(R.drawable.ic_maintenance_tab, R.string.maintenance_overdue, true)

    /**
     * Computed once at construction, so a new list needs a new node. For example, an empty list
     * gives one child with ID_NOT_OVERDUE, and three items give three children whose parent is
     * this node.
     */
    override val children: List<SettingNode> =
        when {
            list.isEmpty() ->
                listOf(
                    BaseSettingNode(
                        ID_NOT_OVERDUE,
                        LocalizedResource(R.string.maintenance_not_overdue),
                    ),
                )
            else ->
                list.map { maintenanceItem ->
                    MaintenanceItemSettingNode(
                        item = maintenanceItem,
                        parent = this,
                    )
                }
        }
}
