/*
 * Inflates one row binding and binds the same holder to two nodes in turn, as a list does when it
 * reuses a row. The first node has a left action and the second has none.
 */
package com.selbenex.pilotkit.ui.setting

import android.app.Application
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.databinding.ItemSettingMultiactionBinding
import com.selbenex.pilotkit.model.setting.BaseMultiActionSettingNode
import com.selbenex.pilotkit.model.setting.type.ImageAction
import com.selbenex.pilotkit.model.ui.resource.StringResource
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A multi-action setting row offers its node's left action, and a recycled row bound to a node without one offers none.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MultiActionViewHolderTest {

    @Test
    fun aRecycledRowDropsTheLeftActionOfItsPreviousNode() {
        val binding = ItemSettingMultiactionBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()))
        val holder = MultiActionViewHolder(binding)
        // Both nodes share the same flags and an empty action list, so the left action is the only
        // difference between the two binds.
        fun node(id: String, leftAction: ImageAction?) =
            BaseMultiActionSettingNode(id, StringResource(id), false, true, leftAction, emptyList())

        holder.bind(node("first", ImageAction("delete", R.drawable.ic_action_delete) {}))
        assertTrue(binding.leftActionButton.isVisible)

        holder.bind(node("second", null))
        // The second bind must hide the button the first bind showed. A holder that only ever
        // shows the button when an action exists would leave it visible here.
        assertFalse(binding.leftActionButton.isVisible)
    }
}
