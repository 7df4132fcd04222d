/*
 * Runs a screen mirroring session with MediaProjection and reports progress through
 * screenRecordingState. startActivity stores the target surface and the manager and opens
 * ScreenRecordingActivity. bind registers the consent launcher on an activity. start then either
 * reuses a stored consent or launches the capture intent. A granted result asks the manager for
 * the foreground, and from that callback startRecording creates a virtual display that mirrors
 * onto the stored surface. Projection and display callbacks, the consent result and stop() all
 * push states into the relay. start subscribes the caller's Callback to it, and stop() clears
 * those subscriptions and releases the foreground session.
 */
package com.selbenex.pilotcore.service.screensharing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.HandlerThread
import android.util.Log
import android.view.Surface

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.selbenex.pilotcore.ui.screensharing.ScreenRecordingActivity
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.getSafeMediaProjectionSingle
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.manager.background.MissionServiceManager
import com.selbenex.pilotkit.model.background.BackgroundSession
import com.selbenex.pilotkit.model.background.BackgroundUseCase
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingAction
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign

object ScreenRecordingService {

    //region Private properties
    private val LOGTAG = ScreenRecordingService::class.java.simpleName
    private const val DISPLAY_NAME = "DSIQ"
    private const val THREAD_NAME = "DSIQ_Thread"

    /**
     * Flag used when creating the virtual display that mirrors the screen.
     */
    private const val STREAM_DISPLAY_FLAG = DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR


    /**
     * Projection and virtual display callbacks are delivered on this thread, so onStop can run
     * alongside stop(); both lock on the object.
     */
    private val mediaProjectionThread = HandlerThread(THREAD_NAME).apply { start() }
    private val mediaProjectionHandler = android.os.Handler(mediaProjectionThread.looper)

    /**
     * Holds both the state subscriptions made in start and the running recording chains; only
     * stop() clears it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Session returned by requestForeground; startRecording refuses to record when it is null, and
     * stop() releases it.
     */
    private var lastBackgroundSession: BackgroundSession? = null
    /**
     * Set only by startActivity; while it is null requestForeground is never called, so no
     * recording can begin.
     */
    private var missionServiceManager: MissionServiceManager? = null

    /**
     * A context-registered activity result launcher, set by bind(). A granted
     * screen capture result starts a recording session.
     */
    private var activityResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Last granted permission, reused for later recording sessions.
     * This is not used on platform level >= 34.
     */
    private var screenRecordingPermission: ScreenRecordingPermission? = null


    /**
     * Set only after the virtual display exists, so stop() can end the active projection.
     */
    private var mediaProjection: MediaProjection? = null

    private var virtualDisplay: VirtualDisplay? = null

    /**
     * Surface passed to startActivity; createVirtualDisplay mirrors into it, and it may be null if
     * startActivity was never called.
     */
    private var lastSurface: Surface? = null

    /**
     * The latest subscription made by start, kept so that a retry after Cancelled can drop it.
     */
    private var callbackDisposable: Disposable? = null

    /**
     * Releases the virtual display and the projection once the projection stops,
     * and notifies the state to external callers.
     */
    private val mediaProjectionCallback = object : MediaProjection.Callback() {
        override fun onStop() {
            super.onStop()
            synchronized(ScreenRecordingService) {
                virtualDisplay?.release()
                virtualDisplay = null
                // Unregistering before stop() means a repeated stop does not call back into this
                // handler.
                mediaProjection?.unregisterCallback(this)
                mediaProjection?.stop()
                mediaProjection = null

                // Stopped then Idle: subscribers get onStopped, and the state returns to Idle, so
                // start is allowed again.
                screenRecordingState.accept(ScreenRecordingState.Stopped)
                screenRecordingState.accept(ScreenRecordingState.Idle)
            }
        }
    }

