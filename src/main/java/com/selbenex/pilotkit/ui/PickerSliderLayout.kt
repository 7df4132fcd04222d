/*
 * A horizontal number picker: data feeds an inflated RecyclerView, the PickerLayoutManager reports
 * which item is selected back through onChange, and setValue scrolls to a chosen value. Every
 * constructor must find pickerSlider before calling applyStyles, because applyStyles installs the
 * layout manager and Adapter that data, onChange and setValue all depend on. Side padding is half
 * the parent width minus a fixed offset, so the end items can reach the center.
 */
package com.selbenex.pilotkit.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.R
import kotlin.properties.Delegates

class PickerSliderLayout : ConstraintLayout {
    /**
     * Only a list that differs by List equality reaches swapData, so assigning an equal list does
     * nothing.
     */
    var data: List<Number> by Delegates.observable(listOf()) { _, old, new ->
        if (new != old) {
            adapter.swapData(new)
        }
    }

    /**
     * Each assignment replaces the layout manager's listener, and nothing is registered unless
     * that manager is a PickerLayoutManager.
     */
    var onChange: ((Number) -> Unit)? = null
        set(value) {
            field = value
            (pickerSlider.layoutManager as? PickerLayoutManager)?.setSelectedListener(object : PickerLayoutManager.OnItemSelectedListener {
                override fun onItemSelected(layoutPosition: Int) {
                    // Because setValue updates selectedPosition before scrolling, a scroll it
                    // causes does not call onChange again.
                    if (adapter.selectedPosition != layoutPosition) {
                        adapter.selectedPosition = layoutPosition
                        value?.invoke(data[layoutPosition])
                    }
                }
            })
        }

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private val pickerSlider: RecyclerView
    /**
     * The cast only works once applyStyles has set an Adapter.
     */
    private val adapter get() = pickerSlider.adapter as Adapter

    /**
     * Only the first setValue that changes the selection applies the one-item shift below.
     */
    private var isFirstRun = true

    constructor(context: Context) : super(context) {
        pickerSlider = inflate(context, R.layout.layout_picker_slider, this).findViewById(R.id.pickerSlider)
        applyStyles(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        pickerSlider = inflate(context, R.layout.layout_picker_slider, this).findViewById(R.id.pickerSlider)
        applyStyles(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        pickerSlider = inflate(context, R.layout.layout_picker_slider, this).findViewById(R.id.pickerSlider)
        applyStyles(attrs)
    }

    fun setLabelFormatter(formatValue: (Number) -> String) {
        adapter.setLabelFormatter(formatValue)
    }

    fun setValue(value: Number) {
        // indexOf uses equals, so Int 3 does not match Long 3 or 3.0; an unmatched value leaves
        // the picker unchanged.
        var position = data.indexOf(value)
        if (position > -1 && adapter.selectedPosition != position) {
            adapter.selectedPosition = position
            if (isFirstRun) {
                isFirstRun = false
                // On the first run scroll one item earlier, unless at either end of the list
                position = if (position <= 0 || position == data.lastIndex) position else position - 1
                // Reached for index 0 or 1; after 400 ms the list is also scrolled 100 px to the
                // left.
                if (position == 0) {
                    mainHandler.postDelayed({ pickerSlider.scrollBy(-100, 0) }, 400)
                }
            }
            pickerSlider.scrollToPosition(position)
        }
    }

    private fun applyStyles(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PickerSliderLayout)
        pickerSlider.apply {
            // The listener removes itself on its first call, so padding is computed only once,
            // from the parent's width.
            if (isLaidOut && !isLayoutRequested) {
                val padding = calcPadding((parent as View).width)
                setPadding(padding, 0, padding, 0)
            } else {
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        p0: View,
                        p1: Int,
                        p2: Int,
                        p3: Int,
                        p4: Int,
                        p5: Int,
                        p6: Int,
                        p7: Int,
                        p8: Int
                    ) {
                        p0.removeOnLayoutChangeListener(this)
                        val padding = calcPadding((parent as View).width)
                        setPadding(padding, 0, padding, 0)
                    }
                })
            }

            layoutManager = PickerLayoutManager(context)
            val pickerAdapter = Adapter()
            pickerAdapter.listener = object : Adapter.OnClickListener {
                override fun onItemClicked(view: View) {
                    // The click only scrolls; the new selection then comes through the layout
                    // manager's listener.
                    smoothScrollToPosition(getChildLayoutPosition(view))
                }
            }
            adapter = pickerAdapter
        }
        typedArray.recycle()
    }

    // Horizontal padding that lets the first and last items reach the center
    private fun calcPadding(width: Int) =
        width / 2 - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, OFFSET, context.resources.displayMetrics)
            .toInt()

    companion object {
        // In dp. With a 1080 px parent at density 2, the padding is 540 - 64 = 476 px on each
        // side.
        private const val OFFSET = 32f
    }
}
