package com.selbenex.pilotkit.service.ui

import android.os.Bundle
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.SystemInfoButton
import com.selbenex.pilotkit.ui.AbstractDialog
import io.reactivex.rxjava3.core.Observable

/**
 * A UiService interface for the application
 */
interface UiService {
    /**
     * emits when UI state changes, such as when the user selects setting tab or when a snackbar is requested.
     */
    val uiFocus: Observable<UiFocus>

    /**
     * Replaces both columns at once. Passing UiFocus.None clears both, since its left and right
     * are null. The single-column overloads below change only one side, or that side's default
     * value, per their docs.
     */
    fun setFocus(focus: UiFocus)

    /**
     * Request change to left column focus or its default value
     */
    fun setFocus(left: UiFocus.Left?)

    /**
     * Request change to right column focus or its default value
     */
    fun setFocus(right: UiFocus.Right?)

    /**
     * This is an [Observable] used to determine if the [PilotActivity] is minimized or maximized.
     */
    val isMaximized: Observable<Boolean>

    /**
     * Sets the current dialog in the UI
     *
     * @param dialogClass the dialog fragment class to instantiate and show
     * @param arguments any arguments to pass to the fragment
     * @param onCreate a callback to handle frameworks specifics to dialog fragments, such as listeners
     * @see PilotDialog
     */
    fun <T : AbstractDialog> setDialog(dialogClass: Class<T>, arguments: Bundle? = null, onCreate: ((T) -> Unit)? = null)

    /**
     * Clears the current dialog from the UI.
     */
    fun clearDialog()

    /**
     * Sets the value of the info button to be show in the UI.
     */
    fun setDroneButton(button: SystemInfoButton?)

    /**
     * This method sets the value of the setting tab to render.
     */
    fun setSettingTab(tab: SettingTab)
}
