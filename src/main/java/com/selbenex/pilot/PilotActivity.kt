package com.selbenex.pilot

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.selbenex.pilotcore.ui.AbstractActivity

/**
 * Activity for the pilot application. It starts and stops the system plugins
 * and the device service depending on the login state and the granted
 * permissions.
 */
class PilotActivity : AbstractActivity() {

    // The activity result launcher to start other activities and check results
    private lateinit var activityResultLauncher:
        ActivityResultLauncher<Intent>

    // Whether the activity is foreground-only
    private var isForegroundOnly: Boolean = false

    // List of the dangerous permissions required by the plugins that are not
    // granted yet
    private var dangerousPermissions: List<String> = listOf()

    /**
     * Returns whether the activity is foreground-only.
     */
    override fun isForegroundOnly(): Boolean = isForegroundOnly

    /**
     * Initialize the activity, bind UI scope, and set up the permission
     * prompt launcher.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // Initialize the DI scope
        viewModel.bindUiScope((application as PilotApplication).koinApplication)

        // Call the super class onCreate method
        super.onCreate(savedInstanceState)

        // Register the prompt launcher
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) {

            // After the user returns from the settings activity, check
            // permissions and start services if possible
            checkPermissionsAndStartServices()
        }

        // Initialize the media plugin
        viewModel.setMediaPlugin(Plugins.media)

        // Observe the login state
        val loggedIn = viewModel.loggedIn
        // LiveData delivers the current value once the activity is started and again on every
        // change, so each login or logout re-runs the check with that value.
        loggedIn.observe(this) {

            // Check permissions and start services if possible
            checkPermissionsAndStartServices(it)
        }
    }

    /**
     * Unregister the activity result launcher.
     */
    override fun onDestroy() {

        // Call the super class onDestroy method
        super.onDestroy()

        // Unregister the activity result launcher
        activityResultLauncher.unregister()
    }

    /**
     * Starts the services.
     */
    private fun startServices() {

        // Activate plugins
        viewModel.activatePlugins(Plugins.system)

        // Disconnect and connect the device service
        disconnectDeviceService()
        // This runs after every successful check, including repeats after returning from settings,
        // so the existing connection is dropped before a new one is made.
        connectDeviceService()
    }

    /**
     * Stops the services.
     */
    private fun stopServices() {

        // Deactivate plugins
        viewModel.deactivatePlugins(Plugins.system)

        // Disconnect the device service
        disconnectDeviceService()
    }

    /**
     * Handles when a new intent is received.
     */
    override fun onNewIntent(intent: Intent) {

        // Call the super class onNewIntent method
        super.onNewIntent(intent)

        // Pass the intent to the system plugins
        viewModel.onNewIntent(intent, Plugins.system)
    }

    /**
     * Handles when the permission request is completed.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
        permissions: Array<String>, grantResults: IntArray) {

        // Call the super class onRequestPermissionsResult method
        super.onRequestPermissionsResult(requestCode, permissions,
            grantResults)

        // Check if the permissions are denied and save the list of denied
        // permissions
        val deniedPermissions = mutableListOf<String>()
        // grantResults is read by the same index as permissions. Only permissions still listed as
        // missing count. If the request was interrupted and both arrays are empty, nothing is
        // denied and the full check runs again.
        permissions.forEachIndexed { index, permission ->
            if (permission in dangerousPermissions &&
                grantResults[index] == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission)
            }
        }

        // If any permission is denied, set the permission locked flag and show
        // the permission prompt, otherwise check permissions and start
        // services
        if (deniedPermissions.isNotEmpty()) {
            // From here on, the prompt's continue action opens the app details settings instead of
            // requesting the permissions again.
            viewModel.isPermissionLocked = true
            showDangerousPermissionsPrompt()
        } else {
            // All requested permissions were granted, but the full check still has to run because
            // the overlay permission may be missing.
            checkPermissionsAndStartServices()
        }
    }

    /**
     * Checks permissions and starts services if possible.
     *
     * @param loggedIn True if the user is logged in, false otherwise
     */
    fun checkPermissionsAndStartServices(loggedIn: Boolean =
        viewModel.loggedIn.value ?: false) {

        // If the user is logged in, check permissions and start services if
        //  possible
        if (loggedIn) {

            // If not all dangerous permissions are granted, show the
            // permission prompt
            if (!areDangerousPermissionsGranted()) {
                // The call above has just refreshed dangerousPermissions, which is the list the
                // prompt's continue action requests.
                showDangerousPermissionsPrompt()

            // If the overlay permission is not granted, show the overlay
            // permission prompt
            } else if (!Settings.canDrawOverlays(this)) {
                // The overlay is checked only after every dangerous permission is held, so at most
                // one prompt is shown at a time.
                showOverlayPermissionPrompt()

            // If all permissions are granted, start services
            } else startServices()

        // If the user is not logged in, stop services
        } else stopServices()
    }

