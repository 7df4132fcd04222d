/*
 * Binds the shared step-zoom pill bar UI to this package's ZoomPillbarViewModel, created through
 * the fragment's viewModels delegate.
 */
package com.selbenex.ixteto15system.ui.sensor.zoom

import androidx.fragment.app.viewModels

import com.selbenex.pilotkit.ui.sensor.zoom.AbstractStepZoomPillbarFragment

class ZoomPillbarFragment : AbstractStepZoomPillbarFragment() {

    override val viewModel: ZoomPillbarViewModel by viewModels()
}
