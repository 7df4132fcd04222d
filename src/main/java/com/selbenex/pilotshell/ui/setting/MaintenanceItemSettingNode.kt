/*
 * Presents one maintenance record as a selectable settings entry whose children are read-only
 * label and value rows built from the record's fields. The rows follow a fixed order. The due date
 * and procedure rows appear only when those fields are non-null, so a record lacking both yields
 * five children and a record with both yields seven. Equality compares the built rows, the summary
 * text and the parent by identity.
 */
package com.selbenex.pilotshell.ui.setting

import com.selbenex.pilotkit.model.maintenance.Maintenance
import com.selbenex.pilotkit.model.setting.BaseValueSettingNode
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotshell.R

internal class MaintenanceItemSettingNode(
    val item: Maintenance,
    override val parent: ParentSettingNode?
) : SelectSettingNode {

    /**
     * Never shown as selected, because the value is fixed at construction.
     */
    override val isSelected: Boolean = false
    override val id: String = item.id
    override val name: StringResource = StringResource(item.scheduledMaintenanceName)
    /**
     * The row order here is the display order: name, equipment, serial number, due date, cycle,
     * assignee and procedures.
     */
    override val children: List<SettingNode> = buildList {
        this@buildList.add(
            BaseValueSettingNode(
                "name",
                LocalizedResource(R.string.maintenance_name),
                StringResource(item.scheduledMaintenanceName)
            )
        )
        this@buildList.add(
            BaseValueSettingNode(
                "equipment",
                LocalizedResource(R.string.maintenance_equipment),
                StringResource(item.name)
            )
        )
        this@buildList.add(
            BaseValueSettingNode(
                "serial_number",
                LocalizedResource(R.string.serial_number),
                StringResource(item.serialNumber)
            )
        )
        addDueDate(this@buildList, item.dueDateStr)
        this@buildList.add(
            BaseValueSettingNode(
                "cycle_frequency",
                LocalizedResource(R.string.maintenance_cycle),
                item.getCycle()
            )
        )
        this@buildList.add(
            BaseValueSettingNode(
                "assigned_to",
                LocalizedResource(R.string.assigned_to),
                StringResource(item.assignedUser)
            )
        )
        addProcedure(this@buildList, item.procedure)
    }
    /**
     * Joins the type and the equipment name with a space, so type Inspection and name Pump give
     * Inspection Pump.
     */
    override val current: StringResource = StringResource("${item.maintenanceType} ${item.name}")

    private fun addDueDate(
        list: MutableList<SettingNode>,
        date: String?
    ) {
        // A null date adds no row, so the list goes straight from serial number to cycle.
        date ?: return
        list.add(
            BaseValueSettingNode(
                "due_date",
                LocalizedResource(R.string.due_date),
                StringResource(date)
            )
        )
    }

    private fun addProcedure(
        list: MutableList<SettingNode>,
        procedure: String?
    ) {
        procedure ?: return
        list.add(
            BaseValueSettingNode(
                "procedures",
                LocalizedResource(R.string.maintenance_procedures),
                StringResource(procedure)
            )
        )
    }

    /**
     * The record, id and name are not compared directly, so two nodes with equal rows and summary
     * under the same parent object are equal.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is MaintenanceItemSettingNode -> false
        else -> children == other.children &&
                current == other.current &&
                parent === other.parent
    }

    /**
     * Uses the parent's identity hash to match the identity check in equals, so equal nodes hash
     * alike.
     */
    override fun hashCode(): Int = 31 * System.identityHashCode(parent) +
            31 * children.hashCode() +
            31 * current.hashCode()
}
