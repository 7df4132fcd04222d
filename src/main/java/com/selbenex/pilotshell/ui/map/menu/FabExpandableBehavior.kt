/*
 * Animates a group of floating action buttons out of, and back into, a main button with the id
 * fabMarker. CoordinatorLayout links each child button to that anchor through layoutDependsOn.
 * When the expanded state changes, onCreateExpandedStateChangeAnimation builds one animator for
 * the child and plays it in an AnimatorSet. The set's listener shows the child when an expansion
 * starts and hides it when a collapse ends. Expansion moves each known child to its own fixed
 * offset from the anchor, and collapse shrinks and fades it back onto the anchor.
 */
package com.selbenex.pilotshell.ui.map.menu

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.selbenex.pilotshell.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.transformation.ExpandableTransformationBehavior

class FabExpandableBehavior @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null) : ExpandableTransformationBehavior(context, attrs) {

    companion object {
        /**
         * Each collapse constant is a little shorter than its expand counterpart, so closing feels
         * quicker than opening.
         */
        private const val EXPAND_DELAY = 40L
        private const val COLLAPSE_DELAY = 30L
        private const val EXPAND_DURATION = 100L
        private const val COLLAPSE_DURATION = 90L
        private const val ELEVATION = 32.0f
        /**
         * This is the scale the child starts from when expanding and shrinks to when collapsing,
         * which is 40% of its full size.
         */
        private const val INIT_VAL = 0.4f
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        return dependency.id == R.id.fabMarker && child is FloatingActionButton
    }

    override fun onCreateExpandedStateChangeAnimation(dependency: View, child: View, expanded: Boolean, isAnimating: Boolean): AnimatorSet {
        // A child that is not a FloatingActionButton gets an empty set, so nothing animates for
        // it.
        if (child !is FloatingActionButton) return AnimatorSet()
        val animations: MutableList<Animator> = mutableListOf()

        if (expanded) {
            createExpandAnimation(child, dependency as FloatingActionButton, isAnimating, animations)
        } else {
            createCollapseAnimation(child, dependency as FloatingActionButton, animations)
        }
        // Visibility is set in the listener rather than up front. On expand the child becomes
        // visible as the fade-in starts, and on collapse it is hidden only after the fade-out has
        // finished.
        return AnimatorSet().apply {
            playTogether(animations)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    if (expanded) {
                        child.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animator: Animator) {
                    if (!expanded) {
                        child.visibility = View.INVISIBLE
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationRepeat(animator: Animator) {
                }
            })
        }
    }

    private fun createExpandAnimation(child: FloatingActionButton, dependency: FloatingActionButton, currentlyAnimating: Boolean, animations: MutableList<Animator>) {
        val fabWidth = dependency.measuredWidth
        val dX = dependency.x
        val dY = dependency.y
        // The child is reset to the collapsed pose at the anchor only when no animation is
        // running. If the state flips mid-animation, the new animator starts from the current
        // values and avoids a visible jump.
        if (!currentlyAnimating) {
            child.alpha = 0f
            child.scaleX = INIT_VAL
            child.scaleY = INIT_VAL
            child.x = dX
            child.y = dY
        }
        // Offsets scale with the anchor's width. With a width of 100 and the anchor at (500, 800),
        // fabMove goes to (400, 750), fabInfo to (500, 690) and fabRemove to (600, 750), an arc
        // above the anchor. Any other id stays on the anchor.
        val narrowPosition: PointF = when (child.id) {
            R.id.fabMove -> PointF(
                dX - fabWidth * 1.0f,
                dY - fabWidth * 0.5f
            )
            R.id.fabInfo -> PointF(
                dX,
                dY - fabWidth * 1.1f
            )
            R.id.fabRemove -> PointF(
                dX + fabWidth * 1.0f,
                dY - fabWidth * 0.5f
            )
            else -> PointF(dX, dY)
        }
        val animator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
            child,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f),
            PropertyValuesHolder.ofFloat(View.X, narrowPosition.x),
            PropertyValuesHolder.ofFloat(View.Y, narrowPosition.y),
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Z, ELEVATION)
        )
        animator.duration = EXPAND_DURATION
        animator.startDelay = EXPAND_DELAY
        animations.add(animator)
    }


    /**
     * Collapse mirrors expand, ending at the anchor's current x and y with elevation 0. It does
     * not reset any starting values and always animates from wherever the child is.
     */
    private fun createCollapseAnimation(child: FloatingActionButton, dependency: FloatingActionButton, animations: MutableList<Animator>) {
        val animator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
            child,
            PropertyValuesHolder.ofFloat(View.SCALE_X, INIT_VAL),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, INIT_VAL),
            PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f),
            PropertyValuesHolder.ofFloat(View.X, dependency.x),
            PropertyValuesHolder.ofFloat(View.Y, dependency.y),
            PropertyValuesHolder.ofFloat(View.TRANSLATION_Z, 0.0f)
        )
        animator.duration = COLLAPSE_DURATION
        animator.startDelay = COLLAPSE_DELAY
        animations.add(animator)
    }


}
