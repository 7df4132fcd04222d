/*
 * Reduces a custom button press result to its target ID string and drops the button ID and
 * unlocked flag.
 */
package com.selbenex.dji5system.model.accessory

import io.reactivex.rxjava3.functions.Function

private object GenericAccessoryTriggerTargetId : Function<GenericAccessory.CustomButtonPressResult, String> {
    override fun apply(pressResult: GenericAccessory.CustomButtonPressResult): String = pressResult.targetId
}