    /**
     * Checks if all runtime permissions are granted.
     *
     * @return True if all permissions are granted, false otherwise
     */
    private fun areDangerousPermissionsGranted(): Boolean {

        // Collect all runtime permissions from plugins
        val requiredRuntimePermissions =
            Plugins.system.flatMap {
                // toSet removes duplicates, so a permission needed by several plugins is requested
                // once.
                it.dangerousPermissions
            }.toSet()

        // Get and save the list of runtime permissions that are not granted
        dangerousPermissions = requiredRuntimePermissions.filter {
            // This overwrites the field with only the missing permissions.
            // onRequestPermissionsResult uses it to decide which results count.
            checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED
        }

        // Return whether all permissions are granted
        return dangerousPermissions.isEmpty()
    }

    /**
     * Continue in the dangerous permissions prompt handler.
     */
    fun onDangerousPermissionsPromptContinue() {

        // If the permission lock is set, launch the app details settings,
        // otherwise request the runtime permissions
        if (viewModel.isPermissionLocked) launchAppDetailsSettings()
        else requestPermissions(dangerousPermissions.toTypedArray(),
            viewModel.permissionCode)
    }

    /**
     * Shows a prompt asking for the permissions needed for the service.
     */
    private fun showDangerousPermissionsPrompt() {
        // The continue action reads the lock flag when it is clicked, not when the prompt is
        // shown.
        showPermissionsPrompt("permission", viewModel.isPermissionLocked) {
            onDangerousPermissionsPromptContinue()
        }
    }

    /**
     * Requests the overlay permission.
     */
    fun requestOverlayPermission() {

        // Catch the activity not found exception
        try {

            // Construct an intent to request the overlay permission for the
            // pilot app
            val packageUri = Uri.parse("package:$packageName")
            // The package URI opens this app's own overlay entry. The result code is ignored
            // because the launcher callback re-checks canDrawOverlays.
            val settingsIntent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                packageUri,
            )

            // Launch the settings activity to request the overlay permission
            activityResultLauncher.launch(settingsIntent)

            // Catch the activity not found exception and launch the app
            // details settings
        } catch (e: ActivityNotFoundException) {
            // Some devices have no overlay settings screen, so the app details screen is used as a
            // fallback.
            launchAppDetailsSettings()
        }
    }

    /**
     * Shows a prompt asking for the overlay permission.
     */
    private fun showOverlayPermissionPrompt() {
        // The overlay permission cannot be requested at runtime and is granted only in settings,
        // so it is always passed as locked.
        showPermissionsPrompt(OVERLAY_PERMISSION_TAG, true) {
            requestOverlayPermission()
        }
    }

    /**
     * Launches the app details settings activity.
     */
    private fun launchAppDetailsSettings() {
        val appDetailsIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        appDetailsIntent.data = Uri.fromParts("package", packageName, null)
        // Returning from this screen goes through the launcher callback, which runs the permission
        // check again.
        activityResultLauncher.launch(appDetailsIntent)
    }

    /**
     * Overlay permission companion object.
     */
    private companion object {

        // The tag for the overlay permission
        const val OVERLAY_PERMISSION_TAG = "overlayPermission"
    }
}
