package com.sytenix.internal.collections

import com.sytenix.internal.coreextensions.convertToPublic
import com.sytenix.internal.coreextensions.toElementLambda
import com.sytenix.internal.jni.CoreElement
import com.sytenix.internal.jni.CoreElementAddedCallbackListener
import com.sytenix.internal.jni.CoreElementRemovedCallbackListener
import com.sytenix.internal.jni.CoreVector

import kotlin.collections.AbstractMutableList

/**
 * A [MutableList] implementation that wraps an underlying [CoreVector].
 *
 * Has two key behaviors:
 *   1. Values converted from native are cached into a private internal list.
 *   2. The list will listen to native callbacks for adding and removing elements
 *      via a [CoreVector.setElementAddedCallback] and a [CoreVector.setElementRemovedCallback],
 *      respectively.
 */
internal class MutableListImpl<E: Any>(
    internal val coreVector: CoreVector,
    private val toInternalLambda: (toPublic: E) -> CoreElement = toElementLambda(coreVector.valueType)
) : AbstractMutableList<E>() {

    /**
     * One slot per native element. A null slot means the value has not been converted yet, and get
     * fills it on first read.
     */
    internal val backingList: MutableList<E?> = mutableListOfNull(size)

    override val size: Int
        get() = coreVector.size.toInt()

    override fun get(index: Int): E {
        // On a cache miss the native element is converted once, stored in its slot, and closed by
        // use.
        return backingList[index] ?: coreVector.at(index).use {
            (it.convertToPublic() as E).also { retValue ->
                backingList[index] = retValue
            }
        }
    }

    override fun add(index: Int, element: E) {
        // The cache is updated first so it can be rolled back if the native call throws.
        // Suppression keeps the added callback from inserting a second copy.
        backingList.add(index, element)

        toInternalLambda(element).use { coreElement ->
            eventSuppressor.withEventSuppression({
                // size reads the native count, which does not yet include the new element, so
                // index == size means append.
                if (index == size) {
                    coreVector.add(coreElement)
                } else {
                    coreVector.insert(index.toLong(), coreElement)
                }
            }) { e ->
                backingList.removeAt(index) // Maintain consistency
                throw e
            }
        }
    }

    override fun add(element: E): Boolean {
        val wasAdded = backingList.add(element)
        toInternalLambda(element).use { coreElement ->
            eventSuppressor.withEventSuppression({
                coreVector.add(coreElement)
            }) { e ->
                backingList.removeAt(backingList.lastIndex) // Maintain consistency
                throw e
            }
        }
        return wasAdded
    }

    override fun removeAt(index: Int): E {
        // A cached value is returned without converting. Otherwise the native element is converted
        // before it is removed, so the removed value can still be returned.
        return backingList.removeAt(index)?.also {
            eventSuppressor.withEventSuppression({ coreVector.remove(index.toLong()) })
        } ?: coreVector.at(index).use {
            it.convertToPublic().also {
                eventSuppressor.withEventSuppression({ coreVector.remove(index.toLong()) })
            } as E
        }
    }

    override fun set(index: Int, element: E): E {
        // get makes sure the old value is cached, so it can be returned and restored if the native
        // replace fails.
        val retElement = get(index).also {
            backingList[index] = element

            toInternalLambda(element).use { coreElement ->
                eventSuppressor.withEventSuppression({
                    // Replacement is a remove followed by an insert at the same index. Suppression
                    // keeps those two callbacks from shifting backingList.
                    coreVector.remove(index.toLong())
                    coreVector.insert(index.toLong(), coreElement)
                }) { e ->
                    backingList[index] = it
                    throw e
                }
            }
        }
        return retElement
    }

    override fun clear() {
        // With the cache already empty, unsuppressed removal callbacks would call removeAt on an
        // empty list.
        backingList.clear()
        eventSuppressor.withEventSuppression({ coreVector.removeAll() })
    }

    /**
     * When called, resets [backingList] so subsequent calls to [get]
     * will pull the latest data directly from the native layer.
     */
    internal fun clearCache() {
        // Keeps the slot count and drops only the cached values.
        for (i in backingList.indices) {
            backingList[i] = null
        }
    }

    private val eventSuppressor = EventSuppressor()

    /**
     * This listens to native callbacks when an element is added to the native [coreVector].
     *
     * When an element is added externally via the native SDK, the updated callback
     * will populate that added value into the [backingList].
     */
    private val elementAddedCallbackListener = CoreElementAddedCallbackListener { index, element ->
        element.use {
            // Only changes made outside this class are mirrored here. This class's own operations
            // have already updated backingList.
            if (!eventSuppressor.isSuppressingEvents) {
                backingList.add(index.toInt(), it.convertToPublic() as E)
            }
        }
    }

    /**
     * This listens to native callbacks when an element is removed from the native [coreVector].
     *
     * When an element is removed externally via the native SDK, the updated callback
     * will remove the removed value from the [backingList].
     */
    private val elementRemovedCallbackListener = CoreElementRemovedCallbackListener { index, coreElement ->
        coreElement.dispose()
        // The native element is disposed even when the event is suppressed.
        if (!eventSuppressor.isSuppressingEvents) {
            backingList.removeAt(index.toInt())
        }
    }

    /**
     * Must stay after eventSuppressor and both listener properties, which initialize in
     * declaration order. A callback fired earlier would find them unset.
     */
    init {
        coreVector.setElementAddedCallback(elementAddedCallbackListener)
        coreVector.setElementRemovedCallback(elementRemovedCallbackListener)
    }

    /**
     * Suppresses the listener for add/remove events when adding or removing
     * elements via their respective operations
     */
    private class EventSuppressor {
        var isSuppressingEvents = false
            private set

        /**
         * In order to suppress add/remove callback events,
         * prevent any updates to the [backingList] directly.
         *
         * @param action the lambda that should occur while callbacks are suppressed.
         * @param onException lambda that is invoked when the given [action] throws an exception;
         * it must always throw. By default the exception is rethrown.
         */
        fun withEventSuppression(
            action: () -> Unit,
            onException: (e: Exception) -> Nothing = { throw it }
        ) {
            isSuppressingEvents = true
            try {
                action()
            } catch (e: Exception) {
                onException(e)
            } finally {
                // Reset in finally so callbacks resume even after action throws.
                isSuppressingEvents = false
            }
        }
    }
}
