/*
 * Builds the speaker control for a drone accessory: an expandable pill with record, TTS and
 * broadcast sub-pills, and three settings lists for TTS, recorded and imported audio. State lives
 * in Rx relays, such as the selected sub-pill, the row being edited, the playing row and TTS
 * creation. Each relay change re-runs a combineLatest that rebuilds the pills or rows. The build
 * methods must be called before the saved lists emit anything but their empty defaults. Every
 * subscription is held in rxDisposable until destroy(). Playback goes through megaphoneManager,
 * and storage, recording and re-encoding go through audioManager.
 */
package com.selbenex.dji5system.model.accessory.setting

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.BaseDji5AudioManager
import com.selbenex.dji5system.manager.type.Dji5MegaphoneManager
import com.selbenex.dji5system.ui.setting.BroadcastFragment
import com.selbenex.dji5system.ui.setting.RecordedAudioFragment
import com.selbenex.dji5system.ui.setting.SpeakerPickerHostFragment
import com.selbenex.dji5system.ui.setting.TtsInputFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.DialogPilot2Binding
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.BaseMultiActionSetting
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.BaseSetting
import com.selbenex.pilotkit.model.setting.BaseTextFieldSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.ImageAction
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.storage.AudioType
import com.selbenex.pilotkit.model.storage.SpeakerAudio
import com.selbenex.pilotkit.model.ui.pill.ExpandablePillButton
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.pill.PillButtonWithOverlay
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.io.File

/**
 * speakerConfig is read only while the object is constructed, to decide which sub-pills exist.
 * Call destroy() when the object is done with, so that its subscriptions are released.
 */
