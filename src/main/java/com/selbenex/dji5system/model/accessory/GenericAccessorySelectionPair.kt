/*
 * Pairs the button ID given at construction with the optional's selected widget name; if the
 * optional holds no value, the second slot is null.
 */
package com.selbenex.dji5system.model.accessory

import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.functions.Function

private class GenericAccessorySelectionPair(private val buttonId: String) : Function<Optional<String>, Pair<String, String?>> {
    override fun apply(selectedWidgetName: Optional<String>): Pair<String, String?> = Pair(buttonId, selectedWidgetName.value)
}
