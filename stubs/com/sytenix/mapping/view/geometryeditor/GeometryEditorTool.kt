// Stand-in for the map SDK's GeometryEditorTool.
package com.sytenix.mapping.view.geometryeditor

import com.sytenix.internal.jni.CoreGeometryEditorTool
import com.sytenix.internal.wrapping.WrappingFactory

public open class GeometryEditorTool internal constructor(internal val coreGeometryEditorTool: CoreGeometryEditorTool) {
    internal companion object Factory : WrappingFactory<CoreGeometryEditorTool, GeometryEditorTool>(::GeometryEditorTool)
}
