// Generated stand-in for the map SDK's LoadStatus.
package com.sytenix

import com.sytenix.internal.jni.CoreLoadStatus

public enum class LoadStatus {
    FailedToLoad, Loaded, Loading, NotLoaded;

    internal val coreLoadStatus: CoreLoadStatus get() = CoreLoadStatus.values()[ordinal % CoreLoadStatus.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreLoadStatus?): LoadStatus = values()[(core?.ordinal ?: 0) % values().size]
    }
}
