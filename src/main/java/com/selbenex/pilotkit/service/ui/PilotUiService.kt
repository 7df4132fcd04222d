package com.selbenex.pilotkit.service.ui

import android.os.Bundle
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ui.SystemInfoButton
import com.selbenex.pilotkit.ui.AbstractDialog
import io.reactivex.rxjava3.core.Observable

/**
 * A UiService interface for the application
 */
interface PilotUiService : UiService {

    /**
     * emits the current dialog and awaits clearance
     *
     * @see AbstractDialog
     */
    val dialog: Observable<Optional<DialogShowEvent<out AbstractDialog>>>

    /**
     * Clears the current dialog from the UI.
     */
    fun clearDialog(event: DialogShowEvent<*>)

    /**
     * emits the current drone info
     */
    val droneButton: Observable<Optional<SystemInfoButton>>

    /**
     * Sets the state of the UI and its child views whether they are minimized or maximized.
     */
    fun setMaximized(maximized: Boolean)

    /**
     * This is a model for the information needed to set a **PilotDialog**.
     */
    data class DialogShowEvent<T : AbstractDialog>(
        val dialogClass: Class<T>,
        val arguments: Bundle?,
        val onCreate: ((T) -> Unit)?
    )
}
