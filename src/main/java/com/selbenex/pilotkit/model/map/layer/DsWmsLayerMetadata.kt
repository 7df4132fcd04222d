/*
 * Plain value naming one WMS layer, its service URL and parent layer.
 */
package com.selbenex.pilotkit.model.map.layer

data class DsWmsLayerMetadata(
	val id: String,
	val name: String,
	val url: String,
	val parentLayerId: String
)
