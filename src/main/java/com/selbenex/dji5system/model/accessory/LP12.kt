/*
 * Presents a spotlight payload with a built-in speaker as a list of settings, driven by the
 * firmware widget map in `widgetsByName`. Widget values feed cached relays and derived
 * observables, and user choices go back out as widget writes. The constructor wires the light-mode
 * switches, mirrors the TTS tone and speed choices, builds the speaker settings through
 * `SpeakerHelper` and only then builds the settings list. That order matters because
 * `getBaseSettings` reads the helper's saved-audio, TTS and upload relays with `!!`. The list is
 * rebuilt when the follow-camera widget changes, when saved TTS or recordings change, or when a
 * helper callback fires.
 */
package com.selbenex.dji5system.model.accessory

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.setWidgetValue
import com.selbenex.dji5system.model.accessory.setting.SpeakerConfig
import com.selbenex.dji5system.model.accessory.setting.SpeakerHelper
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.model.setting.BaseActionSetting
import com.selbenex.pilotkit.model.setting.BaseParentSetting
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.pill.PillButton
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringIconResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.v5.manager.aircraft.payload.data.bean.SubItems
import dji.v5.manager.interfaces.IPayloadManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign

/**
 * The normal-mode switch name is passed to the superclass as the firmware name.
 */
