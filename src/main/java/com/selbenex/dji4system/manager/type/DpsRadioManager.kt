/*
 * Binds the generic component manager to DpsRadio.
 */
package com.selbenex.dji4system.manager.type

import com.selbenex.dji4system.model.radio.DpsRadio
import com.selbenex.pilotkit.manager.ComponentManager

interface DpsRadioManager : ComponentManager<DpsRadio>
