/*
 * Abstract AbstractDialog base that passes its layout and width resource ids straight through.
 */
package com.selbenex.pilotkit.model.ui

import androidx.annotation.IdRes
import androidx.annotation.LayoutRes

import com.selbenex.pilotkit.ui.AbstractDialog

abstract class CompassCalibrationDialog(@LayoutRes layoutId: Int, @IdRes widthId: Int) :
    AbstractDialog(layoutId, widthId)
