/*
 * Provides a base activity that sets up the window, splash screen and navigation, then reacts to
 * view-model state: graph changes swap the navigation graph of the main container, dialog events
 * show or dismiss one fullscreen dialog under a single tag, and landscape fragments attaching or
 * detaching drive a debounced orientation lock. Activity results fan out to listeners held in the
 * view model, while key events fan out to listeners returned by the device service, which is
 * connected in onStart and disconnected in onStop when isForegroundOnly is true. The splash stays
 * up until dismissSplash is called, and that flag survives recreation through the saved state.
 */
package com.selbenex.pilotcore.ui

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.edgeToEdge
import com.selbenex.pilotkit.common.extension.defaultDisplay
import com.selbenex.pilotkit.common.extension.hideSystemBars
import com.selbenex.pilotkit.model.app.AppGraph
import com.selbenex.pilotkit.model.app.toMedicRestoreState
import com.selbenex.pilotkit.model.device.KeyEventListener
import com.selbenex.pilotkit.model.ui.LandscapeScreen
import com.selbenex.pilotkit.model.ui.ResultListener
import com.selbenex.pilotkit.model.ui.SplashScreen
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotkit.ui.DismissListener
import com.selbenex.pilotkit.ui.IntentLauncher
import com.selbenex.pilotshell.ui.setting.DebugLogDialog
import com.selbenex.pilotshell.ui.setting.GeneralSettingDialog

/**
 * Base activity hosting the application's fragments and fullscreen dialogs.
 */
abstract class AbstractActivity : FragmentActivity(), IntentLauncher, SplashScreen {
    /**
     * Obtained through viewModels(), so its result listeners, graph and landscape set outlive
     * configuration changes, unlike the fields below.
     */
    protected val viewModel: ActivityViewModel by viewModels()

    private lateinit var intentLauncher: ActivityResultLauncher<Intent>
    /**
     * Last graph applied; it starts null, so the first graph and the one re-set after recreation
     * always reach the nav controller.
     */
    private var appGraph: AppGraph? = null
    /**
     * Read by the splash keep-on-screen condition each time it is checked; true keeps the splash
     * visible.
     */
    private var showSplashScreen = true

    protected open val isForegroundOnly: Boolean = true
    protected open val activityTheme: Int = R.style.AppTheme
    /**
     * A set, so listeners added again by repeated connects are held once.
     */
    protected val keyEventListeners = mutableSetOf<KeyEventListener>()

    override fun addResultListener(listener: ResultListener) { viewModel.resultListeners.add(listener) }
    override fun removeResultListener(listener: ResultListener) { viewModel.resultListeners.remove(listener) }
    override fun startForResult(intent: Intent) = intentLauncher.launch(intent)
    override fun dismissSplash() { showSplashScreen = false }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Defaults to true when there is no saved state or the key is absent.
        showSplashScreen = savedInstanceState?.getBoolean(KEY_SHOW_SPLASH, true) ?: true
        installSplashScreen().setKeepOnScreenCondition { showSplashScreen }

        // The theme is set before super.onCreate and setContentView so the layout is inflated with
        // it.
        setTheme(activityTheme)
        super.onCreate(savedInstanceState)

        setContentView(com.selbenex.pilotcore.R.layout.activity_main)

        // Make full screen
        if (immersiveMode) {
            window.hideSystemBars()
        }
        else {
            window.edgeToEdge()
        }

        window.setBackgroundDrawable(null)

        // Prefer a supported refresh rate of about 60 Hz
        defaultDisplay?.supportedRefreshRates?.firstOrNull { it in 59.0F .. 61.0F }?.let {
            // Assigning the modified attributes back is what makes the window apply them; with
            // rates [60.0, 90.0, 120.0] it picks 60.0, and with none inside 59..61 nothing
            // changes.
            window.attributes = window.attributes.apply {
                preferredRefreshRate = it
            }
        }

        // Use white as the task color in recents
        setTaskDescription(
            ActivityManager.TaskDescription(
                null,
                null,
                ContextCompat.getColor(this, R.color.white)
            )
        )

