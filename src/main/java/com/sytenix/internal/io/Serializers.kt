package com.sytenix.internal.io

import com.sytenix.mapping.PortalItemStringSerializer
import com.sytenix.portal.Portal
import com.sytenix.portal.internal.PortalItemsSearchResults
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Deserializes the given [encodedString] using this Json serializer inside the specified [LockableStringSerializer].
 *
 * Decodes the [encodedString] to a [T] data class instance using the given [serializer].
 * [lockableStringSerializer] holds a lock to make the decoding thread safe. This method locks the lockableStringSerializer,
 * executes the [resourceAction] and subsequently decodes the string. Finally, the lockableStringSerializer is unlocked.
 * The decoded string is returned.
 *
 * @param serializer the [KSerializer] to use for decoding the JSON string
 * @param encodedString the JSON string to decode
 * @param lockableStringSerializer the LockableStringSerializer to use
 * @param resourceAction action to perform with the lockableStringSerializer
 * @return the decoded data class instance of type [T]
 */
suspend fun <T, S, R> Json.decodeFromStringWithLockingStringSerializer(
    serializer: KSerializer<T>,
    encodedString: String,
    lockableStringSerializer: LockableStringSerializer<S, R>,
    resourceAction: LockableStringSerializer<S, R>.() -> Unit = {}
) = with(lockableStringSerializer) {
    // The lock is held across both steps. Without it, another caller could swap the serializer's
    // state between resourceAction and the decode. withLock suspends rather than blocks, and it
    // releases the lock even if a step throws.
    lock.withLock {
        // resourceAction runs first so that any state it sets, such as the resource, is in place
        // before decoding reads it.
        resourceAction()
        // Malformed JSON throws here. The lock is still released, and the exception reaches the
        // caller.
        decodeFromString(serializer, encodedString)
    }
}

/**
 * Deserializes the [encodedString] of [PortalItem]s using this Json instance inside the specified [LockableStringSerializer].
 *
 * Decodes the [encodedString] to a [PortalItemsSearchResults] data class instance using the given serializer.
 * [PortalItemStringSerializer] holds a lock to make the decoding thread safe. This method locks the lockableStringSerializer,
 * sets [portal] as its resource and subsequently decodes the string. Finally, the lockableStringSerializer is unlocked.
 * The decoded string is returned.
 *
 * @param encodedString the JSON string that contains a list of [PortalItem]s
 * @param portal the [Portal] object to use as the resource of [encodedString]
 *
 * @return the decoded data class instance of type [PortalItemsSearchResults] that contains a list of [PortalItem]s
 */
internal suspend fun Json.decodePortalItemsSearchResults(
    encodedString: String,
    portal: Portal
) = decodeFromStringWithLockingStringSerializer(
    PortalItemsSearchResults.serializer(),
    encodedString,
    PortalItemStringSerializer
) { resource = portal }
