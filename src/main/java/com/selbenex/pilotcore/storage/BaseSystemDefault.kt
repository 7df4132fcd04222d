/*
 * Keeps the app's pilot settings in a private SharedPreferences file and exposes each setting as a
 * BehaviorRelay, so subscribers get the current value at once and then every change. Each relay is
 * seeded from storage when the object is built, and each setter writes storage first and then
 * pushes the new value into its relay. Enum settings are read back as an int index into the enum's
 * constants, and the alert level and color format need extra logic, so they are seeded in init
 * instead of in their declarations.
 */
package com.selbenex.pilotcore.storage

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.core.content.edit
import com.selbenex.pilotkit.common.extension.putEnum
import com.selbenex.pilotkit.model.storage.AviationAlertLevel
import com.selbenex.pilotkit.model.storage.CButtonAction
import com.selbenex.pilotkit.model.storage.ColorFormat
import com.selbenex.pilotkit.storage.SystemDefault
import com.jakewharton.rxrelay3.BehaviorRelay

class BaseSystemDefault(context: Context) : SystemDefault {
    private companion object {
        /**
         * Changing any of these key strings leaves the old saved value unread, so that setting
         * falls back to its default.
         */
        const val C1_BUTTON_ACTION_KEY = "c1_button_action"
        const val C2_BUTTON_ACTION_KEY = "c2_button_action"
        const val C3_BUTTON_ACTION_KEY = "c3_button_action"
        const val L1_BUTTON_ACTION_KEY = "l1_button_action"
        const val L2_BUTTON_ACTION_KEY = "l2_button_action"
        const val L3_BUTTON_ACTION_KEY = "l3_button_action"
        const val R1_BUTTON_ACTION_KEY = "r1_button_action"
        const val R2_BUTTON_ACTION_KEY = "r2_button_action"
        const val R3_BUTTON_ACTION_KEY = "r3_button_action"
        const val FIVE_D_BUTTON_DOWN_ACTION_KEY = "5d_button_down_action"
        const val FIVE_D_BUTTON_LEFT_ACTION_KEY = "5d_button_left_action"
        const val FIVE_D_BUTTON_RIGHT_ACTION_KEY = "5d_button_right_action"
        const val FIVE_D_BUTTON_TAP_ACTION_KEY = "5d_button_tap_action"
        const val FIVE_D_BUTTON_UP_ACTION_KEY = "5d_button_up_action"
        const val TRACK_PHOTO_SOURCE_KEY = "track_photo_source"
        const val TRACK_VIDEO_SOURCE_KEY = "track_video_source"
        const val AVIATION_ALERT_LEVEL_KEY = "aviation_alert_level"
        const val AVIATION_ALERT_ENABLED_KEY = "aviation_alert_enabled"
        const val COLOR_FORMAT_KEY = "yuv_format"
        const val GIMBAL_LOCK_KEY = "gimbal_lock"
    }

    /**
     * All settings share this one file; the relay initializers below read from it, so it must be
     * declared before them.
     */
    private val sharedPrefs = context.getSharedPreferences("dps", Context.MODE_PRIVATE)

