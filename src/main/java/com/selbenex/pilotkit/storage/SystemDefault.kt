package com.selbenex.pilotkit.storage

import com.selbenex.pilotkit.model.storage.AviationAlertLevel
import com.selbenex.pilotkit.model.storage.CButtonAction
import com.selbenex.pilotkit.model.storage.ColorFormat

import io.reactivex.rxjava3.core.Observable

/**
 * Provides default values for persisted global config data.
 */
interface SystemDefault {
    /** Get the selected color format. */
    val colorFormat: Observable<ColorFormat>
    /**
     * Sets the desired color format.
     * @param format the desired color format
     */
    fun setColorFormat(format: ColorFormat)

    /** Get the current aviation alert level. */
    val aviationAlertLevel: Observable<AviationAlertLevel>
    /**
     * Sets the current aviation alert level.
     * @param level the current aviation alert level
     */
    fun setAviationAlertLevel(level: AviationAlertLevel)

    /** Get whether we should allow the user to enable 5D tracking of video feed. */
    val isTrackVideoSource: Observable<Boolean>
    /**
     * Sets whether we should allow the user to enable 5D tracking of video feed.
     * @param track whether we should allow the user to enable 5D tracking of video feed
     */
    fun setTrackVideoSource(track: Boolean)

    /** Get whether we should allow the user to enable 5D tracking of photo feed. */
    val isTrackPhotoSource: Observable<Boolean>
    /**
     * Sets whether we should allow the user to enable 5D tracking of photo feed.
     * @param track whether we should allow the user to enable 5D tracking of photo feed
     */
    fun setTrackPhotoSource(track: Boolean)

    /** Get whether the gimbal is currently locked or not. */
    val isGimbalLocked: Observable<Boolean>
    /**
     * Sets whether the gimbal is currently locked or not.
     * @param locked whether the gimbal is locked
     */
    fun setGimbalLocked(locked: Boolean)

    /** Get how the DJI C1 button is configured. */
    val buttonC1Action: Observable<CButtonAction>
    /**
     * Sets how the DJI C1 button is configured.
     * @param action the way to configure the DJI C1 button
     */
    fun setButtonC1Action(action: CButtonAction)

    /** Get how the DJI C2 button is configured. */
    val buttonC2Action: Observable<CButtonAction>
    /**
     * Sets how the DJI C2 button is configured.
     * @param action the way to configure the DJI C2 button
     */
    fun setButtonC2Action(action: CButtonAction)

    /** Get how the DJI C3 button is configured. */
    val buttonC3Action: Observable<CButtonAction>
    /**
     * Sets how the DJI C3 button is configured.
     * @param action the way to configure the DJI C3 button
     */
    fun setButtonC3Action(action: CButtonAction)

    /** Get how the DJI L1 button is configured. */
    val buttonL1Action: Observable<CButtonAction>
    /**
     * Sets how the DJI L1 button is configured.
     * @param action the way to configure the DJI L1 button
     */
    fun setButtonL1Action(action: CButtonAction)

    /** Get how the DJI L2 button is configured. */
    val buttonL2Action: Observable<CButtonAction>
    /**
     * Sets how the DJI L2 button is configured.
     * @param action the way to configure the DJI L2 button
     */
    fun setButtonL2Action(action: CButtonAction)

    /** Get how the DJI L3 button is configured. */
    val buttonL3Action: Observable<CButtonAction>
    /**
     * Sets how the DJI L3 button is configured.
     * @param action the way to configure the DJI L3 button
     */
    fun setButtonL3Action(action: CButtonAction)

    /** Get how the DJI R1 button is configured. */
    val buttonR1Action: Observable<CButtonAction>
    /**
     * Sets how the DJI R1 button is configured.
     * @param action the way to configure the DJI R1 button
     */
    fun setButtonR1Action(action: CButtonAction)

    /** Get how the DJI R2 button is configured. */
    val buttonR2Action: Observable<CButtonAction>
    /**
     * Sets how the DJI R2 button is configured.
     * @param action the way to configure the DJI R2 button
     */
    fun setButtonR2Action(action: CButtonAction)

    /** Get how the DJI R3 button is configured. */
    val buttonR3Action: Observable<CButtonAction>
    /**
     * Sets how the DJI R3 button is configured.
     * @param action the way to configure the DJI R3 button
     */
    fun setButtonR3Action(action: CButtonAction)

    /** Get how the DJI 5D Up button is configured. */
    val button5DUpAction: Observable<CButtonAction>
    /**
     * Sets how the DJI 5D Up button is configured.
     * @param action the way to configure the DJI 5D Up button
     */
    fun setButton5DUpAction(action: CButtonAction)

    /** Get how the DJI 5D Down button is configured. */
    val button5DDownAction: Observable<CButtonAction>
    /**
     * Sets how the DJI 5D Down button is configured.
     * @param action the way to configure the DJI 5D Down button
     */
    fun setButton5DDownAction(action: CButtonAction)

    /** Get how the DJI 5D Left button is configured. */
    val button5DLeftAction: Observable<CButtonAction>
    /**
     * Sets how the DJI 5D Left button is configured.
     * @param action the way to configure the DJI 5D Left button
     */
    fun setButton5DLeftAction(action: CButtonAction)

    /** Get how the DJI 5D Right button is configured. */
    val button5DRightAction: Observable<CButtonAction>
    /**
     * Sets how the DJI 5D Right button is configured.
     * @param action the way to configure the DJI 5D Right button
     */
    fun setButton5DRightAction(action: CButtonAction)

    /** Get how the DJI 5D Tap button is configured. */
    val button5DTapAction: Observable<CButtonAction>
    /**
     * Sets how the DJI 5D Tap button is configured.
     * @param action the way to configure the DJI 5D Tap button
     */
    fun setButton5DTapAction(action: CButtonAction)
}
