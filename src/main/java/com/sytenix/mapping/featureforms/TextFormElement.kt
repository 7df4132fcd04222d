package com.sytenix.mapping.featureforms

import com.sytenix.internal.jni.CoreTextChangedCallbackListener
import com.sytenix.internal.jni.CoreTextFormElement
import com.sytenix.internal.wrapping.WrapperCachingFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A `TextFormElement` is a form element that contains customizable text.
 * It can be represented in a form using a [TextBox][com.sytenix.mapping.featureforms.InputType.TextBox] input
 * and specify a [format][FormTextFormat].
 */
public class TextFormElement internal constructor(
    internal val coreTextFormElement: CoreTextFormElement,
    addToCache: Boolean
) : FormElement(coreTextFormElement) {

    /** The text of this text form element. */
    private val _text = MutableStateFlow(coreTextFormElement.text)
    /**
     * Starts from the core text read at construction; the callback registered in init pushes every
     * later change.
     */
    public val text: StateFlow<String> = _text.asStateFlow()

    private val textChangedCallbackListener = CoreTextChangedCallbackListener { text ->
        _text.value = text
    }

    /**
     * The superclass init runs first, then this class's initializers in order, so _text and the
     * listener exist before the callback is set.
     */
    init {
        // When addToCache is set, the factory keeps this instance for the core element so it can
        // be handed out again.
        if (addToCache) Factory.cache(coreTextFormElement, this)
        coreTextFormElement.setTextChangedCallback(textChangedCallbackListener)
    }

    /** The format of this text form element. */
    public val format: FormTextFormat
        get() = FormTextFormat.Factory.convertToPublic(coreTextFormElement.format)

    /** Factory to bridge between the public and internal constructors. */
    public object Factory : WrapperCachingFactory<CoreTextFormElement, TextFormElement>(
        ::TextFormElement
    )

}
