// Stand-in for the map SDK's native element of a snap source (the layer or graphics overlay that is snapped to).
package com.sytenix.mapping.view.geometryeditor

import com.sytenix.internal.coreextensions.getCoreElement
import com.sytenix.internal.jni.CoreElement

internal fun SnapSource.getCoreElement(): CoreElement = getCoreElement(this)
