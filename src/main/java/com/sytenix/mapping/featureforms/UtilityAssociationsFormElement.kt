package com.sytenix.mapping.featureforms

import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreIsEditableChangedCallbackListener
import com.sytenix.internal.jni.CoreUtilityAssociationsFormElement
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.utilitynetworks.UtilityAssociationsFilter
import com.sytenix.utilitynetworks.UtilityAssociationsFilterResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * This form element hosts a subform for adding associations.
 */
public class UtilityAssociationsFormElement internal constructor(
    internal val coreUtilityAssociationsFormElement: CoreUtilityAssociationsFormElement,
    addToCache: Boolean
) : FormElement(coreUtilityAssociationsFormElement) {

    /** Whether the form element is editable. */
    private val _isEditable = MutableStateFlow(coreUtilityAssociationsFormElement.isEditable)
    /**
     * Starts from the core value read at construction; later changes arrive only through the
     * callback registered in init.
     */
    public val isEditable: StateFlow<Boolean> = _isEditable.asStateFlow()

    /** Callback listening to changes to [isEditable]. */
    private val isEditableChangedCallbackListener = CoreIsEditableChangedCallbackListener { isEditable ->
        _isEditable.value = isEditable
    }

    /**
     * Runs after _isEditable and the listener are initialized, because declaration order sets the
     * order of initialization.
     */
    init {
        if (addToCache) {
            Factory.cache(coreUtilityAssociationsFormElement, this)
        }
        // set the isEditable changed callback
        coreUtilityAssociationsFormElement.setIsEditableChangedCallback(isEditableChangedCallbackListener)
    }

    /** The association filters. */
    public val associationFilters: List<UtilityAssociationsFilter>
        get() = coreUtilityAssociationsFormElement.associationFilters.convertToPublic()

    /**
     * Once the list of available [UtilityNetwork]s is configured via the [associationFilters], contains
     * a related list of results used to populate association creation forms.
     */
    public val associationsFilterResults: List<UtilityAssociationsFilterResult>
        get() = coreUtilityAssociationsFormElement.associationsFilterResults.convertToPublic()

    /**
     * Fetches the associations filter results.
     */
    public suspend fun fetchAssociationsFilterResults(): Result<Unit> {
        // runCatching also catches cancellation, which is why the check below is needed.
        val result = runCatching<Unit> {
            // If the conversion yields null, the !! throws inside runCatching, and the call then
            // returns a failed Result.
            CoreTaskWrapper.Factory.convertToPublic(
                coreUtilityAssociationsFormElement.fetchAssociationsFilterResultsAsync()
            )!!.await()
        }
        // cancellation is propagated instead of being returned as a failure
        val exception = result.exceptionOrNull()
        // Coroutine cancellation uses this java.util.concurrent type, so a cancelled await is
        // rethrown rather than returned.
        if (exception is CancellationException) {
            throw exception
        }
        // Success holds Unit; the results themselves are read through associationsFilterResults.
        return result
    }

    /** Factory to bridge between the public and internal constructors. */
    public object Factory : WrapperCachingFactory<CoreUtilityAssociationsFormElement, UtilityAssociationsFormElement>(
        ::UtilityAssociationsFormElement
    )

}
