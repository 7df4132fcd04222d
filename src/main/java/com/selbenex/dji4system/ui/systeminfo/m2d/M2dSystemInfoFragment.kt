/*
 * System info strip of the Mavic 2 Enterprise Dual: the thermal strip, for whichever camera
 * control is the M2dControl.
 */
package com.selbenex.dji4system.ui.systeminfo.m2d

import androidx.fragment.app.viewModels
import com.selbenex.dji4system.ui.systeminfo.thermal.ThermalSystemInfoFragment

class M2dSystemInfoFragment : ThermalSystemInfoFragment() {
    override val viewModel: M2dSystemInfoViewModel by viewModels()
}
