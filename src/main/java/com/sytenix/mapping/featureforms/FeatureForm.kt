package com.sytenix.mapping.featureforms

import com.sytenix.data.ArcGISFeature
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreFeatureForm
import com.sytenix.internal.jni.CoreFeatureFormValidationErrorsChangedCallbackListener
import com.sytenix.internal.jni.CoreHasEditsChangedCallbackListener
import com.sytenix.internal.jni.CoreTitleChangedCallbackListener
import com.sytenix.internal.wrapping.WrappingFactory
import java.util.concurrent.CancellationException
import kotlin.ReplaceWith
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The FeatureForm class represents a feature form, including its elements and editing capabilities.
 *
 * Use [FeatureForm.FeatureForm] to create an instance of a Feature Form from a [ArcGISFeature].
 */
public class FeatureForm internal constructor(
    internal val coreFeatureForm: CoreFeatureForm
) {

    /**
     * Constructs a feature form from a feature.
     */
    public constructor(feature: ArcGISFeature) : this(CoreFeatureForm(feature.coreArcGISFeature)) {
        // Keeping the caller's feature makes `feature` return this same object instead of wrapping
        // the core feature again.
        _feature = feature
    }

    /**
     * Constructs a feature form from a feature and feature form definition. Use [FeatureForm.FeatureForm] without
     * a definition where possible.
     */
    @Deprecated(
        message = "since 200.6.0. Use the FeatureForm.FeatureForm instead, which automatically finds an authored definition if available, or generates a default one if not.",
        replaceWith = ReplaceWith("FeatureForm.FeatureForm(ArcGISFeature)")
    )
    public constructor(feature: ArcGISFeature, definition: FeatureFormDefinition) : this(
        CoreFeatureForm(feature.coreArcGISFeature, definition.coreFeatureFormDefinition)
    ) {
        _feature = feature
        // Keeping the caller's definition makes `definition` return this same object instead of a
        // new wrapper.
        _definition = definition
    }

    // lazy-loaded attributes
    private var _defaultAttachmentsElement: AttachmentsFormElement? = null
    /**
     * The null initializer runs before any secondary constructor body, so the assignments made
     * there are not overwritten.
     */
    private var _feature: ArcGISFeature? = null
    private var _definition: FeatureFormDefinition? = null

    /**
     * Each state flow is seeded from the core value at construction, and the matching callback
     * keeps it current.
     */
    private val _hasEdits = MutableStateFlow(coreFeatureForm.hasEdits)

    /**
     * Whether the form has edits, as an observable state flow. This property can change at runtime as the form values change.
     */
    public val hasEdits: StateFlow<Boolean> = _hasEdits.asStateFlow()

    private val hasEditsChangedCallbackListener = CoreHasEditsChangedCallbackListener {
        _hasEdits.value = it
    }

    private val _title = MutableStateFlow(coreFeatureForm.title)

    /**
     * The title of the feature form, as an observable state flow. This property can change at runtime.
     */
    public val title: StateFlow<String> = _title.asStateFlow()

    private val titleChangedCallbackListener = CoreTitleChangedCallbackListener {
        _title.value = it
    }

    /**
     * Each validation callback replaces the whole map, not individual entries.
     */
    private val _validationErrors = MutableStateFlow<Map<String, List<Throwable>>>(coreFeatureForm.validationErrors.convertToPublic())

    /**
     * The current validation errors in the form, as an observable state flow.
     *
     * The map contains entries for all fields that contain errors. For each field, there is a list of one or more errors.
     */
    public val validationErrors: StateFlow<Map<String, List<Throwable>>> = _validationErrors.asStateFlow()

    private val validationErrorsChangedCallbackListener = CoreFeatureFormValidationErrorsChangedCallbackListener { dictionary ->
        _validationErrors.value = dictionary!!.convertToPublic()
    }

    /**
     * Placed after every listener declaration so none of them is still null when it is registered.
     */
    init {
        coreFeatureForm.setHasEditsChangedCallback(hasEditsChangedCallbackListener)
        coreFeatureForm.setTitleChangedCallback(titleChangedCallbackListener)
        coreFeatureForm.setValidationErrorsChangedCallback(validationErrorsChangedCallbackListener)
    }

    /**
     * The default attachments form element for this form.
     *
     * It is null if there is no default attachments element.
     */
    public val defaultAttachmentsElement: AttachmentsFormElement?
        get() {
            // Only a non-null element is kept, so when the core has none it is queried again on
            // each access.
            if (_defaultAttachmentsElement == null) {
                _defaultAttachmentsElement = AttachmentsFormElement.Factory.convertToPublic(coreFeatureForm.defaultAttachmentsElement)
            }
            return _defaultAttachmentsElement
        }

    /**
     * The definition of the feature form.
     *
     * If the feature form was constructed from a feature and a feature form definition, this property contains the definition that was specified in the constructor.
     */
    public val definition: FeatureFormDefinition
        get() = _definition ?: FeatureFormDefinition.Factory.convertToPublic(coreFeatureForm.definition)!!.also {
            _definition = it
        }

    /**
     * A detailed description of the form.
     */
    public val description: String
        get() = coreFeatureForm.description

    /**
     * The elements in the form; a top-level set of fields and groups.
     */
    public val elements: List<FormElement>
        get() = coreFeatureForm.elements.convertToPublic()

    /**
     * The feature associated with this form.
     */
    public val feature: ArcGISFeature
        get() = _feature ?: ArcGISFeature.Factory.convertToPublic(coreFeatureForm.feature)!!.also {
            _feature = it
        }

    /**
     * Indicates whether existing field values hidden by `dynamic_visibility` expressions should be preserved. See the definition.
     */
    public val preserveFieldValuesWhenHidden: Boolean
        get() = coreFeatureForm.preserveFieldValuesWhenHidden

    /**
     * Discard all field edits made in the form.
     */
    public fun discardEdits() {
        coreFeatureForm.discardEdits()
    }

    /**
     * Reevaluates the form expressions.
     * @return a result with the list of FormExpressionEvaluationErrors resulting from evaluating the form expressions.
     * Cancellation is rethrown instead of being returned as a failed result.
     */
    public suspend fun evaluateExpressions(): Result<List<FormExpressionEvaluationError>> {
        val result: Result<List<FormExpressionEvaluationError>> = runCatching {
            // The core result array is converted into the public list of evaluation errors.
            CoreTaskWrapper.Factory.convertToPublic(coreFeatureForm.evaluateExpressionsAsync())!!.await { coreElement ->
                coreElement.valueAsArray.convertToPublic()
            }
        }
        // runCatching also catches CancellationException, so it is rethrown to keep cancellation
        // working.
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        return result
    }

    /**
     * Finish editing the feature form. If the request fails, a failed result is returned.
     * Cancellation is rethrown instead of being returned as a failed result.
     */
    public suspend fun finishEditing(): Result<Unit> {
        val result: Result<Unit> = runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreFeatureForm.finishEditingAsync())!!.await()
        }
        // Cancellation is rethrown here as well, while other failures are returned in the Result.
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        return result
    }

    /**
     * Instances built here use the internal constructor, so feature and definition are read from
     * the core on first access and then kept.
     */
    public object Factory : WrappingFactory<CoreFeatureForm, FeatureForm>({ coreFeatureForm -> FeatureForm(coreFeatureForm) })
}
