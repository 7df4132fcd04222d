/*
 * Wraps an image button with a selection indicator that is visible only while selected, set up
 * from XML attributes for image, content description and initial state. Touches are intercepted,
 * so the wrapper, not the inner button, receives clicks.
 */
package com.selbenex.pilotshell.ui.map.manager

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import com.selbenex.pilotshell.R

class SelectableImageButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * With attachToRoot true, inflate returns this view itself, so the lookups below search the
     * inflated layout under it.
     */
    private val rootView: View =
        LayoutInflater.from(context).inflate(R.layout.selectable_image_button, this, true)
    private val imageButton: ImageButton = rootView.findViewById(R.id.imageButton)
    private val indicator: View = rootView.findViewById(R.id.indicator)
    private var isSelected: Boolean = false

    /**
     * Setting this keeps the indicator in step: VISIBLE when true, GONE when false.
     */
    var isBtnSelected: Boolean
        get() = isSelected
        set(value) {
            isSelected = value
            indicator.visibility = if (isSelected) View.VISIBLE else View.GONE
        }

    /**
     * Runs after the property initializers, so imageButton and indicator already exist when
     * isBtnSelected is set here; -1 marks an attribute that was not given, leaving the layout's
     * image or description untouched.
     */
    init {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SelectableImageButton, 0, 0)
        val imageResId = attributes.getResourceId(R.styleable.SelectableImageButton_image, -1)
        val contentDescId = attributes.getResourceId(R.styleable.SelectableImageButton_contentDesc, -1)
        isBtnSelected = attributes.getBoolean(R.styleable.SelectableImageButton_isSelected, false)
        attributes.recycle()

        if (imageResId != -1) {
            imageButton.setImageResource(imageResId)
        }

        if (contentDescId != -1) {
            imageButton.contentDescription = context.getString(contentDescId)
        }
    }

    /**
     * Sets the selection and indicator from code, for callers that change state after inflation.
     */
    fun update(selected: Boolean) {
        isBtnSelected = selected
        indicator.visibility = if (isBtnSelected) View.VISIBLE else View.GONE
    }

    /**
     * Returning true takes every touch from the children, so the ImageButton never gets presses
     * and listeners set on this view handle them.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