    private val virtualDisplayCallback = object : VirtualDisplay.Callback() {

        override fun onResumed() {
            super.onResumed()
            Log.v(LOGTAG, "onResumed() in VirtualDisplay")
            // startRecording has usually emitted Started already; the distinctUntilChanged in
            // start keeps onStarted from firing twice.
            screenRecordingState.accept(ScreenRecordingState.Started)
        }

        override fun onPaused() {
            super.onPaused()
            Log.v(LOGTAG, "onPaused() in VirtualDisplay")
            // FIXME handle pauses
        }

        override fun onStopped() {
            super.onStopped()
            Log.v(LOGTAG, "onStopped() in VirtualDisplay")
            screenRecordingState.accept(ScreenRecordingState.Stopped)
            screenRecordingState.accept(ScreenRecordingState.Idle)
        }

    }
    //endregion

    //region Public properties
    val activityAction = PublishRelay.create<Optional<ScreenSharingAction>>()

    /**
     * True -> Visible
     * False -> Not visible
     */
    val activityVisible = BehaviorRelay.createDefault(false)

    /**
     * Simplified screen recording states for streamlining lifecycles conveniently
     * as invocation, activation, and cancellation of a screen recording session might
     * be asynchronous.
     */
    val screenRecordingState = BehaviorRelay.createDefault(ScreenRecordingState.Idle)
    //endregion

    //region Stop -> Start -> Completed State -> Start again flow
    fun startActivity(context: Context, surface: Surface, missionServiceManager: MissionServiceManager) {
        // Only Started blocks a call; Idle, Stopped and Cancelled all open the activity again.
        if (screenRecordingState.value == ScreenRecordingState.Started) {
            Log.e(LOGTAG, "Already started.")
            return
        }
        this.lastSurface = surface
        this.missionServiceManager = missionServiceManager
        val screenRecordingActivityIntent = Intent(context, ScreenRecordingActivity::class.java).apply {
            // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK drops any
            // existing task, so each call opens a fresh instance.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(screenRecordingActivityIntent)
    }

    fun bind(activity: FragmentActivity) {
        val resultContract = ActivityResultContracts.StartActivityForResult()
        val mediaProjectionManager = ContextCompat.getSystemService(activity, MediaProjectionManager::class.java)
        // Only the launcher of the most recently bound activity stays registered and receives
        // consent results.
        activityResultLauncher?.unregister()
        activityResultLauncher = activity.registerForActivityResult(resultContract) { activityResult ->
            if (activityResult.resultCode != Activity.RESULT_OK) {
                // A denied consent is reported as Cancelled and stays so until the next start
                // resets it to Idle.
                screenRecordingState.accept(ScreenRecordingState.Cancelled)
                Log.w(LOGTAG, "Cancelled by user.")
                return@registerForActivityResult
            }

            // A granted result with no data intent is dropped, and the state is left as it was.
            val intent = activityResult.data ?: return@registerForActivityResult

            val screenRecordingPermission = ScreenRecordingPermission(
                resultCode = activityResult.resultCode,
                intent = intent
            )

            // Recording begins only from the foreground callback, and only if a manager was set by
            // startActivity.
            lastBackgroundSession = missionServiceManager?.requestForeground(BackgroundUseCase.SCREEN_SHARING) {
                disposables += startRecording(mediaProjectionManager, screenRecordingPermission).execute()
            }

            // Stored so that a later start below platform level 34 skips the consent dialog.
            this.screenRecordingPermission = screenRecordingPermission
        }
    }

    /**
     * Invokes a screen recording session. This method requires that the [ScreenRecordingService] is
     * bound with an activity using bind().
     */
    @JvmOverloads
    fun start(context: Context, callback: Callback? = null) {
        if (screenRecordingState.value == ScreenRecordingState.Started) {
            Log.e(LOGTAG, "Already started.")
            return
        }

        // BehaviorRelay first replays the value it holds, so the callback fires at once for
        // whatever state is current. Each call adds another subscription until stop() clears them,
        // except that a retry after Cancelled drops the previous one.
        if (screenRecordingState.value == ScreenRecordingState.Cancelled) {
            // Removing disposes the earlier subscription; the reset to Idle means the new
            // subscriber's replayed first value is Idle rather than Cancelled, so onCancelled does
            // not fire at once.
            callbackDisposable?.let(disposables::remove)
            screenRecordingState.accept(ScreenRecordingState.Idle)
        }
        // For example, Started emitted by startRecording and again by onResumed reaches onStarted
        // once; Idle falls through to the log.
        val stateDisposable = screenRecordingState.distinctUntilChanged().subscribe {
            when (it) {
                ScreenRecordingState.Started -> {
                    callback?.onStarted()
                }
                ScreenRecordingState.Stopped -> {
                    callback?.onStopped()
                }
                ScreenRecordingState.Cancelled -> {
                    callback?.onCancelled()
                }
                else -> {
                    DsLog.i("Ignored other state change: $it")
                }
            }
        }
        disposables += stateDisposable
        callbackDisposable = stateDisposable

        val mediaProjectionManager = ContextCompat.getSystemService(context, MediaProjectionManager::class.java)

        // Reuse the last granted permission, except on platform level >= 34
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Platform level 34 and above does not allow a consent result to be reused, so every
            // session there goes through the capture intent.
            screenRecordingPermission = null
        }
        val screenRecordingPermission = this.screenRecordingPermission

        if (screenRecordingPermission != null) {
            lastBackgroundSession = missionServiceManager?.requestForeground(BackgroundUseCase.SCREEN_SHARING) {
                disposables += startRecording(mediaProjectionManager, screenRecordingPermission).execute()
            }
        } else if (activityResultLauncher != null) {
            // The consent dialog's result arrives in the callback registered by bind; if the
            // manager service is null, nothing is launched.
            mediaProjectionManager?.createScreenCaptureIntent()?.also(activityResultLauncher!!::launch)
        } else {
            Log.e(LOGTAG, "Activity not bound. Please invoke bind() first.")
        }
    }

