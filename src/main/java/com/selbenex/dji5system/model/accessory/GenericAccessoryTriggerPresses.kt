/*
 * Keeps only press results whose unlocked flag is true, which is the counterpart of the
 * blocked-presses filter.
 */
package com.selbenex.dji5system.model.accessory

import io.reactivex.rxjava3.functions.Predicate

private object GenericAccessoryTriggerPresses : Predicate<GenericAccessory.CustomButtonPressResult> {
    override fun test(pressResult: GenericAccessory.CustomButtonPressResult): Boolean = pressResult.unlocked
}
