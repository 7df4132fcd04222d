// Stand-in for the map SDK's UtilityAssetType.
package com.sytenix.utilitynetworks

import com.sytenix.internal.jni.CoreUtilityAssetType
import com.sytenix.internal.wrapping.WrappingFactory

public open class UtilityAssetType internal constructor(internal val coreUtilityAssetType: CoreUtilityAssetType) {
    internal companion object Factory : WrappingFactory<CoreUtilityAssetType, UtilityAssetType>(::UtilityAssetType)
}
