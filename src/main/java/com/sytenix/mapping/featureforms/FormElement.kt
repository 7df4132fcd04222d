package com.sytenix.mapping.featureforms

import com.sytenix.internal.collections.JsonNullElementConverter
import com.sytenix.internal.collections.MutableDictionaryImpl
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreFormElement
import com.sytenix.internal.jni.CoreIsVisibleChangedCallbackListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Each [FormElement] instance is a description of a form element and is non-interactive. Most of them
 * represent an editing UI element such as text input or a combobox. Some represent more complex elements
 * such as attachments view, group view with several elements in it, etc.
 */
public sealed class FormElement(
    internal val coreFormElement: CoreFormElement,
) {
    /** The object type of the form element. */
    internal val objectType: FormElementType
        get() = FormElementType.Factory.convertToPublic(coreFormElement.objectType)

    /** The text description of the [FormElement], if specified. */
    public val description: String
        get() = coreFormElement.description

    /** The label of the form element. */
    public val label: String
        get() = coreFormElement.label

    /** Whether the form element is visible. */
    private val _isVisible = MutableStateFlow(coreFormElement.isVisible)
    /**
     * Starts from the core value read at construction; later changes arrive only through the
     * callback registered in init.
     */
    public val isVisible: StateFlow<Boolean> = _isVisible.asStateFlow()

    /** Callback listening to changes to [isVisible]. */
    private val isVisibleChangedCallbackListener = CoreIsVisibleChangedCallbackListener { isVisible ->
        _isVisible.value = isVisible
    }

    /**
     * Unknown json properties associated with this form element.
     * If the JSON for the parsed form element contains a key that wasn't parsed into a field of this object,
     * it will be available here.
     */
    private lateinit var _unknownJson: MutableDictionaryImpl<String, Any?>
    public val unknownJson: Map<String, Any?>
        get() {
            // The first call converts the core JSON and caches it, so later calls return that same
            // dictionary without converting again.
            if (::_unknownJson.isInitialized) {
                return _unknownJson
            }
            // cache the unknown json for future calls
            _unknownJson = coreFormElement.unknownJSON.convertToPublic(JsonNullElementConverter())
            return _unknownJson
        }

    /**
     * Unsupported json properties associated with this form element.
     */
    private lateinit var _unsupportedJson: MutableDictionaryImpl<String, Any?>
    public val unsupportedJson: Map<String, Any?>
        get() {
            if (::_unsupportedJson.isInitialized) {
                return _unsupportedJson
            }
            // cache the unsupported json for future calls
            _unsupportedJson = coreFormElement.unsupportedJSON.convertToPublic(JsonNullElementConverter())
            return _unsupportedJson
        }

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so the listener
        // is assigned before it is registered here. Keeping it in a field holds a reference for as
        // long as this wrapper lives.
        coreFormElement.setIsVisibleChangedCallback(isVisibleChangedCallbackListener)
    }

    override fun equals(other: Any?): Boolean {
        // Equality follows the wrapped core element, so two wrappers of the same core element
        // compare equal.
        return other != null && other is FormElement && coreFormElement == other.coreFormElement
    }

    override fun hashCode(): Int {
        // Uses the core element's own hash so that wrappers which are equal under equals also hash
        // alike.
        return coreFormElement.hash().toInt()
    }

    /** Factory to bridge between the public and internal constructors. */
    public object Factory : FormElementFactory()
}
