/*
 * Represents the outcome of an app update check, each state carrying its pilot, with the prompt
 * variants kept apart from Acknowledged.
 */
package com.selbenex.pilotshell.model.auth

import com.selbenex.pilotkit.model.app.PlayUpdateCheckState
import com.selbenex.pilotkit.model.storage.Pilot

sealed class AppUpdateCheckState(val pilot: Pilot) {
    /**
     * Grouping the prompts under one sealed parent lets a `when` match every prompt variant at
     * once while still excluding Acknowledged.
     */
    sealed class Prompt(pilot: Pilot) : AppUpdateCheckState(pilot)

    class StorePrompt(pilot: Pilot) : Prompt(pilot)

    class PlayStorePrompt(pilot: Pilot, val playUpdateCheck: PlayUpdateCheckState.UpdateAvailable) : Prompt(pilot)

    class SelfUpgradePrompt(pilot: Pilot, val newVersion: String) : Prompt(pilot)

    class WrongAppPrompt(pilot: Pilot, val suggestedAppId: String) : Prompt(pilot)

    class Acknowledged(pilot: Pilot) : AppUpdateCheckState(pilot)
}
