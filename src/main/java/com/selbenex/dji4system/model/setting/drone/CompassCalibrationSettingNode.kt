/*
 * Defines an always-enabled, never-selected action entry that opens the compass calibration dialog
 * when triggered. Its id, name and button label are fixed, so every instance looks the same.
 */
package com.selbenex.dji4system.model.setting.drone

import android.content.Context

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.koin.get
import com.selbenex.pilotkit.model.setting.type.ActionSettingNode
import com.selbenex.pilotkit.model.ui.CompassCalibrationDialog
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.service.ui.UiService

internal class CompassCalibrationSettingNode: ActionSettingNode, DpsComponent {

    override val isSelected: Boolean = false
    override val id: String = "compass_calibration"
    override val name: LocalizedResource = LocalizedResource(R.string.compass_calibration)
    override val action: LocalizedResource = LocalizedResource(R.string.common_calibrate)
    override val isEnabled: Boolean = true

    /**
     * Hands the UI service only the dialog's class, taken from an instance resolved through the
     * injector.
     */
    override fun trigger(context: Context) {

        // show the compass calibration dialog
        get<UiService>().setDialog(get<CompassCalibrationDialog>().javaClass)
    }

    /**
     * isSelected is always false, so any two instances compare equal and a freshly built node
     * matches the previous one.
     */
    override fun equals(other: Any?): Boolean {

        return when {
            this === other -> true
            other !is CompassCalibrationSettingNode -> false
            isSelected != other.isSelected -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        // Matches equals: every instance hashes to 31 * false.hashCode(), i.e. 31 * 1237 = 38347.
        return 31 * isSelected.hashCode()
    }
}