    /**
     * Starts with no value and is seeded in init, because picking its first value needs the
     * migration logic there.
     */
    override val aviationAlertLevel: BehaviorRelay<AviationAlertLevel> = BehaviorRelay.create()
    /**
     * Each button relay starts with the saved action, or CButtonAction.None if the key is missing
     * or holds an index outside the enum.
     */
    override val buttonC1Action = BehaviorRelay.createDefault(
        sharedPrefs.getEnum(C1_BUTTON_ACTION_KEY, CButtonAction.None)
    )
    override val buttonC2Action = BehaviorRelay.createDefault(
        sharedPrefs.getEnum(C2_BUTTON_ACTION_KEY, CButtonAction.None)
    )
    override val buttonC3Action = BehaviorRelay.createDefault(
        sharedPrefs.getEnum(C3_BUTTON_ACTION_KEY, CButtonAction.None)
    )
    override val buttonL1Action = BehaviorRelay.createDefault(
        sharedPrefs.getEnum(L1_BUTTON_ACTION_KEY, CButtonAction.None)
    )
    override val buttonL2Action = BehaviorRelay.createDefault(
        sharedPrefs.getEnum(L2_BUTTON_ACTION_KEY, CButtonAction.None)
    )
    override val buttonL3Action = BehaviorRelay.createDefault(
        sharedPrefs.getEnum(L3_BUTTON_ACTION_KEY, CButtonAction.None)
    )
    override val buttonR1Action = BehaviorRelay.createDefault(
        sharedPrefs.getEnum(R1_BUTTON_ACTION_KEY, CButtonAction.None)
    )
    override val buttonR2Action = BehaviorRelay.createDefault(
        sharedPrefs.getEnum(R2_BUTTON_ACTION_KEY, CButtonAction.None)
    )
    override val buttonR3Action = BehaviorRelay.createDefault(
        sharedPrefs.getEnum(R3_BUTTON_ACTION_KEY, CButtonAction.None)
    )
    override val button5DTapAction = BehaviorRelay.createDefault(
        sharedPrefs.getEnum(FIVE_D_BUTTON_TAP_ACTION_KEY, CButtonAction.None)
    )
    override val button5DUpAction = BehaviorRelay.createDefault(
        sharedPrefs.getEnum(FIVE_D_BUTTON_UP_ACTION_KEY, CButtonAction.None)
    )
    override val button5DDownAction = BehaviorRelay.createDefault(
        sharedPrefs.getEnum(FIVE_D_BUTTON_DOWN_ACTION_KEY, CButtonAction.None)
    )
    override val button5DLeftAction = BehaviorRelay.createDefault(
        sharedPrefs.getEnum(FIVE_D_BUTTON_LEFT_ACTION_KEY, CButtonAction.None)
    )
    override val button5DRightAction = BehaviorRelay.createDefault(
        sharedPrefs.getEnum(FIVE_D_BUTTON_RIGHT_ACTION_KEY, CButtonAction.None)
    )
    /**
     * Starts empty and is seeded in init, because its default depends on the device manufacturer.
     */
    override val colorFormat: BehaviorRelay<ColorFormat> = BehaviorRelay.create()
    /**
     * Boolean settings default to false when never saved.
     */
    override val isGimbalLocked = BehaviorRelay.createDefault(
        sharedPrefs.getBoolean(GIMBAL_LOCK_KEY, false)
    )
    override val isTrackPhotoSource = BehaviorRelay.createDefault(
        sharedPrefs.getBoolean(TRACK_PHOTO_SOURCE_KEY, false)
    )
    override val isTrackVideoSource = BehaviorRelay.createDefault(
        sharedPrefs.getBoolean(TRACK_VIDEO_SOURCE_KEY, false)
    )

    /**
     * Runs after all property initializers above, so sharedPrefs is ready and both relays made
     * with create() hold a value before any caller can subscribe.
     */
    init {
        // The match is exact and case-sensitive; the result is used only when no color format has
        // been saved.
        val defaultColorFormat = if (Build.MANUFACTURER == "DJI") ColorFormat.NV12 else ColorFormat.I420

        // Migration from the old enabled/disabled alert toggle to the alert level enum
        val level = if (!sharedPrefs.contains(AVIATION_ALERT_LEVEL_KEY)) {
            // With no saved level, a true legacy toggle becomes All, and false or absent becomes
            // Off. The result is not written back and the legacy key is not removed, so this runs
            // on every construction until setAviationAlertLevel saves a level.
            if (sharedPrefs.getBoolean(AVIATION_ALERT_ENABLED_KEY, false)) {
                AviationAlertLevel.All
            } else {
                AviationAlertLevel.Off
            }
        } else {
            // A saved level whose index is outside the enum falls back to Off.
            sharedPrefs.getEnum(AVIATION_ALERT_LEVEL_KEY, AviationAlertLevel.Off)
        }

        aviationAlertLevel.accept(level)
        colorFormat.accept(sharedPrefs.getEnum(COLOR_FORMAT_KEY, defaultColorFormat))
    }

    // Reads an enum stored by its ordinal, falling back to the default when missing or out of range
    private inline fun <reified T : Enum<T>> SharedPreferences.getEnum(key: String, default: T): T {
        // Uses -1 as the missing marker, so a missing key fails the range check below. For a
        // three-constant enum, a stored 1 returns the second constant, while 3 or -1 returns
        // default. Saved values follow constant order, so reordering an enum changes what old
        // values mean.
        val index = getInt(key, -1)
        val values = enumValues<T>()
        return if (index >= 0 && index < values.size) values[index] else default
    }

    /**
     * Storage is written before the relay emits, so a subscriber that reads prefs directly sees
     * the new value. androidx edit applies without commit by default, so the disk write finishes
     * in the background. BehaviorRelay also emits when the value has not changed.
     */
    override fun setAviationAlertLevel(level: AviationAlertLevel) {
        sharedPrefs.edit { putEnum(AVIATION_ALERT_LEVEL_KEY, level) }
        this.aviationAlertLevel.accept(level)
    }

