/*
 * Center point styles, each tied to an icon drawable and a localized label through
 * LocalizedIconResource.
 */
package com.selbenex.pilotkit.model.storage

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

/**
 * None has an icon like the other entries, so every entry yields the same kind of resource.
 */
enum class CenterPoint(val resource: Resource) {
    None(resource = LocalizedIconResource(R.drawable.ic_setting_center_point_none,
        R.string.common_none)),
    Circle(resource = LocalizedIconResource(R.drawable.ic_setting_center_point_circle,
        R.string.center_point_circle)),
    CircleSquare(resource = LocalizedIconResource(R.drawable.ic_setting_center_point_circle_square,
        R.string.center_point_circle_square)),
    Crosshairs(resource = LocalizedIconResource(R.drawable.ic_setting_center_point_crosshairs,
        R.string.center_point_crosshairs))
}
