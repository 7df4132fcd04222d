/*
 * Saves an open accessory settings dialog so it can be dismissed and later shown again in the same
 * state. captureState finds the dialog by its tag. It records the dialog's class, a copy of its
 * arguments, its dismiss listener and the restoration state of its visible settings fragment. On
 * the returned DialogState, prepareForPicker silences the listener and dismisses the dialog.
 * restoreIfNeeded later reopens the dialog through UiService when it is gone or is still the
 * captured instance, and restoreDismissListener puts the saved listener back.
 */
package com.selbenex.dji5system.model.accessory.setting

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.ui.setting.AccessoryRestorationState
import com.selbenex.dji5system.ui.setting.AccessorySettingFragment
import com.selbenex.pilotkit.service.ui.UiService
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotkit.ui.DismissListener

/**
 * Helper class for managing accessory setting dialogs
 *
 * Handles state capture and restoration.
 *
 */
class AccessoryDialogHelper(
    private val fragmentManager: FragmentManager,
    private val dialogTag: String,
    private val settingsTabKey: String
) : Dji5Component {

    /**
     * Dialog state including setting tab position
     */
    inner class DialogState(
        private val dialog: AbstractDialog,
        private val dialogClass: Class<out AbstractDialog>,
        private val arguments: Bundle?,
        private val previousDismissListener: DismissListener?,

        // Per-dialog UI restoration (setting tab)
        private val restoration: AccessoryRestorationState?,
    ) {
        /**
         * Set only by prepareForPicker; when true, finding the very same captured instance under
         * the tag still counts as needing a restore.
         */
        private var forcedDismiss = false

        fun prepareForPicker() {
            // The no-op listener replaces the saved one before dismissing, so this dismissal does
            // not run the previous listener.
            dialog.dismissListener = DismissListener { }
            dialog.dismissAllowingStateLoss()
            forcedDismiss = true
        }

        fun restoreDismissListener() {
            dialog.dismissListener = previousDismissListener
        }

        fun restoreIfNeeded(): Boolean {
            val currentDialog = fragmentManager.findFragmentByTag(dialogTag) as? AbstractDialog
            val dialogMissing = currentDialog == null || currentDialog.javaClass != dialogClass
            // Skips reopening when a dialog of the same class is shown and either no forced
            // dismiss happened or the shown dialog is a different instance; after a forced dismiss
            // with the same instance still registered, it goes on to reopen.
            if (!dialogMissing && (!forcedDismiss || currentDialog !== dialog)) {
                return false
            }

            val uiService = scopeHolder.scope.get()?.get<UiService>()
                ?: getKoin().rootScope.get<UiService>()
            val newArgs = arguments?.let { Bundle(it) }

            // Setup restoration callback
            val callback = restoration?.createOnCreateCallback() 
            val initialTabId = restoration?.tabId
            
            val finalArgs = if (initialTabId != null) {
                 val argsMap = newArgs ?: Bundle()
                 // The saved tab id is written into the argument copy, and a new Bundle is created
                 // when the dialog had no arguments.
                 argsMap.putString(settingsTabKey, initialTabId)
                 argsMap
            } else {
                newArgs
            }

            uiService.setDialog(dialogClass, finalArgs, callback)
            return true
        }
    }

    /**
     * Capture complete dialog state including setting tab position
     *
     * @return Complete dialog state for restoration.
     */
    fun captureState(): DialogState? {
        val dialog = fragmentManager.findFragmentByTag(dialogTag) as? AbstractDialog ?: return null
        val dialogClass: Class<out AbstractDialog> = dialog.javaClass
        // Copied so that later changes to the dialog's own arguments do not alter the saved state.
        val arguments = dialog.arguments?.let { Bundle(it) }
        val previousDismissListener = dialog.dismissListener
        val restoration = collectDialogRestoration(dialog)
        return DialogState(
            dialog = dialog,
            dialogClass = dialogClass,
            arguments = arguments,
            previousDismissListener = previousDismissListener,

            restoration = restoration,
        )
    }

    private fun collectDialogRestoration(dialog: AbstractDialog): AccessoryRestorationState? {
        // Collect AccessorySettingFragment instances.
        val settingsFragments = dialog.childFragmentManager.fragments
            .filterIsInstance<AccessorySettingFragment>()

        // Only a visible fragment with a view is used; with none, no restoration is captured and
        // reopening keeps the original arguments.
        val active = settingsFragments.firstOrNull { it.isVisible && it.view != null }
        return active?.captureRestorationState()
    }
}
