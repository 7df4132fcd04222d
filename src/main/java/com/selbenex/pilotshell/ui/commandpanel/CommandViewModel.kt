/*
 * Connects the command panel to PilotUiService and MapService obtained through Koin. Their streams
 * are exposed as LiveData that emits only on change, and setFocus writes a command panel focus
 * back to the service.
 */
package com.selbenex.pilotshell.ui.commandpanel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotshell.common.PilotShellComponent
import org.koin.core.get

internal class CommandViewModel : ViewModel(), PilotShellComponent {

    /**
     * Wrapped in Optional, so a focus with no left part still emits a value.
     */
    val leftFocus: LiveData<Optional<UiFocus.Left>> =
        get<PilotUiService>().uiFocus.map { Optional(it.left) }.toDistinctLiveData()
    val mapTouchMode: LiveData<MapTouchMode> = get<MapService>().mapTouchMode.toDistinctLiveData()

    fun setFocus(left: UiFocus.Left.CommandPanel) {
        get<PilotUiService>().setFocus(left)
    }
}
