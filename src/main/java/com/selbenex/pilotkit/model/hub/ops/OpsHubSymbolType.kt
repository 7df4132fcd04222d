/*
 * Lists the geometry kinds a hub symbol can take, including NONE.
 */
package com.selbenex.pilotkit.model.hub.ops

enum class OpsHubSymbolType {
    POINT, POLYLINE, POLYGON, NONE
}
