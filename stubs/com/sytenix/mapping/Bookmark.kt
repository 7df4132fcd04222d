// Stand-in for the map SDK's Bookmark.
package com.sytenix.mapping

import com.sytenix.internal.jni.CoreBookmark
import com.sytenix.internal.wrapping.WrappingFactory

/**
 * Exposes no name or viewpoint, unlike the SDK's class.
 */
public open class Bookmark internal constructor(internal val coreBookmark: CoreBookmark) {
    internal companion object Factory : WrappingFactory<CoreBookmark, Bookmark>(::Bookmark)
}