        // Recursive, so child fragments also update the landscape set and orientation.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            lifecycleCallback, true
        )

        // Registration happens in onCreate, before the activity is started, as the result API
        // requires.
        intentLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            // Notify all registered listeners of the onActivityResult
            viewModel.resultListeners.forEach {
                // Only the result data is passed on, which may be null; the result code is
                // dropped.
                it.onResult(result.data)
            }
        }

        viewModel.appGraph.observe(this, this::setAppGraph)
        // A null event dismisses whatever dialog is showing, settings included.
        viewModel.dialog.observe(this) { event ->
            event?.let { showDialog(it) } ?: hideDialog(true)
        }
        // The observed value is a function that is run with this activity.
        viewModel.showPlayUpdateModal.observe(this) {
            it(this)
        }
        viewModel.systemDisconnected.observe(this) { disconnected ->
            if (disconnected) {
                // Allow settings to stay open on reset
                hideDialog(false)
            }
        }

        // Re-set the current graph when the activity is recreated
        if (savedInstanceState != null) {
            // Because appGraph is null after recreation, this re-applies the stored graph, falling
            // back to Main when none is stored.
            setAppGraph(viewModel.appGraph.value ?: AppGraph.Main)
        }
        // Restore state from extras
        viewModel.setAppMedicRestoreState(this.intent
            ?.getStringExtra("medic_restore_state")
            ?.toMedicRestoreState())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored so a dismissed splash does not return after rotation.
        outState.putBoolean(KEY_SHOW_SPLASH, showSplashScreen)
    }

    override fun onStart() {
        super.onStart()

        if (isForegroundOnly) {
            connectDeviceService()
        }
    }

    override fun onStop() {
        if (isForegroundOnly) {
            // Disconnecting before super.onStop removes the listeners the service hands back.
            disconnectDeviceService()
        }

        super.onStop()
    }

    override fun onDestroy() {
        // Drops any pending orientation update so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null)

        // Stop listening for ActivityResults.
        intentLauncher.unregister()
        // Remove the event listener
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(lifecycleCallback)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Re-connect the device if location permission was granted
        val fineIndex = permissions.indexOf(Manifest.permission.ACCESS_FINE_LOCATION)
        // indexOf gives -1 when fine location was not in the request, and getOrElse maps that to
        // -1, which never equals PERMISSION_GRANTED, so only a granted fine location reconnects.
        val locationGranted = grantResults.getOrElse(fineIndex) { -1 } == PackageManager.PERMISSION_GRANTED

        if (locationGranted) {
            if (isForegroundOnly) {
                // Re-connect to the device service now that we have permission to access device
                disconnectDeviceService()
                // Disconnect first removes the old listeners, then connect adds the ones returned
                // anew.
                connectDeviceService()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Every listener sees each key before the default handling decides the return value.
        keyEventListeners.forEach { it.onKeyDown(keyCode) }
        // Key down, like key up, goes on to the default handling after the listeners.
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        keyEventListeners.forEach { it.onKeyUp(keyCode) }
        return super.onKeyUp(keyCode, event)
    }

    protected fun connectDeviceService() {
        keyEventListeners += viewModel.deviceService.connect(this)
    }

    protected fun disconnectDeviceService() {
        keyEventListeners -= viewModel.deviceService.disconnect(this)
    }

    /**
     * Show the permissions UI
     */
    protected fun showPermissionsPrompt(
        tag: String,
        isPermissionLocked: Boolean,
        continueCallback: () -> Unit
    ) {
        // An existing PermissionDialog under this tag is reused and only its callback replaced, so
        // repeated calls do not stack dialogs.
        var permDialog = supportFragmentManager.findFragmentByTag(tag)
        if (permDialog !is PermissionDialog) {
            val arguments = Bundle()
            // The "manual" argument carries isPermissionLocked to the dialog.
            arguments.putBoolean("manual", isPermissionLocked)

            permDialog = PermissionDialog()
            permDialog.arguments = arguments
            permDialog.show(supportFragmentManager, tag)
        }

        // Both branches leave permDialog as a PermissionDialog, so the callback is set on the
        // reused or new one.
        permDialog.onContinue = continueCallback
    }

    /**
     * Moves the task to the back instead of closing the activity
     */
    override fun finish() {
        // super.finish is not called, so the activity stays alive and its task goes to the
        // background.
        moveTaskToBack(false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Focus loss is ignored; each time focus returns the window mode chosen in onCreate is
        // applied again.
        if (!hasFocus) {
            return
        }

        if (immersiveMode) {
            window.hideSystemBars()
        }
        else {
            window.edgeToEdge()
        }
    }

    private fun setAppGraph(graph: AppGraph) {
        val mainFragment = supportFragmentManager
            .findFragmentById(com.selbenex.pilotcore.R.id.mainContainer)

        // An equal graph leaves the nav controller and its back stack untouched, though appGraph
        // is still recorded below.
        if (graph != appGraph) {
            when (graph) {
                is AppGraph.Main ->
                    mainFragment
                        ?.findNavController()
                        ?.setGraph(mainNavGraph)
                is AppGraph.Media ->
                    mainFragment
                        ?.findNavController()
                        ?.setGraph(graph.graphId)
            }
        }

        appGraph = graph
    }

    private fun setOrientation() {
        // Each attach or detach cancels the pending update and reschedules it
        // ROTATION_LOCK_DEBOUNCE_MS later, so a landscape fragment detaching and another attaching
        // within 50 ms applies only the final state.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            // Keep landscape while a LandscapeScreen fragment is attached
            requestedOrientation =
                if (viewModel.landscapeFragments.isEmpty()) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                else ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
        }, ROTATION_LOCK_DEBOUNCE_MS)
    }

    /**
     * Show a new fullscreen dialog
     */
    private fun <T : AbstractDialog> showDialog(event: PilotUiService.DialogShowEvent<T>) {
        // Any current dialog, settings included, is dismissed first so only one dialog holds
        // DIALOG_TAG.
        hideDialog(true)

        // Created by reflection, so each dialog class needs a public no-argument constructor.
        val dialog = event.dialogClass.newInstance() as AbstractDialog

        (dialog as Fragment).arguments = event.arguments
        // Clearing the event in the view model stops the observer from showing this dialog again,
        // for example after recreation.
        dialog.dismissListener = DismissListener {
            // Clear the dialog event so it is not shown again
            viewModel.clearDialog(event)
        }

        // The creator callback receives the dialog before it is shown, so it can configure it
        // before the fragment is added.
        event.onCreate?.invoke(dialog as T)

        (dialog as DialogFragment).show(supportFragmentManager, DIALOG_TAG)
    }

    private fun hideDialog(hideSettings: Boolean) {
        val dialog = supportFragmentManager.findFragmentByTag(DIALOG_TAG)

        // Keep the general settings and debug log dialogs open unless asked to hide them
        if (dialog == null || !hideSettings && (dialog is GeneralSettingDialog || dialog is DebugLogDialog)) {
            return
        }

        (dialog as? DialogFragment)?.dismiss()
    }

    /**
     * Subclasses can override the graph set for AppGraph.Main.
     */
    open val mainNavGraph = com.selbenex.pilotshell.R.navigation.graph_main
    /**
     * Read in onCreate and on every focus regain to choose between hidden system bars and
     * edge-to-edge.
     */
    open val immersiveMode = true

    private val lifecycleCallback = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentAttached(
            fm: FragmentManager,
            f: Fragment,
            context: Context
        ) {
            super.onFragmentAttached(fm, f, context)
            if (f is LandscapeScreen) {
                // Fragments are recorded by class, not instance.
                viewModel.landscapeFragments.add(f::class)
            }

            setOrientation()
        }

        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            super.onFragmentDetached(fm, f)

            // Every detached fragment is removed by class; for a class never added this changes
            // nothing.
            viewModel.landscapeFragments.remove(f::class)

            setOrientation()
        }
    }

    /**
     * Bound to the main looper so requestedOrientation is set on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    protected companion object {
        private const val DIALOG_TAG = "dialog"
        // Delay, in milliseconds, that coalesces bursts of attach and detach before the
        // orientation is set.
        private const val ROTATION_LOCK_DEBOUNCE_MS = 50L
        private const val KEY_SHOW_SPLASH = "KEY_SHOW_SPLASH"

        // Visible to subclasses as a fragment tag, unlike the private constants above.
        const val PERMISSION_TAG = "permission"
    }
}
