package com.selbenex.pilotkit.ui.compose

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.selbenex.pilotkit.ui.AbstractDialog

/**
 * A dialog whose whole content is [ComposeContent]. width and height are dimen resource IDs or
 * MATCH_PARENT / WRAP_CONTENT, as in [AbstractDialog].
 */
abstract class AbstractComposeDialog(
    width: Int,
    height: Int
) : AbstractDialog(widthId = width, heightId = height) {

    @Composable
    abstract fun ComposeContent()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base call sizes the window; it inflates nothing because no layout is given.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { ComposeContent() }
        }
    }
}
