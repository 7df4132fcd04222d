/*
 * Builds a Compose indication that draws a wrapped visual and also reports presses. The factory
 * hands each interaction source to a delegating node, which passes drawing on to the visual's own
 * node and, once attached, listens on the same source for presses.
 */
package com.selbenex.pilotkit.common.extension.compose

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.DelegatingNode
import kotlinx.coroutines.launch

/**
 * Draws [visual] and runs [onPress] each time the element is pressed.
 */
internal data class InteractiveIndication(
    private val visual: Indication,
    private val onPress: () -> Unit
) : IndicationNodeFactory {

    override fun create(interactionSource: InteractionSource): DelegatableNode =
        InteractiveIndicationNode(interactionSource, visual, onPress)
}

private class InteractiveIndicationNode(
    private val interactionSource: InteractionSource,
    visual: Indication,
    private val onPress: () -> Unit
) : DelegatingNode() {

    init {
        // Only node-based visuals, such as ripple(), can be drawn from here.
        (visual as? IndicationNodeFactory)?.let { delegate(it.create(interactionSource)) }
    }

    /**
     * Collection starts on attach because the node's coroutine scope can only be used while
     * attached; it is cancelled on detach, and a later attach starts a new one.
     */
    override fun onAttach() {
        coroutineScope.launch {
            // Release and Cancel are ignored, so onPress runs once per press, when it begins.
            interactionSource.interactions.collect { if (it is PressInteraction.Press) onPress() }
        }
    }
}
