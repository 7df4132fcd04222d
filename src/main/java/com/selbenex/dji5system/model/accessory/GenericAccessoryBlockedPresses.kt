/*
 * Keeps only press results that were not unlocked, which is the opposite of the trigger-press
 * filter.
 */
package com.selbenex.dji5system.model.accessory

import io.reactivex.rxjava3.functions.Predicate

private object GenericAccessoryBlockedPresses : Predicate<GenericAccessory.CustomButtonPressResult> {
    override fun test(pressResult: GenericAccessory.CustomButtonPressResult): Boolean = !pressResult.unlocked
}
