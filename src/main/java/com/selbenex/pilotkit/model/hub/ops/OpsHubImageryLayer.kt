/*
 * Links imagery layer metadata into a tree through children and parent.
 */
package com.selbenex.pilotkit.model.hub.ops

interface OpsHubImageryLayer: OpsHubImageryLayerMetadata {
    val children: List<OpsHubImageryLayer>
    val parent: OpsHubImageryLayer?
    val isFolder: Boolean
}
