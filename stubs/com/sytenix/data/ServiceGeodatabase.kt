// Stand-in for the map SDK's service geodatabase: the tables of a feature service, by layer id. The stand-in has no
// service to describe, so it has no service info.
package com.sytenix.data

import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.arcgisservices.ArcGISFeatureServiceInfo
import com.sytenix.internal.jni.CoreServiceGeodatabase
import com.sytenix.internal.wrapping.WrappingFactory

public class ServiceGeodatabase internal constructor(internal val coreServiceGeodatabase: CoreServiceGeodatabase) :
    Loadable by LoadableImplWithCore(coreServiceGeodatabase) {

    public constructor(url: String?) : this(CoreServiceGeodatabase().also { it.url = url })

    init {
        coreServiceGeodatabase.owner = this
    }

    private val tables = mutableMapOf<Long, ServiceFeatureTable>()

    public val url: String? get() = coreServiceGeodatabase.url

    public val serviceInfo: ArcGISFeatureServiceInfo? get() = null

    /** The table of a layer of the service, made once per layer id. */
    public fun getTable(layerId: Long): ServiceFeatureTable? =
        url?.let { tables.getOrPut(layerId) { ServiceFeatureTable("${it.trimEnd('/')}/$layerId") } }

    internal companion object Factory :
        WrappingFactory<CoreServiceGeodatabase, ServiceGeodatabase>({ it.owner as? ServiceGeodatabase ?: ServiceGeodatabase(it) })
}
