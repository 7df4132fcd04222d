/*
 * Builds a custom button press result. Its button ID and target ID come from the constructor, and
 * its unlocked flag comes from the second argument.
 */
package com.selbenex.dji5system.model.accessory

import io.reactivex.rxjava3.functions.BiFunction

private class GenericAccessoryPressResultFactory(
    private val buttonId: String,
    private val targetId: String
) : BiFunction<String, Boolean, GenericAccessory.CustomButtonPressResult> {
    override fun apply(
        buttonUid: String,
        unlocked: Boolean
    ): GenericAccessory.CustomButtonPressResult = GenericAccessory.CustomButtonPressResult(
        buttonId = buttonId,
        targetId = targetId,
        unlocked = unlocked
    )
}
