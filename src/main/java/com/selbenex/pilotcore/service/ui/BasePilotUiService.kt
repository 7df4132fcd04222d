/*
 * Keeps the shell's UI state in relays that observers read: the pending dialog request, an
 * optional drone info button, a maximized flag and which left and right panes hold focus. Focus is
 * cleared to none when the app goes to the background or the system disconnects. Only the right
 * pane is cleared whenever the view source config emits. Showing a dialog also clears focus, under
 * a lock shared with both clear methods.
 */
package com.selbenex.pilotcore.service.ui

import android.os.Bundle
import androidx.core.os.bundleOf
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.app.AppState
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.SystemInfoButton
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.ui.setting.GeneralSettingDialog
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.disposables.CompositeDisposable

class BasePilotUiService(
    appService: AppService,
    systemService: SystemService,
    viewSourceService: ViewSourceService,
) : PilotUiService {
    /**
     * Seeded with an empty Optional so new subscribers immediately see that no dialog is
     * requested.
     */
    override val dialog =
        BehaviorRelay.createDefault<Optional<PilotUiService.DialogShowEvent<out AbstractDialog>>>(Optional(null))
    override val droneButton = BehaviorRelay.create<Optional<SystemInfoButton>>()
    override val isMaximized = BehaviorRelay.createDefault<Boolean>(true)
    override val uiFocus = BehaviorRelay.create<UiFocus>()

    private val dialogLock = Any()

    init {
        CompositeDisposable(
            appService.appState
                .subscribe { state ->
                    if (state == AppState.Background) {
                        uiFocus.accept(UiFocus.None)
                    }
                },
            systemService.systemState.subscribe { state ->
                if (state is SystemState.Disconnected) {
                    uiFocus.accept(UiFocus.None)
                }
            },
            viewSourceService.viewSourceConfig.subscribe {
                // The typed null cast selects the right-pane overload, so the left focus is kept
                // and only the right is dropped.
                setFocus(null as UiFocus.Right?)
            }
        )
    }

    override fun setFocus(focus: UiFocus) = uiFocus.accept(focus)

    /**
     * Merges with the current right focus; before any focus has been set, uiFocus.value is null,
     * so the right side also becomes null.
     */
    override fun setFocus(left: UiFocus.Left?) = setFocus(UiFocus(left, uiFocus.value?.right))

    override fun setFocus(right: UiFocus.Right?) = setFocus(UiFocus(uiFocus.value?.left, right))

    override fun setDroneButton(button: SystemInfoButton?) = droneButton.accept(Optional(button))

    override fun <T : AbstractDialog> setDialog(
        dialogClass: Class<T>,
        arguments: Bundle?,
        onCreate: ((T) -> Unit)?
    ) {
        // Emitting the dialog and clearing focus under one lock means a clearDialog call cannot
        // run between the two steps.
        synchronized(dialogLock) {
            dialog.accept(Optional(
                PilotUiService.DialogShowEvent(
                dialogClass = dialogClass,
                arguments = arguments,
                onCreate = onCreate
            )
            ))
            uiFocus.accept(UiFocus.None)
        }
    }

    override fun clearDialog() {
        synchronized(dialogLock) {
            dialog.accept(Optional(null))
        }
    }

    override fun clearDialog(
        event: PilotUiService.DialogShowEvent<*>
    ) {
        synchronized(dialogLock) {
            // Identity comparison: a dismissal carrying an older event does nothing once a newer
            // dialog has replaced it.
            if (dialog.value?.value === event) {
                dialog.accept(Optional(null))
            }
        }
    }

    override fun setMaximized(maximized: Boolean) = isMaximized.accept(maximized)

    override fun setSettingTab(tab: SettingTab) {
        val bundle = bundleOf(
            "tab" to tab.id
        )

        // Opens the general settings dialog with the tab id under the "tab" key and no onCreate
        // callback.
        setDialog(GeneralSettingDialog::class.java, bundle)
    }
}
