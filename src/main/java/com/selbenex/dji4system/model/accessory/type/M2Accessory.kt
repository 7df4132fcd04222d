/*
 * Marker type joining Accessory and Connectable with no members of its own.
 */
package com.selbenex.dji4system.model.accessory.type

import com.selbenex.pilotkit.common.Connectable
import com.selbenex.pilotkit.model.accessory.Accessory

interface M2Accessory :
        Accessory,
        Connectable
