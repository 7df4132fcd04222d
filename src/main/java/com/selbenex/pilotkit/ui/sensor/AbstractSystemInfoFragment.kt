/*
 * Abstract fragment base that requires a layout id and hands it to Fragment.
 */
package com.selbenex.pilotkit.ui.sensor

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class AbstractSystemInfoFragment(
    @LayoutRes layoutId: Int
) : Fragment(layoutId)
