/*
 * Names the kinds of map marker, from drag and resize handles to DSR waypoints and sites.
 */
package com.selbenex.pilotkit.model.map.marker

enum class MarkerType {
    Drag,
    Blank,
    Polygon,
    Home,
    Resize,
    ResizeHorizontal,
    ResizeVertical,
    Plus,
    DsrWaypoint,
    DsrSite
}