    fun stop() {
        // The same lock as onStop, so teardown and the projection callback do not interleave.
        synchronized(ScreenRecordingService) {
            // Trigger stop
            mediaProjection?.stop()

            // End
            screenRecordingState.accept(ScreenRecordingState.Stopped)
            // Subscribers still see Stopped here because the clear below runs afterwards.
            screenRecordingState.accept(ScreenRecordingState.Idle)
            // Disposes every callback subscription and any recording chain still pending, so a
            // later start must subscribe again.
            disposables.clear()
            lastBackgroundSession?.release()
        }
    }
    //endregion


    private fun startRecording(
        mediaProjectionManager: MediaProjectionManager?,
        screenRecordingPermission: ScreenRecordingPermission
    ): Completable {
        // Reads the session stored from requestForeground instead of taking it as a parameter.
        val backgroundSession = lastBackgroundSession
        if (backgroundSession == null) {
            Log.e(LOGTAG, "No background session found. Could not start recording.")
            return Completable.complete()
        }

        return mediaProjectionManager
            ?.getSafeMediaProjectionSingle(
                backgroundSession,
                screenRecordingPermission.resultCode,
                screenRecordingPermission.intent
            )
            ?.flatMapCompletable {
                // When no projection comes back, the chain completes without recording and the
                // state stays unchanged.
                val safe = it.component1() ?: return@flatMapCompletable Completable.complete()

                Completable.create { completableEmitter ->
                    safe.registerCallback(mediaProjectionCallback, mediaProjectionHandler)
                    virtualDisplay = safe.createVirtualDisplay(
                        DISPLAY_NAME,
                        1280,
                        720,
                        420,
                        STREAM_DISPLAY_FLAG,
                        lastSurface,
                        virtualDisplayCallback,
                        mediaProjectionHandler
                    )
                    // Stored only after the display exists, so stop() reaches the projection only
                    // once it is fully set up.
                    mediaProjection = safe
                    screenRecordingState.accept(ScreenRecordingState.Started)
                    completableEmitter.onComplete()
                }
            }.orComplete()
    }

    /**
     * Consent result code and data intent, passed as a pair to obtain a projection.
     */
    internal data class ScreenRecordingPermission(
        val resultCode: Int,
        val intent: Intent,
    )

    /**
     * Invoked from the subscription made in start, on whichever thread emits the state: the
     * caller's thread or the projection handler thread.
     */
    interface Callback {

        // Behavior relays always repeat last values, which is basically what we want
        // for screen recording state (a started concrete state is always repeated as first input).
        fun onStarted()

        fun onStopped()

        /**
         * Fires only when the consent dialog returns a result other than RESULT_OK.
         */
        fun onCancelled()

    }
}
