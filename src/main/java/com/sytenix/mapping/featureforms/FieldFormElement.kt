package com.sytenix.mapping.featureforms

import com.sytenix.data.Domain
import com.sytenix.data.FieldType
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.coreextensions.convertToPublic
import com.sytenix.internal.coreextensions.getCoreElement
import com.sytenix.internal.jni.CoreFieldFormElement
import com.sytenix.internal.jni.CoreFieldFormElementValidationErrorsChangedCallbackListener
import com.sytenix.internal.jni.CoreIsEditableChangedCallbackListener
import com.sytenix.internal.jni.CoreIsRequiredChangedCallbackListener
import com.sytenix.internal.jni.CoreValueChangedCallbackListener
import com.sytenix.internal.wrapping.WrapperCachingFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Contains the field view related layout-level attributes for the field section, like input hint,
 * domain, and a list of validation errors.
 *
 * @property coreFieldFormElement the internal CoreFieldFormElement
 */
public class FieldFormElement internal constructor(
    internal val coreFieldFormElement: CoreFieldFormElement,
    addToCache: Boolean
) : FormElement(coreFieldFormElement) {

    /**
     * Each flow starts from the core element's current state, so collectors see a real value
     * before any change callback fires.
     */
    private val _isEditable = MutableStateFlow(coreFieldFormElement.isEditable)

    /**
     * The [StateFlow] representing whether the field of the [FieldFormElement] is editable.
     */
    public val isEditable: StateFlow<Boolean> = _isEditable.asStateFlow()
    private val isEditableChangedCallbackListener =
        CoreIsEditableChangedCallbackListener { editable -> _isEditable.value = editable }

    private val _isRequired = MutableStateFlow(coreFieldFormElement.isRequired)

    /**
     * The [StateFlow] representing whether the field of the [FieldFormElement] is required.
     */
    public val isRequired: StateFlow<Boolean> = _isRequired.asStateFlow()
    private val isRequiredChangedCallbackListener =
        CoreIsRequiredChangedCallbackListener { required -> _isRequired.value = required }

    private val _value =
        MutableStateFlow<Any?>(coreFieldFormElement.value?.let { element -> convertToPublic(element) })

    /**
     * The [StateFlow] representing the value of the [FieldFormElement]. Its public type depends
     * on the [FieldType], so it is represented as [Any].
     */
    public val value: StateFlow<Any?> = _value.asStateFlow()
    /**
     * A null core value maps to a null public value rather than going through the conversion.
     */
    private val valueChangedCallbackListener = CoreValueChangedCallbackListener { element ->
        _value.value = element?.let { convertToPublic(it) }
    }

    private val _validationErrors =
        MutableStateFlow<List<Throwable>>(convertToPublic(coreFieldFormElement.validationErrors))

    /**
     * The [StateFlow] representing the validation errors of the [FieldFormElement].
     */
    public val validationErrors: StateFlow<List<Throwable>> = _validationErrors.asStateFlow()
    private val validationErrorsChangedCallbackListener =
        CoreFieldFormElementValidationErrorsChangedCallbackListener { errorsArray ->
            _validationErrors.value = convertToPublic(errorsArray)
        }

    /**
     * This block must stay below the listener properties: initializers run in declaration order,
     * so moving it up would register listeners that are still null.
     */
    init {
        // The wrapper is registered with the factory cache only when the caller asks for it.
        if (addToCache) {
            cache(coreFieldFormElement, this)
        }
        // The callbacks only keep the flows current; reads of the flows never query the core
        // element again.
        coreFieldFormElement.setIsEditableChangedCallback(isEditableChangedCallbackListener)
        coreFieldFormElement.setIsRequiredChangedCallback(isRequiredChangedCallbackListener)
        coreFieldFormElement.setValueChangedCallback(valueChangedCallbackListener)
        coreFieldFormElement.setValidationErrorsChangedCallback(validationErrorsChangedCallbackListener)
    }

    /**
     * The domain for the field.
     */
    public val domain: Domain?
        // Cached once converted; a null domain is looked up again on the next access.
        get() = _domain ?: Domain.convertToPublic(coreFieldFormElement.domain).also { _domain = it }
    private var _domain: Domain? = null

    /**
     * The field name linked to the element.
     */
    public val fieldName: String get() = coreFieldFormElement.fieldName

    /**
     * The [FieldType] of the field linked to the element.
     */
    public val fieldType: FieldType get() = FieldType.convertToPublic(coreFieldFormElement.fieldType)

    /**
     * The value of the field represented as a formatted text string.
     */
    public val formattedValue: String get() = coreFieldFormElement.formattedValue

    /**
     * Whether or not the field has an expression that dictates its value.
     */
    public val hasValueExpression: Boolean get() = coreFieldFormElement.hasValueExpression

    /**
     * The hint for the field.
     */
    public val hint: String get() = coreFieldFormElement.hint

    /**
     * The input for the field.
     */
    public val input: FormInput
        get() {
            // The input is converted once and kept for later reads. A null conversion result
            // throws at the `!!`.
            if (!::_input.isInitialized) {
                _input = FormInput.convertToPublic(coreFieldFormElement.input)!!
            }
            return _input
        }
    private lateinit var _input: FormInput

    /**
     * Sets the value of the [FieldFormElement].
     *
     * @param value The new value for the element.
     */
    public fun updateValue(value: Any?) {
        // A null value is passed to the core as null without conversion. Other values are
        // unwrapped to their core form first.
        coreFieldFormElement.updateValue(value?.let { getCoreElement(it) })
    }

    /**
     * The factory builds wrappers with this constructor.
     */
    public companion object Factory : WrapperCachingFactory<CoreFieldFormElement, FieldFormElement>(::FieldFormElement)
}
