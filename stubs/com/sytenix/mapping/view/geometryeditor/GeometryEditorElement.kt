// Stand-in for the map SDK's GeometryEditorElement.
package com.sytenix.mapping.view.geometryeditor

import com.sytenix.internal.jni.CoreGeometryEditorElement
import com.sytenix.internal.wrapping.WrappingFactory

public open class GeometryEditorElement internal constructor(internal val coreGeometryEditorElement: CoreGeometryEditorElement) {
    internal companion object Factory : WrappingFactory<CoreGeometryEditorElement, GeometryEditorElement>(::GeometryEditorElement)
}