class LP12(private val manager: IPayloadManager) : AbstractLightAccessory(
    manager = manager,
    firmwareName = Settings.LIGHT_MODE_NORMAL.firmwareName
), Dji5Component {

    companion object {
        const val NAME = "LP12"
    }

    override val id = NAME
    override val name = StringIconResource(R.drawable.ic_setting_spotlight, NAME)

    /**
     * Holds the firmware switch name of the chosen light mode, not a flag, and starts on normal
     * mode. The `init` block compares it with the widget states, and `lightSwitchName` returns it.
     */
    val lightMode: BehaviorRelay<String> =
        BehaviorRelay.createDefault(Settings.LIGHT_MODE_NORMAL.firmwareName)
    /**
     * All three speaker config observables are fixed to `true`.
     */
    private val speakerHelper = SpeakerHelper(
        settingHost = this,
        speakerConfig = SpeakerConfig(Observable.just(true), Observable.just(true), Observable.just(true))
    )

    /**
     * Caches the last follow-camera value so `refreshSettingsList` can rebuild the list
     * synchronously. It starts as `true`, so the follow-camera buttons are shown until the widget
     * reports otherwise.
     */
    private val followCameraEnabled: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(true)

    private val savedAudios: BehaviorRelay<List<Setting>> = speakerHelper.savedAudios
    private val savedTts: BehaviorRelay<List<Setting>> = speakerHelper.savedTts
    private val savedUploads: BehaviorRelay<List<Setting>> = speakerHelper.savedUploads
    override val secondaryPillButton: Observable<Optional<PillButton>> = speakerHelper.pill.mapNull()

    /**
     * This is true only when the widget's value parses to 1; a missing widget counts as off.
     * `startWithItem(false)` lets the `combineLatest` in `init` emit before any widget data
     * arrives. `replay(1).refCount()` shares one upstream among subscribers.
     */
    private val normalIsEnabled: Observable<Boolean> = widgetsByName
        .map { widgets ->
            widgets[Settings.LIGHT_MODE_NORMAL.firmwareName]?.widgetValue?.toInt() == 1
        }
        .distinctUntilChanged()
        .startWithItem(false)
        .replay(1)
        .refCount()

    private val flashIsEnabled: Observable<Boolean> = widgetsByName
        .map { widgets ->
            widgets[Settings.LIGHT_MODE_FLASH.firmwareName]?.widgetValue?.toInt() == 1
        }
        .distinctUntilChanged()
        .startWithItem(false)
        .replay(1)
        .refCount()

    /**
     * These relays have no initial value and are filled by the `widgetsByName` subscription in
     * `init`. The TTS select settings read and display them.
     */
    private val ttsToneList: BehaviorRelay<List<SubItems>> = BehaviorRelay.create()
    private val selectedTtsTone: BehaviorRelay<SubItems> = BehaviorRelay.create()
    private val ttsSpeedList: BehaviorRelay<List<SubItems>> = BehaviorRelay.create()
    private val selectedTtsSpeed: BehaviorRelay<SubItems> = BehaviorRelay.create()

    /**
     * When the selected mode differs from the one firmware reports as on, the selected switch is
     * turned on first. The other switch is turned off only after that write completes, because
     * `defer` builds the second call lazily. For example, if normal reports 1 and the user picks
     * flash, flash is set on and then normal is set off. When there is no mismatch, nothing is
     * written.
     */
    init {
        // Switch on the selected light mode and switch off the other one.
        rxDisposable += Observables.combineLatest(
            normalIsEnabled,
            flashIsEnabled,
            lightMode
        )
            .flatMapCompletable { (normalEnabled, flashEnabled, selectedLightMode) ->
                if (normalEnabled && selectedLightMode == Settings.LIGHT_MODE_FLASH.firmwareName) {
                    setWidgetBoolean(Settings.LIGHT_MODE_FLASH.firmwareName, true)
                        .andThen(Completable.defer { setWidgetBoolean(Settings.LIGHT_MODE_NORMAL.firmwareName, false) })
                } else if (flashEnabled && selectedLightMode == Settings.LIGHT_MODE_NORMAL.firmwareName) {
                    setWidgetBoolean(Settings.LIGHT_MODE_NORMAL.firmwareName, true)
                        .andThen(Completable.defer { setWidgetBoolean(Settings.LIGHT_MODE_FLASH.firmwareName, false) })
                } else Completable.complete()
            }.execute()

        rxDisposable += widgetsByName
            .subscribe { widgets ->
                widgets[Settings.TTS_TONE.firmwareName]!!.let { widget ->
                    ttsToneList.accept(widget.subItemsList)
                    // The widget value is used as an index into its sub-items; a value of 2
                    // selects the third entry. The select settings do the reverse mapping with
                    // `indexOf`.
                    selectedTtsTone.accept(widget.subItemsList[widget.widgetValue.toInt()])
                }
                widgets[Settings.TTS_SPEED.firmwareName]!!.let { widget ->
                    ttsSpeedList.accept(widget.subItemsList)
                    selectedTtsSpeed.accept(widget.subItemsList[widget.widgetValue.toInt()])
                }
            }

        // Each builder's callback rebuilds the list. These calls fill the helper relays that
        // `buildSettingsList` later reads with `!!`, so they must come first.
        speakerHelper.buildTtsAudioSettings(getAdditionalTtsSettings()) { refreshSettingsList() }
        insertAdditionalTtsToneSettings()
        speakerHelper.buildRecordedAudioSettings { refreshSettingsList() }
        speakerHelper.buildUploadedAudioSettings { refreshSettingsList() }

        buildSettingsList()

        // Any new list of saved TTS entries or recordings triggers a rebuild with the cached
        // follow-camera state.
        rxDisposable += Observable.merge(savedTts, savedAudios)
            .subscribe { refreshSettingsList() }

        // Picking the record sub-pill writes 0 to the "Record Mode" widget, and picking broadcast
        // writes 1. Any other pill writes nothing.
        rxDisposable += speakerHelper.selectedSubPill
            .flatMapCompletable {
                when (it) {
                    SpeakerHelper.SelectedSubPill.RECORD_AUDIO -> setMainWidget("Record Mode") { widget ->
                        manager.setWidgetValue(widget, 0)
                    }
                    SpeakerHelper.SelectedSubPill.BROADCAST_AUDIO -> setMainWidget("Record Mode") { widget ->
                        manager.setWidgetValue(widget, 1)
                    }
                    else -> Completable.complete()
                }
            }
            .subscribe()
    }

    /**
     * The superclass is torn down before the speaker helper.
     */
    override fun destroy() {
        super.destroy()
        speakerHelper.destroy()
    }

    /**
     * `distinctUntilChanged` runs on the raw widget value, so the list is rebuilt only when that
     * value actually changes. A value of 1 adds the angle up/down buttons; any other value adds
     * the locked-angle slider instead.
     */
    private fun buildSettingsList() {
        rxDisposable += getWidgetValue(Settings.FOLLOWS_CAMERA.firmwareName)
            .distinctUntilChanged()
            .map { it == 1 }
            .subscribe { followCameraAngle ->
                followCameraEnabled.accept(followCameraAngle)

                val settingsList = mutableListOf<Setting>()
                settingsList.addAll(getBaseSettings())
                if (followCameraAngle) {
                    settingsList.addAll(getFollowCameraSettings())
                } else {
                    settingsList.addAll(getLockGimbalSettings())
                }
                settings.accept(settingsList)
            }
    }

    /**
     * Returns without change when there are no TTS entries yet or a `tts_tone` entry already
     * exists. Otherwise it places tone at index 1 and speed at index 2, right after the first TTS
     * entry.
     */
    private fun insertAdditionalTtsToneSettings() {
        val currentSettingsList = savedTts.value!!.toMutableList()
        if (currentSettingsList.isNotEmpty()) {
            val insertedTtsToneFirm = currentSettingsList.any { (it as? BaseSelectSetting<*>)?.id == "tts_tone" }
            if (insertedTtsToneFirm) {
                return
            }
            currentSettingsList.add(
                1, BaseSelectSetting(this, "tts_tone", R.string.tts_tone, { StringResource(subItemsName) }, ttsToneList, selectedTtsTone) { selected ->
                    val index = ttsToneList.value?.indexOf(selected) ?: -1
                    setWidgetValue(Settings.TTS_TONE.firmwareName, index)
                })
            currentSettingsList.add(
                2, BaseSelectSetting(this, "tts_speed", R.string.tts_speed, { StringResource(subItemsName) }, ttsSpeedList, selectedTtsSpeed) { selected ->
                    val index = ttsSpeedList.value?.indexOf(selected) ?: -1
                    setWidgetValue(Settings.TTS_SPEED.firmwareName, index)
            })
        }
    }

    /**
     * Does the same work as the `buildSettingsList` subscriber, but reads the cached
     * `followCameraEnabled` instead of waiting for a widget emission.
     */
    private fun refreshSettingsList() {
        val settingsList = mutableListOf<Setting>()
        settingsList.addAll(getBaseSettings())
        if (followCameraEnabled.value!!) {
            settingsList.addAll(getFollowCameraSettings())
        } else {
            settingsList.addAll(getLockGimbalSettings())
        }
        settings.accept(settingsList)
    }

    /**
     * Builds three groups from the helper's current lists, then the light-mode select, brightness
     * from 1 to 100 as a percentage, and the follow-camera toggle.
     */
    private fun getBaseSettings() : List<Setting> {
        return listOf(
            BaseParentSetting("saved_audio", R.string.recorded_audio, *savedAudios.value!!.toTypedArray()),
            BaseParentSetting("text_to_speech", R.string.text_to_speech, *savedTts.value!!.toTypedArray()),
            BaseParentSetting("audio_files", R.string.audio_files, *savedUploads.value!!.toTypedArray()),
            BaseSelectSetting(this, "light_mode", R.string.spotlight_mode, { Settings.getResource(this) }, listOf(Settings.LIGHT_MODE_NORMAL.firmwareName, Settings.LIGHT_MODE_FLASH.firmwareName), lightMode) { mode ->
                // the firmware switches follow the lightMode change (see init)
                Completable.create { emitter ->
                    lightMode.accept(mode)
                    emitter.onComplete()
                }
            },
            BaseRangeSetting(this, "light_brightness", Settings.BRIGHTNESS.nameResource, 1..100, getWidgetValue(Settings.BRIGHTNESS.firmwareName), { setWidgetValue(Settings.BRIGHTNESS.firmwareName, it) }, BaseRangeSetting.percent),
            BaseToggleSetting(this, "gimbal_follows_camera", Settings.FOLLOWS_CAMERA.nameResource, widgetsByName.map { widgets -> widgets[Settings.FOLLOWS_CAMERA.firmwareName]?.widgetValue?.toInt() == 1 }, { setWidgetBoolean(Settings.FOLLOWS_CAMERA.firmwareName, it) }),
        )
    }

    /**
     * The tone and speed selects passed to the TTS builder. They use the same index mapping as
     * `insertAdditionalTtsToneSettings`.
     */
    private fun getAdditionalTtsSettings() : List<Setting> {
        return listOf(
            BaseSelectSetting(this, "tts_tone", R.string.tts_tone, { StringResource(subItemsName) }, ttsToneList, selectedTtsTone) { selected ->
                val index = ttsToneList.value?.indexOf(selected) ?: -1
                setWidgetValue(Settings.TTS_TONE.firmwareName, index)
            },
            BaseSelectSetting(this, "tts_speed", R.string.tts_speed, { StringResource(subItemsName) }, ttsSpeedList, selectedTtsSpeed) { selected ->
                val index = ttsSpeedList.value?.indexOf(selected) ?: -1
                setWidgetValue(Settings.TTS_SPEED.firmwareName, index)
            },
        )
    }

    /**
     * Each button pulses the matching firmware button widget to step the light's offset up or
     * down.
     */
    private fun getFollowCameraSettings() : List<Setting> {
        return listOf(
            BaseActionSetting(this, "light_angle_up", R.string.spotlight_increase_offset, Settings.ANGLE_UP.nameResource) { setWidgetButton(Settings.ANGLE_UP.firmwareName) },
            BaseActionSetting(this, "light_angle_down", R.string.spotlight_decrease_offset, Settings.ANGLE_DOWN.nameResource) { setWidgetButton(Settings.ANGLE_DOWN.firmwareName) },
        )
    }

    /**
     * The displayed angle is 100 minus the raw value: raw 100 shows 0°, raw 230 shows -130° and
     * raw -30 shows 130°. A missing angle widget shows -1.
     */
    private fun getLockGimbalSettings() : List<Setting> {
        return listOf(
            BaseRangeSetting(this, "light_angle", LocalizedResource(Settings.ANGLE.nameResource), Observable.just(-130..130), widgetsByName.map { widgets ->
                widgets[Settings.ANGLE.firmwareName]?.let { -1 * (it.widgetValue.toInt() - 100) } ?: -1
            }.mapNull(), {
                // This is the inverse of the read mapping: an angle of 40 writes raw 60, and -130
                // writes raw 230.
                setWidgetValue(Settings.ANGLE.firmwareName, it * -1 + 100) } , BaseRangeSetting.degrees, isPitchAngle = true)
        )
    }

    /**
     * Never null, because `lightMode` is created with a default value.
     */
    override fun lightSwitchName(): String {
        return lightMode.value!!
    }

    /**
     * Maps the firmware widget names used as keys in `widgetsByName` to display string resources.
     */
    private enum class Settings(
        val firmwareName: String,
        val nameResource: Int,
    ) {
        LIGHT_MODE_NORMAL("Gimbal Light Always Bright Switch", R.string.common_normal),
        LIGHT_MODE_FLASH("Gimbal Light Flash Switch", R.string.common_flash),
        FOLLOWS_CAMERA("Gimbal Light Follows Camera Pitch", R.string.spotlight_follows_camera),
        ANGLE("Gimbal Light Angle", R.string.spotlight_angle),
        BRIGHTNESS("Gimbal Light Power", R.string.spotlight_brightness),
        ANGLE_UP("Gimbal Light Angle+", R.string.spotlight_angle_up),
        ANGLE_DOWN("Gimbal Light Angle-", R.string.spotlight_angle_down),
        TTS_TONE("TTS Tone", R.string.tts_tone),
        TTS_SPEED("TTS Speed", R.string.tts_speed),
        ;

        companion object {
            fun getResource(value: String) : Resource {
                // Used as the label for each light-mode option; a name not in this enum shows the
                // generic unknown label.
                return entries.firstOrNull { it.firmwareName == value }?.let { LocalizedResource(it.nameResource) } ?: LocalizedResource(R.string.common_unknown)
            }
        }
    }
}
