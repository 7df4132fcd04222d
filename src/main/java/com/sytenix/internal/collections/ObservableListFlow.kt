package com.sytenix.internal.collections

import com.sytenix.internal.jni.CoreArrayObservable
import com.sytenix.internal.jni.CoreElementAddedCallbackListener
import com.sytenix.internal.jni.CoreElementRemovedCallbackListener

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A [StateFlow] of [List] that wraps an underlying [CoreArrayObservable].
 * Whenever elements are added or removed from the native [CoreArrayObservable], it emits
 * the latest [ObservableListImpl].
 */
internal class ObservableListFlow<E : Any>(
    private val coreArrayObservable: CoreArrayObservable,
    private val listFlow: MutableStateFlow<List<E>> =
        MutableStateFlow(ObservableListImpl(coreArrayObservable))
) : StateFlow<List<E>> by listFlow.asStateFlow() {

    /**
     * This listens to native callbacks when an element is added to the native [coreArrayObservable].
     *
     * When an element is added externally via the native SDK, the updated callback
     * will update the [listFlow] and emit a new [ObservableListImpl].
     */
    private val elementAddedCallbackListener =
        CoreElementAddedCallbackListener { _, _ -> listFlow.value = ObservableListImpl(coreArrayObservable) }

    /**
     * This listens to native callbacks when an element is removed from the native [coreArrayObservable].
     *
     * When an element is removed externally via the native SDK, the updated callback
     * will update the [listFlow] and emit a new [ObservableListImpl].
     */
    private val elementRemovedCallbackListener =
        CoreElementRemovedCallbackListener { _, _ -> listFlow.value = ObservableListImpl(coreArrayObservable) }

    /**
     * Both callbacks ignore the index and element and rebuild the whole list from
     * coreArrayObservable. Each change stores a new ObservableListImpl as the flow value.
     * Registration comes after the listener properties because they initialize in declaration
     * order.
     */
    init {
        coreArrayObservable.setElementAddedCallback(elementAddedCallbackListener)
        coreArrayObservable.setElementRemovedCallback(elementRemovedCallbackListener)
    }
}
