/*
 * Shared contract for pill buttons: a label resource, background and text colour ids, a priority
 * and a trigger action.
 */
package com.selbenex.pilotkit.model.ui.pill

import com.selbenex.pilotkit.model.ui.resource.type.Resource

interface PillButton {
    val name: Resource
    val backgroundId: Int
    val textColorId: Int
    val priority: Int
    fun trigger()
    override fun equals(other: Any?): Boolean
    override fun hashCode(): Int
}