    /**
     * Each button setter below follows the same write-then-emit order, with its own key and relay.
     */
    override fun setButtonC1Action(action: CButtonAction) {
        sharedPrefs.edit { putEnum(C1_BUTTON_ACTION_KEY, action) }
        buttonC1Action.accept(action)
    }

    override fun setButtonC2Action(action: CButtonAction) {
        sharedPrefs.edit { putEnum(C2_BUTTON_ACTION_KEY, action) }
        buttonC2Action.accept(action)
    }

    override fun setButtonC3Action(action: CButtonAction) {
        sharedPrefs.edit { putEnum(C3_BUTTON_ACTION_KEY, action) }
        buttonC3Action.accept(action)
    }

    override fun setButtonL1Action(action: CButtonAction) {
        sharedPrefs.edit { putEnum(L1_BUTTON_ACTION_KEY, action) }
        buttonL1Action.accept(action)
    }

    override fun setButtonL2Action(action: CButtonAction) {
        sharedPrefs.edit { putEnum(L2_BUTTON_ACTION_KEY, action) }
        buttonL2Action.accept(action)
    }

    override fun setButtonL3Action(action: CButtonAction) {
        sharedPrefs.edit { putEnum(L3_BUTTON_ACTION_KEY, action) }
        buttonL3Action.accept(action)
    }

    override fun setButtonR1Action(action: CButtonAction) {
        sharedPrefs.edit { putEnum(R1_BUTTON_ACTION_KEY, action) }
        buttonR1Action.accept(action)
    }

    override fun setButtonR2Action(action: CButtonAction) {
        sharedPrefs.edit { putEnum(R2_BUTTON_ACTION_KEY, action) }
        buttonR2Action.accept(action)
    }

    override fun setButtonR3Action(action: CButtonAction) {
        sharedPrefs.edit { putEnum(R3_BUTTON_ACTION_KEY, action) }
        buttonR3Action.accept(action)
    }

    /**
     * The 5D setters differ from the C, L and R ones only in key and relay.
     */
    override fun setButton5DTapAction(action: CButtonAction) {
        sharedPrefs.edit { putEnum(FIVE_D_BUTTON_TAP_ACTION_KEY, action) }
        button5DTapAction.accept(action)
    }

    override fun setButton5DUpAction(action: CButtonAction) {
        sharedPrefs.edit { putEnum(FIVE_D_BUTTON_UP_ACTION_KEY, action) }
        button5DUpAction.accept(action)
    }

    override fun setButton5DDownAction(action: CButtonAction) {
        sharedPrefs.edit { putEnum(FIVE_D_BUTTON_DOWN_ACTION_KEY, action) }
        button5DDownAction.accept(action)
    }

    override fun setButton5DLeftAction(action: CButtonAction) {
        sharedPrefs.edit { putEnum(FIVE_D_BUTTON_LEFT_ACTION_KEY, action) }
        button5DLeftAction.accept(action)
    }

    override fun setButton5DRightAction(action: CButtonAction) {
        sharedPrefs.edit { putEnum(FIVE_D_BUTTON_RIGHT_ACTION_KEY, action) }
        button5DRightAction.accept(action)
    }

    /**
     * The saved format replaces the manufacturer-based default from the next construction on.
     */
    override fun setColorFormat(format: ColorFormat) {
        sharedPrefs.edit { putEnum(COLOR_FORMAT_KEY, format) }
        this.colorFormat.accept(format)
    }

    /**
     * The value stays in the relay and is read back at the next construction.
     */
    override fun setGimbalLocked(locked: Boolean) {
        sharedPrefs.edit { putBoolean(GIMBAL_LOCK_KEY, locked) }
        isGimbalLocked.accept(locked)
    }

    /**
     * Both source flags are kept under separate keys, so photo and video tracking change on their
     * own.
     */
    override fun setTrackPhotoSource(track: Boolean) {
        sharedPrefs.edit { putBoolean(TRACK_PHOTO_SOURCE_KEY, track) }
        isTrackPhotoSource.accept(track)
    }

    override fun setTrackVideoSource(track: Boolean) {
        sharedPrefs.edit { putBoolean(TRACK_VIDEO_SOURCE_KEY, track) }
        isTrackVideoSource.accept(track)
    }
}
