/*
 * Turns remote-controller button signals into per-button pressed/released streams and one merged
 * stream of press events. Accessories can claim buttons, which masks those buttons from the
 * remote-facing state. Button streams are built lazily on first use from key observations and
 * device key codes. Which streams exist beyond the first two depends on the custom buttons the
 * current device offers. Each accessory's claimed button ids sit in a relay keyed by accessory id,
 * and the union of all claims does the masking.
 */
package com.selbenex.dji5system.model.remotecontroller

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.pilotkit.service.device.DeviceService
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.keyvalue.key.RemoteControllerKey
import io.reactivex.rxjava3.core.Observable

class CustomButtonRouter : Dji5Component {
    // Resolved from the current drone scope if there is one, otherwise from the root scope
    private val deviceService: DeviceService =
        scopeHolder.scope.get()?.get<DeviceService>() ?: getKoin().rootScope.get()
    private val customButtons: CustomButtons =
        scopeHolder.scope.get()?.get<CustomButtons>() ?: getKoin().rootScope.get()

    /**
     * Keyed by accessory id; each value is the set of button ids that accessory has claimed.
     */
    private val activeMappingRelay = BehaviorRelay.createDefault<Map<String, Set<String>>>(mapOf())
    /**
     * Union of every accessory's claims; e.g. A→{c1} and B→{c1, l2} gives {c1, l2}, and clearing A
     * then emits nothing because the union is unchanged.
     */
    private val activeMappings: Observable<Set<String>> = activeMappingRelay.map { mapInput ->
        mapInput.values.flatten().toSet()
    }.distinctUntilChanged()

    /**
     * Built on first access, so the device's available buttons are read then, not at construction.
     */
    private val buttonStates: Map<String, Observable<Boolean>> by lazy { buildButtonStates() }
    /**
     * share lets all subscribers reuse one upstream subscription to the button streams.
     */
    private val buttonPresses: Observable<String> by lazy { buildButtonPresses(buttonStates).share() }

    fun observeButtonState(buttonId: String): Observable<Boolean> {
        // An unknown id yields a single false rather than an error.
        return buttonStates[buttonId] ?: Observable.just(false)
    }

    fun observeButtonPresses(): Observable<String> = buttonPresses

    fun observeRemoteButtonState(buttonId: String): Observable<Boolean> {
        // True only while the button is held and no accessory has claimed it; a claim made while
        // the button is held drops the value to false.
        return Observable.combineLatest(
            observeButtonState(buttonId),
            activeMappings
        ) { buttonPressed: Boolean, mappings: Set<String> ->
            buttonPressed && !mappings.contains(buttonId)
        }.distinctUntilChanged()
    }

    fun setActiveMappings(accessoryId: String, mappings: Set<String>) {
        // Works on a copy and publishes a new map, so the relay's current value is not mutated in
        // place; a later call for the same accessory replaces its previous set.
        val currentMapping = activeMappingRelay.value.orEmpty().toMutableMap()
        currentMapping[accessoryId] = mappings
        activeMappingRelay.accept(currentMapping)
    }

    fun clear(accessoryId: String) {
        val currentMapping = activeMappingRelay.value.orEmpty().toMutableMap()
        // Publishes only if the accessory had an entry, so clearing an unknown id emits nothing.
        if (currentMapping.remove(accessoryId) != null) {
            activeMappingRelay.accept(currentMapping)
        }
    }

    private fun buildButtonStates(): Map<String, Observable<Boolean>> {
        val buttons = customButtons.availableForCurrentDevice().toSet()

        // Shared so the five joystick directions below use one key subscription.
        val observeJoystickButtons = RemoteControllerKey.KeyFiveDimensionPressedStatus.observe().share()

        // c1 and c2 are added whatever the device offers; the remaining buttons are added only
        // when their marker id is available.
        val buttonStates = linkedMapOf<String, Observable<Boolean>>(
            "custom_button_c1" to RemoteControllerKey.KeyCustomButton1Down.observe(),
            "custom_button_c2" to RemoteControllerKey.KeyCustomButton2Down.observe(),
        )

        if (buttons.contains("custom_button_c3")) {
            buttonStates["custom_button_c3"] = RemoteControllerKey.KeyCustomButton3Down.observe()
            buttonStates["custom_button_l1"] =
                deviceService.downKeyCodes.map { it.contains(131) }
            buttonStates["custom_button_l2"] =
                deviceService.downKeyCodes.map { it.contains(132) }
            buttonStates["custom_button_l3"] =
                deviceService.downKeyCodes.map { it.contains(133) }
            buttonStates["custom_button_r1"] =
                deviceService.downKeyCodes.map { it.contains(134) }
            buttonStates["custom_button_r2"] =
                deviceService.downKeyCodes.map { it.contains(135) }
            buttonStates["custom_button_r3"] =
                deviceService.downKeyCodes.map { it.contains(136) }
        }

        if (buttons.contains("custom_button_5d_tap")) {
            buttonStates["custom_button_5d_tap"] = observeJoystickButtons.map { it.middlePressed }
            buttonStates["custom_button_5d_up"] = observeJoystickButtons.map { it.upwards }
            buttonStates["custom_button_5d_down"] = observeJoystickButtons.map { it.downwards }
            buttonStates["custom_button_5d_left"] = observeJoystickButtons.map { it.leftwards }
            buttonStates["custom_button_5d_right"] = observeJoystickButtons.map { it.rightwards }
        }

        // Applied per button, so a change in another joystick direction does not re-emit this
        // button's unchanged value.
        return buttonStates.mapValues { (_, observable) -> observable.distinctUntilChanged() }
    }

    /**
     * Seeding each stream with false makes a button already held at subscription count as one
     * press; buffer(2, 1) then pairs each value with the next, so the seeded sequence false, true,
     * true, false, true gives pairs (false,true), (true,true), (true,false), (false,true) and two
     * presses.
     */
    private fun buildButtonPresses(
        buttonStates: Map<String, Observable<Boolean>>
    ): Observable<String> {
        // Emits a button's id on each released -> pressed transition
        return Observable.merge(
            buttonStates.map { (buttonId, stateObservable) ->
                stateObservable
                    .startWithItem(false)
                    .buffer(2, 1)
                    .filter { (previous, current) -> !previous && current }
                    .map { buttonId }
            }
        )
    }
}