class SpeakerHelper(
    private val settingHost: SettingHost,
    speakerConfig: SpeakerConfig
) : Destroyable, Dji5Component {

    companion object {
        /**
         * Eight newlines, used as the name of a blank row that getAudioList appends only while a
         * row is being edited.
         */
        const val KEYBOARD_SPACING = "\n\n\n\n\n\n\n\n"
        private const val SETTINGS_TAB_KEY = "tab"
        private const val DIALOG_TAG = "dialog"
    }

    /**
     * A new audio manager is made for each helper. It supplies the stored audio list and the
     * recording flag, and it saves, updates, deletes and re-encodes files.
     */
    private val audioManager: BaseDji5AudioManager = BaseDji5AudioManager()

    // Resolved from the current scope if there is one, otherwise from the root scope
    private val megaphoneManager: Dji5MegaphoneManager =
        scopeHolder.scope.get()?.get<Dji5MegaphoneManager>() ?: getKoin().rootScope.get()

    /**
     * These three lists stay empty until the matching build method has been called at least once.
     */
    val savedAudios: BehaviorRelay<List<Setting>> = BehaviorRelay.createDefault(emptyList())
    val savedTts: BehaviorRelay<List<Setting>> = BehaviorRelay.createDefault(emptyList())
    val savedUploads: BehaviorRelay<List<Setting>> = BehaviorRelay.createDefault(emptyList())

    /**
     * Has no initial value, so speakerSubPills starts with NONE so that the pills can emit before
     * any tap.
     */
    val selectedSubPill: BehaviorRelay<SelectedSubPill> = BehaviorRelay.create()
    private val expandedState: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    private val isCreatingTts: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    private val isSpeakerPillEnabled: Observable<Boolean> = megaphoneManager.isPlaying
    /**
     * Both indices use -1 for "none". An index is a position within the type-filtered list, not
     * within the full audio list.
     */
    private val playingAudioIndex: BehaviorRelay<Int> = BehaviorRelay.createDefault(-1)
    private val selectedAudioIndex: BehaviorRelay<Int> = BehaviorRelay.createDefault(-1)
    private val volume: Observable<Int> = megaphoneManager.volume

    val pill: Observable<PillButton>

    /**
     * The disposable for the rx subscriptions
     */
    val rxDisposable = CompositeDisposable()

    /**
     * combineLatest emits only after all three config flags have emitted once. Pills always appear
     * in the order record, TTS, broadcast, and every re-emission creates new overlay fragment
     * instances.
     */
    val speakerSubPills: Observable<List<PillButton>> = Observable.combineLatest(
        speakerConfig.recordingSupported,
        speakerConfig.ttsSupported,
        speakerConfig.broadcastSupported,
        selectedSubPill.startWithItem(SelectedSubPill.NONE)
    ) { recording, tts, broadcast, selectedSubPill ->
        buildList {
            // The pill for the selected sub-pill is shown with its overlay and marked enabled, and
            // the others are not.
            if (recording) add(createRecordAudioPill(selectedSubPill))
            if (tts) add(createTtsPill(selectedSubPill))
            if (broadcast) add(createBroadcastPill(selectedSubPill))
        }
    }

    init {
        // isEnabled mirrors megaphoneManager.isPlaying. isExpanded is a snapshot of expandedState,
        // which is not a combineLatest source, so expanding alone re-emits nothing. Collapsing
        // emits only because clearing the sub-pill makes speakerSubPills re-emit.
        pill = Observable.combineLatest(isSpeakerPillEnabled, speakerSubPills) { active, pills ->
            ExpandablePillButton(
                name = LocalizedIconResource(
                    drawableId = R.drawable.ic_speaker_gimbal,
                    stringId = R.string.speaker,
                    iconOnly = true
                ),
                priority = 2,
                isEnabled = active,
                isExpanded = expandedState.value ?: false,
                subPills = pills,
                onTrigger = { expanded ->
                    expandedState.accept(expanded)
                    if (!expanded) {
                        clearSelectedSubPill()
                    }
                }
            )
        }

        // Reacts only to transitions. When playback stops, the playing index is reset, so the
        // row's stop icon turns back into play.
        rxDisposable += megaphoneManager.isPlaying
            .distinctUntilChanged()
            .subscribe { active ->
                if (!active) {
                    playingAudioIndex.accept(-1)
                }
            }
    }

    /**
     * Disposes every subscription, including those added by the build methods. Adding to a
     * disposed CompositeDisposable disposes the new item at once, so build calls made after this
     * have no effect.
     */
    override fun destroy() {
        megaphoneManager.destroy()
        rxDisposable.dispose()
    }

    /**
     * The overlay callback receives the new enabled state: true selects RECORD_AUDIO, and false
     * clears the selection to NONE.
     */
    private fun createRecordAudioPill(selectedSubPill: SelectedSubPill): PillButtonWithOverlay {
        return PillButtonWithOverlay(
            id = "record_audio",
            name = LocalizedIconResource(
                drawableId = R.drawable.ic_record,
                stringId = R.string.record_audio,
                iconOnly = true
            ),
            priority = 4,
            isOverlayShowing = selectedSubPill == SelectedSubPill.RECORD_AUDIO,
            isEnabled = selectedSubPill == SelectedSubPill.RECORD_AUDIO,
            overlayFragment = RecordedAudioFragment()
        ) {
            DsLog.d("set selected sub pill: SelectedSubPill.RECORD_AUDIO")
            updateSelectedSubPill(
                selected = SelectedSubPill.RECORD_AUDIO,
                enabled = it
            )
        }
    }

    /**
     * Works like the record pill, but sets TTS_AUDIO and opens the TTS input overlay.
     */
    private fun createTtsPill(selectedSubPill: SelectedSubPill): PillButtonWithOverlay {
        return PillButtonWithOverlay(
            id = "tts_audio",
            name = LocalizedIconResource(
                drawableId = R.drawable.ic_tts,
                stringId = R.string.type_audio,
                iconOnly = true
            ),
            priority = 3,
            isOverlayShowing = selectedSubPill == SelectedSubPill.TTS_AUDIO,
            isEnabled = selectedSubPill == SelectedSubPill.TTS_AUDIO,
            overlayFragment = TtsInputFragment()
        ) {
            DsLog.d("set selected sub pill: SelectedSubPill.TTS_AUDIO")
            updateSelectedSubPill(
                selected = SelectedSubPill.TTS_AUDIO,
                enabled = it
            )
        }
    }

    /**
     * Works like the record pill, but sets BROADCAST_AUDIO. It shares the speaker label with the
     * main pill.
     */
    private fun createBroadcastPill(selectedSubPill: SelectedSubPill): PillButtonWithOverlay {
        return PillButtonWithOverlay(
            id = "broadcast_audio",
            name = LocalizedIconResource(
                drawableId = R.drawable.ic_broadcast,
                stringId = R.string.speaker,
                iconOnly = true
            ),
            priority = 2,
            isOverlayShowing = selectedSubPill == SelectedSubPill.BROADCAST_AUDIO,
            isEnabled = selectedSubPill == SelectedSubPill.BROADCAST_AUDIO,
            overlayFragment = BroadcastFragment()
        ) {
            DsLog.d("set selected sub pill: SelectedSubPill.BROADCAST_AUDIO")
            updateSelectedSubPill(
                selected = SelectedSubPill.BROADCAST_AUDIO,
                enabled = it
            )
        }
    }

    /**
     * Each call adds another live subscription that writes savedTts. Row order is the create row,
     * then additionalElements, then volume, then the TTS rows. Playing sends the row's text to the
     * megaphone. A row with null text still gets a failing Completable, so it is briefly marked
     * playing and then cleared by the error handler. Editing saves the new text as both text and
     * name.
     */
    fun buildTtsAudioSettings(
        additionalElements: Collection<Setting> = emptyList(),
        refreshSettingsIfNeeded: () -> Unit = {}
    ): Unit {
        rxDisposable += Observable.combineLatest(
            audioManager.audioList, selectedAudioIndex, isCreatingTts, playingAudioIndex
        ) { audios, selectedIndex, creatingTts, playingIndex ->
            audios
                .getAudioList(
                    selectedIndex = selectedIndex,
                    type = AudioType.TTS,
                    playingIndex = playingIndex,
                    playItem = { audio ->
                        audio.text?.let { megaphoneManager.sendText(it, false) }
                            ?: Completable.error(IllegalArgumentException("Unable to play tts file. Text is null."))
                    },
                    updateItem = { item, text -> audioManager.updateAudio(item.copy(text = text, name = text)) }
                )
                .run {
                    buildList<Setting> {
                        // While isCreatingTts is true, the create button is replaced by an empty
                        // text field. Saving or cancelling that field sets the flag back to false,
                        // which brings the button back.
                        add(
                            if (creatingTts) BaseTextFieldSetting(
                                host = settingHost,
                                id = "new_tts_audio",
                                name = StringResource(""),
                                hint = LocalizedResource(R.string.new_audio),
                                action = LocalizedResource(R.string.common_save),
                                onCancel = { isCreatingTts.accept(false) },
                                onTrigger = {
                                    isCreatingTts.accept(false)
                                    audioManager.saveTtsToDb(it)
                                }
                            )
                            else BaseActionSetting(
                                host = settingHost,
                                id = "create_tts",
                                nameId = R.string.create_tts,
                                actionId = R.string.new_audio
                            ) {
                                // The action only sets the flag. The combineLatest above then
                                // re-emits and swaps in the text field.
                                Completable.create { emitter ->
                                    isCreatingTts.accept(true)
                                    emitter.onComplete()
                                }
                            }
                        )
                        addAll(additionalElements)
                        add(volumeSetting)
                        addAll(this@run)
                    }
                }
        }.subscribe {
            savedTts.accept(it)
            refreshSettingsIfNeeded.invoke()
        }
    }

    /**
     * Same layout as the TTS list, without extra elements. The first row's label follows
     * audioManager.isRecording and reads Stop while recording and Start otherwise. A null path
     * plays as a failing Completable, which clears the playing mark.
     */
    fun buildRecordedAudioSettings(refreshSettingsIfNeeded: () -> Unit = {}) {
        rxDisposable += Observable.combineLatest(
            audioManager.audioList, selectedAudioIndex, audioManager.isRecording, playingAudioIndex
        ) { audios, selectedIndex, isRecording, playingIndex ->
            audios
                .getAudioList(
                    selectedIndex = selectedIndex,
                    type = AudioType.USER_RECORDED,
                    playingIndex = playingIndex,
                    playItem = { audio ->
                        audio.path?.let { megaphoneManager.playFile(File(it)) }
                            ?: Completable.error(IllegalArgumentException("Unable to play audio file. Path is null."))
                    },
                    updateItem = { item, name -> audioManager.updateAudio(item.copy(name = name)) }
                )
                .run {
                    buildList<Setting> {
                        add(BaseActionSetting(
                            host = settingHost,
                            id = "add_audio",
                            nameId = R.string.record_audio,
                            actionId = if (isRecording) R.string.common_stop
                            else R.string.start
                        ) {
                            // When not recording and RECORD_AUDIO is not granted, neither branch
                            // runs and the action still completes. No permission request is made
                            // here.
                            Completable.create { emitter ->
                                when {
                                    isRecording -> audioManager.stopRecord()
                                    it.hasRecordPermission() -> audioManager.startRecord()
                                }
                                emitter.onComplete()
                            }
                        })
                        add(volumeSetting)
                        addAll(this@run)
                    }
                }
        }.subscribe {
            savedAudios.accept(it)
            refreshSettingsIfNeeded.invoke()
        }
    }

    /**
     * Imported audio has no recording state. A null path makes playItem return null, so tapping
     * play starts nothing and marks nothing.
     */
    fun buildUploadedAudioSettings(refreshSettingsIfNeeded: () -> Unit = {}) {
        rxDisposable += Observable.combineLatest(
            audioManager.audioList, selectedAudioIndex, playingAudioIndex
        ) { audios, selectedIndex, playingIndex ->
            audios
                .getAudioList(
                    selectedIndex = selectedIndex,
                    type = AudioType.IMPORTED,
                    playingIndex = playingIndex,
                    playItem = {
                        val audio = it.path ?: return@getAudioList null
                        megaphoneManager.playFile(File(audio))
                    },
                    updateItem = { item, name -> audioManager.updateAudio(item.copy(name = name)) }
                )
                .run {
                    buildList<Setting> {
                        add(BaseActionSetting(
                            host = settingHost,
                            id = "upload_audio",
                            nameId = R.string.upload_audio,
                            actionId = R.string.browse
                        ) {
                            // Opens the system audio picker with the host's context, then
                            // re-encodes the chosen file.
                            uploadFileFromDevice(it)
                        })
                        add(volumeSetting)
                        addAll(this@run)
                    }
                }
        }.subscribe {
            savedUploads.accept(it)
            refreshSettingsIfNeeded.invoke()
        }
    }

    /**
     * If the picker finishes without a URI, the Maybe completes empty, flatMapCompletable
     * completes, and no re-encode runs.
     */
    private fun uploadFileFromDevice(context: Context): Completable {
        return pickAudioFromDevice(context).flatMapCompletable { uri: Uri ->
            DsLog.d("uri: $uri")
            audioManager.reencodeMp3File(
                context = context,
                mp3FileUri = uri
            )
        }
    }

    /**
     * Emits the picked URI, or completes empty when nothing was picked or the picker could not be
     * launched. A context that is not a FragmentActivity ends in an error. An open accessory
     * dialog is captured and prepared before the picker opens. The local flags make sure its
     * dismiss listener is restored once, whether the flow ends by result, launch failure or
     * disposal.
     */
    private fun pickAudioFromDevice(context: Context): Maybe<Uri> {
        return Maybe.create { emitter ->
            val fragmentActivity = context as? FragmentActivity
            if (fragmentActivity == null) {
                emitter.tryOnError(unavailablePickerError())
                return@create
            }

            val fragmentManager = fragmentActivity.supportFragmentManager

            val dialogState = AccessoryDialogHelper(
                fragmentManager = fragmentManager,
                dialogTag = DIALOG_TAG,
                settingsTabKey = SETTINGS_TAB_KEY
            ).captureState()

            // Can return null. A null host leaves launched false below.
            val speakerPickerHostFragment = SpeakerPickerHostFragment.obtain(fragmentManager)

            // Must run before launching, so the dialog is ready before the picker takes the
            // screen.
            dialogState?.prepareForPicker()

            var restored = false
            // With no captured dialog there is nothing to restore, so the flag starts true and the
            // helper calls become no-ops.
            var dismissListenerRestored = dialogState == null

            // Runs when the subscriber disposes. If the full dialog restore has already happened,
            // it does nothing.
            emitter.setCancellable {
                if (!restored) {
                    dismissListenerRestored = restoreDismissListenerIfNeeded(dialogState, dismissListenerRestored)
                }
            }

            val launched = speakerPickerHostFragment?.launchAudioPicker { uri ->
                if (dialogState?.restoreIfNeeded() == true) {
                    restored = true
                    dismissListenerRestored = true
                } else {
                    dismissListenerRestored = restoreDismissListenerIfNeeded(dialogState, dismissListenerRestored)
                }

                // A disposed subscriber gets no result, but the dialog state is still restored
                // above.
                if (!emitter.isDisposed) {
                    if (uri == null) {
                        emitter.onComplete()
                    } else {
                        emitter.onSuccess(uri)
                    }
                }
            } ?: false

            // Launch failure, either a missing host fragment or launchAudioPicker returning false,
            // is treated like a cancelled pick: restore the listener and complete empty.
            if (!launched && !emitter.isDisposed) {
                dismissListenerRestored = restoreDismissListenerIfNeeded(dialogState, dismissListenerRestored)
                emitter.onComplete()
            }
        }
    }

    /**
     * Restores the dialog's dismiss listener once; returns whether it is restored now.
     */
    private fun restoreDismissListenerIfNeeded(
        dialogState: AccessoryDialogHelper.DialogState?,
        alreadyRestored: Boolean
    ): Boolean {
        // Example: with a non-null state and false, it restores and returns true. With a null
        // state and false, it returns false with nothing restored.
        if (alreadyRestored) return true
        dialogState?.restoreDismissListener()
        return dialogState != null
    }

    private fun unavailablePickerError(): IllegalStateException {
        return IllegalStateException("Speaker file picker unavailable")
    }

    /**
     * A getter, so each access builds a new 0–100 percent range setting. Its value follows
     * megaphoneManager.volume, and changes go to setVolume.
     */
    private val volumeSetting: Setting
        get() = BaseRangeSetting(
            host = settingHost,
            id = "audio_volume",
            nameId = com.selbenex.dji5system.R.string.speaker_volume,
            getSupportedValues = 0..100,
            getValue = volume,
            setValue = { megaphoneManager.setVolume(it) },
            getText = BaseRangeSetting.percent
        )

    /**
     * Filters by type, then maps each row by its position in the filtered list. The row at
     * selectedIndex becomes an editable text field, and every other row gets play or stop, edit
     * and delete actions. Example: for [TTS a, REC b, TTS c] with type TTS and selectedIndex 1, c
     * becomes the edit field, a stays a normal row, and the blank spacer row is appended.
     */
    private fun List<SpeakerAudio>.getAudioList(
        selectedIndex: Int,
        type: AudioType,
        playingIndex: Int,
        playItem: (SpeakerAudio) -> Completable?,
        updateItem: (SpeakerAudio, String) -> Completable
    ): List<Setting> {
        return this
            .filter { it.type == type }
            .mapIndexed { index, audio ->
                when (index) {
                    // Both save and cancel reset the selection to -1 first, so the row turns back
                    // into a normal row whether or not the update succeeds.
                    selectedIndex -> BaseTextFieldSetting(
                        host = settingHost,
                        id = audio.id,
                        name = StringResource(audio.name),
                        hint = null,
                        action = LocalizedResource(R.string.common_save),
                        onCancel = { selectedAudioIndex.accept(-1) },
                        onTrigger = {
                            selectedAudioIndex.accept(-1)
                            updateItem(audio, it)
                        }
                    )

                    else -> {
                        // TTS rows show an edit icon because editing changes the spoken text.
                        // Other types show a rename icon.
                        val editIcon = when (type) {
                            AudioType.TTS -> R.drawable.ic_action_edit
                            else -> R.drawable.ic_action_rename

                        }
                        val action = when (index) {
                            // The playing row shows stop. Stopping clears the mark at once, before
                            // the stop call finishes, and keeps that call's subscription in
                            // rxDisposable.
                            playingIndex -> ImageAction(
                                label = "stop",
                                icon = R.drawable.ic_action_stop
                            ) {
                                playingAudioIndex.accept(-1)
                                rxDisposable += megaphoneManager.stopPlayback().execute()
                            }
                            else -> ImageAction(
                                label = "play",
                                icon = R.drawable.ic_action_play
                            ) {
                                // The row is marked as playing before playback starts. A null
                                // Completable from playItem starts nothing and marks nothing, and
                                // a playback error clears the mark. The isPlaying
                                // subscription in init resets the index when playback ends.
                                val playback = playItem(audio)
                                if (playback != null) {
                                    playingAudioIndex.accept(index)
                                    playback.doOnError { playingAudioIndex.accept(-1) }.execute()
                                }
                            }
                        }

                        // While any row is being edited the selection is not -1, so every normal
                        // row is disabled.
                        BaseMultiActionSetting(
                            host = settingHost,
                            id = audio.id,
                            name = StringResource(audio.name),
                            isEnabled = selectedAudioIndex.map { it == -1 },
                            leftAction = action,
                            actions = listOf(
                                ImageAction(
                                    label = "edit",
                                    icon = editIcon
                                ) {
                                    // Marking this index as selected makes the enclosing
                                    // combineLatest rebuild the list, with this row as a text
                                    // field.
                                    selectedAudioIndex.accept(index)
                                },
                                ImageAction(
                                    label = "delete",
                                    icon = R.drawable.ic_action_delete
                                ) {
                                    showDeleteDialog(
                                        context = it,
                                        audio = audio
                                    )
                                }
                            )

                        )
                    }
                }
            }.run {
                // The spacer row is added only while a row is being edited.
                if (selectedIndex != -1)
                    this + BaseSetting(
                        id = "empty_space",
                        name = StringResource(KEYBOARD_SPACING)
                    )
                else this
            }
    }

    /**
     * Shows a confirm dialog built on the shared pilot dialog layout. The view's texts and buttons
     * are set after show(). Delete runs deleteAudio and dismisses the dialog without waiting for
     * the deletion to finish.
     */
    private fun showDeleteDialog(context: Context, audio: SpeakerAudio) {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.dialog_pilot_2, null)
        val dialogBuilder = AlertDialog.Builder(context, R.style.PilotAlertDialog)
        dialogBuilder.setView(view)
        dialogBuilder.create()
        val alertDialog = dialogBuilder.show()

        DialogPilot2Binding.bind(view).apply {
            actionButton.text = context.getString(R.string.common_delete)
            cancelButton.onClick { alertDialog.dismiss() }
            descriptionText.text =
                context.getString(R.string.delete_audio_message, audio.name)
            titleText.text = context.getString(R.string.delete_audio_title)
            actionButton.onClick {
                audioManager.deleteAudio(audio).execute()
                alertDialog.dismiss()
            }
        }

    }

    /**
     * Only checks whether the permission is granted. Callers treat a missing permission as "do
     * nothing".
     */
    private fun Context.hasRecordPermission(): Boolean =
        checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    /**
     * Turning any sub-pill off clears the selection to NONE, whichever sub-pill was selected
     * before.
     */
    private fun updateSelectedSubPill(selected: SelectedSubPill, enabled: Boolean) {
        if (enabled) selectedSubPill.accept(selected)
        else clearSelectedSubPill()
    }

    private fun clearSelectedSubPill() {
        selectedSubPill.accept(SelectedSubPill.NONE)
    }

    /**
     * NONE is the starting value of speakerSubPills, and the value set again after collapse or
     * deselection.
     */
    enum class SelectedSubPill {
        NONE, RECORD_AUDIO, TTS_AUDIO, BROADCAST_AUDIO
    }
}
