// Generated stand-in for the map SDK's Item.
package com.sytenix.mapping

import com.sytenix.internal.jni.CoreItem
import com.sytenix.internal.wrapping.WrappingFactory

public open class Item internal constructor(internal val coreItem: CoreItem) {
    internal companion object Factory : WrappingFactory<CoreItem, Item>(::Item)
}
