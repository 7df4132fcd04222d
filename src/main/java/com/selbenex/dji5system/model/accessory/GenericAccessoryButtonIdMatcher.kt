/*
 * Matches a button UID against the button ID given at construction by exact, case-sensitive string
 * equality.
 */
package com.selbenex.dji5system.model.accessory

import io.reactivex.rxjava3.functions.Predicate

private class GenericAccessoryButtonIdMatcher(private val buttonId: String) : Predicate<String> {
    override fun test(buttonUid: String): Boolean = buttonUid == buttonId
}
