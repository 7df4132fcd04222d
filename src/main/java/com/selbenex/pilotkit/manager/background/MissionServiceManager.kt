package com.selbenex.pilotkit.manager.background

import com.selbenex.pilotkit.model.background.BackgroundSession
import com.selbenex.pilotkit.model.background.BackgroundUseCase

/**
 * Allows control of the mission service background operations
 */
interface MissionServiceManager {

    /**
     * Sets the mission name for the background service; nothing is returned, so the caller gets no
     * confirmation.
     */
    fun setMissionName(missionName: String)

    /**
     * Request that the app be brought to the foreground with a specific purpose.
     */
    fun requestForeground(backgroundUseCase: BackgroundUseCase, actionAfterRequest: () -> Unit = {}) : BackgroundSession

}
