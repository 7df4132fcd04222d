/*
 * Abstract fragment base that passes an optional layout id to Fragment.
 */
package com.selbenex.pilotkit.ui.sensor

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class AbstractOverlayFragment(
    @LayoutRes layoutId: Int = 0
) : Fragment(layoutId)
