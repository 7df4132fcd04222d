// Stand-in for the map SDK's popup sources: what defines popups of a table or layer (the stand-in has no definitions).
package com.sytenix.mapping.popup

public interface PopupSource {
    public var popupDefinition: PopupDefinition?
    public var isPopupEnabled: Boolean
}

internal class PopupSourceImpl(@Suppress("unused") private val core: Any?) : PopupSource {
    override var popupDefinition: PopupDefinition? = null
    override var isPopupEnabled: Boolean = true
}
