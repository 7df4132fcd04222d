// Stand-in for the map SDK's portal: the stand-in has no portal service, so a search finds no items.
package com.sytenix.portal

import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.mapping.PortalItem

public class Portal(public val url: String, public val connection: Connection = Connection.Anonymous) :
    Loadable by LoadableImplWithCore(null) {

    public suspend fun findItems(queryParameters: PortalQueryParameters): Result<PortalQueryResultSet<PortalItem>> =
        Result.success(PortalQueryResultSet(emptyList(), queryParameters))

    public sealed class Connection {
        public object Anonymous : Connection()
        public object Authenticated : Connection()
    }
}

public class PortalQueryParameters(public val query: String = "", public val limit: Int = 10) {
    public companion object {
        public fun items(queryTypes: List<PortalItemType> = emptyList(), query: String = ""): PortalQueryParameters =
            PortalQueryParameters((listOf(query) + queryTypes.map { "type:\"${it.name}\"" }).filter { it.isNotEmpty() }.joinToString(" AND "))
    }
}

public class PortalQueryResultSet<T> internal constructor(public val results: List<T>, public val queryParameters: PortalQueryParameters)

public sealed class PortalItemType(internal val name: String) {
    public object FeatureService : PortalItemType("Feature Service")
    public object MapService : PortalItemType("Map Service")
    public object WebMap : PortalItemType("Web Map")
    public object VectorTileService : PortalItemType("Vector Tile Service")
}
