// Stand-in for the map SDK's KML states and events of KML datasets and tours.
package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKmlRefreshStatus
import com.sytenix.internal.jni.CoreKmlTourStatus

public class KmlDatasetKmlNetworkLinkMessageReceived internal constructor(public val networkLink: KmlNetworkLink, public val message: String)

public class KmlDatasetKmlNodeBalloonVisibilityChanged internal constructor(public val node: KmlNode, public val isVisible: Boolean)

public class KmlDatasetKmlNodeRefreshStatusChanged internal constructor(public val node: KmlNode, public val refreshStatus: KmlRefreshStatus)

public sealed class KmlRefreshStatus {
    public object None : KmlRefreshStatus()
    public object InProgress : KmlRefreshStatus()
    public object Completed : KmlRefreshStatus()
    public class Failed(public val error: Throwable?) : KmlRefreshStatus()

    internal companion object Factory {
        fun convertToPublic(core: CoreKmlRefreshStatus?, error: Throwable?): KmlRefreshStatus = when (core) {
            CoreKmlRefreshStatus.INPROGRESS -> InProgress
            CoreKmlRefreshStatus.COMPLETED -> Completed
            CoreKmlRefreshStatus.FAILED -> Failed(error)
            else -> None
        }
    }
}

public sealed class KmlTourStatus(private val index: Int) {
    public object NOTINITIALIZED : KmlTourStatus(0)
    public object INITIALIZING : KmlTourStatus(1)
    public object INITIALIZED : KmlTourStatus(2)
    public object PLAYING : KmlTourStatus(3)
    public object PAUSED : KmlTourStatus(4)
    public object COMPLETED : KmlTourStatus(5)

    internal companion object Factory {
        private val values by lazy { listOf(NOTINITIALIZED, INITIALIZING, INITIALIZED, PLAYING, PAUSED, COMPLETED) }
        fun convertToPublic(core: CoreKmlTourStatus?): KmlTourStatus = values[(core?.ordinal ?: 0) % values.size]
    }
}
