/*
 * Maps each coordinate system setting to its localized label. The when has no else branch, so
 * adding a value fails compilation until it gets a label here.
 */
package com.selbenex.pilotshell.common.extension

import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotshell.R

fun CoordinateSystem.toResource(): Resource {
    return when (this) {
      CoordinateSystem.Decimal -> LocalizedResource(R.string.settings_coordinate_decimal)
      CoordinateSystem.DegreeMinutes -> LocalizedResource(R.string.settings_coordinate_minutes)
      CoordinateSystem.DegreeSeconds -> LocalizedResource(R.string.settings_coordinate_seconds)
      CoordinateSystem.Usng -> LocalizedResource(R.string.settings_coordinate_usng)
    }
  }
