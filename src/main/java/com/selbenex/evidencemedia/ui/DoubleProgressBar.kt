/*
 * Draws two horizontal fill layers over the view's background, each sized as a fraction of the
 * view width. Progress fractions and drawables come from XML attributes, and the setters change
 * the fractions at run time and request a redraw. onDraw paints the background, then the back
 * layer, then the fore layer, so the fore layer covers the back one where they overlap.
 */
package com.selbenex.evidencemedia.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import com.selbenex.evidencemedia.R

import kotlin.math.roundToInt

class DoubleProgressBar : View {
  private var mBackProgress = 0.0f
  private val mBackProgressDrawable : Drawable?

  private var mForeProgress = 0.0f
  private val mForeProgressDrawable : Drawable?

  constructor(context : Context)
      : super(context) {
    // Without attributes there are no layer drawables, so only the background is drawn.
    mBackProgressDrawable = null
    mForeProgressDrawable = null
  }

  constructor(context : Context, attrs : AttributeSet)
      : super(context, attrs) {
    val a = context.obtainStyledAttributes(attrs, R.styleable.DoubleProgressBar)
    mBackProgress = a.getFloat(R.styleable.DoubleProgressBar_backProgress, 0f)
    mBackProgressDrawable = a.getDrawable(R.styleable.DoubleProgressBar_backProgressDrawable)
    mForeProgress = a.getFloat(R.styleable.DoubleProgressBar_foreProgress, 0f)
    mForeProgressDrawable = a.getDrawable(R.styleable.DoubleProgressBar_foreProgressDrawable)
    // Released only after all four attributes are read.
    a.recycle()
  }

  constructor(context : Context, attrs : AttributeSet, defStyleAttr : Int)
      : super(context, attrs, defStyleAttr) {
    val a = context
        .obtainStyledAttributes(attrs, R.styleable.DoubleProgressBar, defStyleAttr, 0)
    mBackProgress = a.getFloat(R.styleable.DoubleProgressBar_backProgress, 0f)
    mBackProgressDrawable = a.getDrawable(R.styleable.DoubleProgressBar_backProgressDrawable)
    mForeProgress = a.getFloat(R.styleable.DoubleProgressBar_foreProgress, 0f)
    mForeProgressDrawable = a.getDrawable(R.styleable.DoubleProgressBar_foreProgressDrawable)
    a.recycle()
  }

  constructor(context : Context, attrs : AttributeSet, defStyleAttr : Int, defStyleRes : Int)
      : super(context, attrs, defStyleAttr, defStyleRes) {
    val a = context
        .obtainStyledAttributes(attrs, R.styleable.DoubleProgressBar, defStyleAttr, defStyleRes)
    mBackProgress = a.getFloat(R.styleable.DoubleProgressBar_backProgress, 0f)
    mBackProgressDrawable = a.getDrawable(R.styleable.DoubleProgressBar_backProgressDrawable)
    mForeProgress = a.getFloat(R.styleable.DoubleProgressBar_foreProgress, 0f)
    mForeProgressDrawable = a.getDrawable(R.styleable.DoubleProgressBar_foreProgressDrawable)
    a.recycle()
  }

  fun setBackProgress(progress : Float) {
    // Unchanged values skip the redraw. NaN never equals itself, so it falls through to the finite
    // check, which rejects it along with infinities.
    if (mBackProgress == progress) return
    if (java.lang.Float.isFinite(progress)) {
      mBackProgress = progress
      // postInvalidate can be called off the UI thread.
      postInvalidate()
    }
  }

  fun setForeProgress(progress : Float) {
    if (mForeProgress == progress) return
    if (java.lang.Float.isFinite(progress)) {
      mForeProgress = progress
      postInvalidate()
    }
  }

  override fun onDraw(canvas : Canvas) {
    // Fractions scale the width and are capped at it: with width 200, 0.5 gives 100 px and 1.5
    // gives 200.
    val backWidth = Math.min((mBackProgress * width).roundToInt(), width)
    val foreWidth = Math.min((mForeProgress * width).roundToInt(), width)
    // The background is drawn here using the bounds set in onSizeChanged.
    background?.draw(canvas)
    mBackProgressDrawable?.apply {
      setBounds(0, 0, backWidth, height)
      draw(canvas)
    }
    mForeProgressDrawable?.apply {
      setBounds(0, 0, foreWidth, height)
      draw(canvas)
    }
  }

  /**
   * Keeps the background stretched over the full view whenever its size changes.
   */
  override fun onSizeChanged(w : Int, h : Int, oldw : Int, oldh : Int) {
    background?.apply {
      setBounds(0, 0, w, h)
    }
  }
}
