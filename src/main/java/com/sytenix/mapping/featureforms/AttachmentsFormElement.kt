package com.sytenix.mapping.featureforms

import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreAttachmentsFormElement
import com.sytenix.internal.jni.CoreIsEditableChangedCallbackListener
import com.sytenix.internal.wrapping.WrapperCachingFactory
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Defines attachments in a feature form.
 */
public class AttachmentsFormElement internal constructor(

    internal val coreAttachmentsFormElement: CoreAttachmentsFormElement,

    addToCache: Boolean

) : FormElement(coreAttachmentsFormElement) {

    /**
     * Filled on first read of input and reused afterwards, so repeated reads return the same
     * wrapper.
     */
    private var _input: AttachmentsFormInput? = null

    /**
     * Seeded from the core value so collectors see the current state before any change callback
     * fires.
     */
    private val _isEditable = MutableStateFlow(coreAttachmentsFormElement.isEditable)

    /**
     * Indicates whether elements in the form can be edited. This property can change at runtime.
     */
    public val isEditable: StateFlow<Boolean> = _isEditable.asStateFlow()

    // Keeps isEditable in sync with the core object
    private val isEditableChangedCallbackListener = CoreIsEditableChangedCallbackListener {
        // Each core notification replaces the value, and StateFlow skips emitting when it equals
        // the current one.
        _isEditable.value = it
    }

    init {
        //store this object
        if (addToCache) {
            // Registers this wrapper for the core object, so the factory hands back this same
            // instance for it.
            AttachmentsFormElement.Factory.cache(coreAttachmentsFormElement, this)
        }
        // Must run after _isEditable and the listener above are initialized, since property
        // initializers and init blocks run in declaration order.
        coreAttachmentsFormElement.setIsEditableChangedCallback(isEditableChangedCallbackListener)
    }

    /**
     * The attachments defined for this form element.
     */
    public val attachments: List<FormAttachment>
        get() = coreAttachmentsFormElement.attachments.convertToPublic()

    /**
     * An input object describing the attachments form elements.
     */
    internal val input: AttachmentsFormInput
        get() = _input ?: AttachmentsFormInput.Factory.convertToPublic(coreAttachmentsFormElement.input)!!.also {
            _input = it
        }

    /**
     * A keyword for attachments that can also determine the placement of the form element in the layout.
     */
    public val keyword: String
        get() = coreAttachmentsFormElement.keyword

    /**
     * Delete an attachment from the form element.
     */
    public fun deleteAttachment(attachment: FormAttachment) {
        coreAttachmentsFormElement.deleteAttachment(attachment.coreFormAttachment)
    }

    /**
     * Fetches attachments for the form element.
     *
     * Cancellation is rethrown instead of being returned as a failed result.
     */
    public suspend fun fetchAttachments(): Result<Unit> {
        val result: Result<Unit> = runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreAttachmentsFormElement.fetchAttachmentsAsync())!!.await()
        }
        // runCatching also catches CancellationException, so it is rethrown here to let coroutine
        // cancellation propagate.
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        return result
    }

    /**
     * Add an attachment to the form element.
     *
     * If the attachment fails to add, an exception is thrown with details of the error condition.
     */
    public fun addAttachment(name: String, contentType: String, data: ByteArray): FormAttachment {
        // Empty data fails here with IllegalArgumentException before the core is called.
        require(data.isNotEmpty()) { "Data byte array must not be empty." }
        return FormAttachment.Factory.convertToPublic(
            coreAttachmentsFormElement.addAttachment(name, contentType, data)
        )!!
    }

    /**
     * Add an attachment to the form element, or return null if the operation fails.
     * This method attempts to add an attachment to the form element. If successful,
     * it returns the newly created [FormAttachment]. If the operation fails
     * (for example, due to invalid input data), it returns `null` instead of throwing an exception.
     */
    public fun addAttachmentOrNull(name: String, contentType: String, data: ByteArray): FormAttachment? =
        runCatching {
            // A failed require or any core exception is turned into null by runCatching.
            require(data.isNotEmpty())
            FormAttachment.Factory.convertToPublic(
                coreAttachmentsFormElement.addAttachment(name, contentType, data)
            )!!
        }.getOrNull()

    public object Factory : WrapperCachingFactory<CoreAttachmentsFormElement, AttachmentsFormElement>(::AttachmentsFormElement)

}
