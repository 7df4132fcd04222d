/*
 * Pill bar of the MpCamera: step zoom through the fixed digital factors of its control.
 */
package com.selbenex.dji4system.ui.sensor.mp

import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractStepZoomPillbarFragment

class MpPillbarFragment : AbstractStepZoomPillbarFragment() {
    override val viewModel: MpPillbarViewModel by viewModels {
        MpPillbarViewModel::class.getFactory(arguments, "index")
    }
}
