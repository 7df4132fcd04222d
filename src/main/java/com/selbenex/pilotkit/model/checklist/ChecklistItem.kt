/*
 * Represents one checklist item whose natural ordering compares only order, so two items with
 * equal order compare as 0.
 */
package com.selbenex.pilotkit.model.checklist

import com.selbenex.pilotkit.common.room.EncryptedString

data class ChecklistItem(val id: String, val checklistId: String, val isRequired: Boolean, val name: EncryptedString, val order: Int) : Comparable<ChecklistItem> {
    override fun compareTo(other: ChecklistItem): Int = order.compareTo(other.order)
}
