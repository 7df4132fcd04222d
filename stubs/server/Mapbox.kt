/*
 * Stand-in for Mapbox's style tiles at api.mapbox.com (MapboxLayerCapableDelegate's WMTS layers): a style's WMTS
 * capabilities, written for the asked user and style, and its 256-pixel tiles, the files
 * {folder}/{style}/{z}/{x}/{y}.png of the "mapbox" settings.
 */
package server

class Mapbox(private val server: Server) : Part {

    override fun answer(request: Request): Response? {
        if (request.host != "api.mapbox.com" || !request.path.startsWith("/styles/v1/")) return null
        val parts = request.path.removePrefix("/styles/v1/").split("/")
        if (parts.size == 3 && parts[2] == "wmts") return Response(200, capabilities(parts[0], parts[1], request.query["access_token"].orEmpty()), "application/xml")
        // Only 256-pixel tiles without @2x are served, from the style's folder whatever the user,
        // and the access token is never checked; Mapbox also serves 512 and @2x tiles and refuses
        // a wrong token.
        if (parts.size != 7 || parts[2] != "tiles" || parts[3] != "256" || parts.drop(4).any { it.toIntOrNull() == null }) return Response(404)
        val file = Server.file(server.settings.getAsJsonObject("mapbox").get("folder").asString)
            .resolve("${parts[1]}/${parts[4]}/${parts[5]}/${parts[6]}.png")
        return if (file.isFile) Response(200, file.readBytes(), "image/png") else Response(404)
    }

    /** One layer in Web Mercator (the well-known GoogleMapsCompatible matrix set), zoom 0 to 22. */
    private fun capabilities(user: String, style: String, token: String): String {
        val matrices = (0..22).joinToString("") { z ->
            """<TileMatrix><ows:Identifier>$z</ows:Identifier><ScaleDenominator>${559082264.0287178 / (1 shl z)}</ScaleDenominator>""" +
                """<TopLeftCorner>-20037508.3427892 20037508.3427892</TopLeftCorner><TileWidth>256</TileWidth><TileHeight>256</TileHeight>""" +
                """<MatrixWidth>${1 shl z}</MatrixWidth><MatrixHeight>${1 shl z}</MatrixHeight></TileMatrix>"""
        }
        return """<?xml version="1.0" encoding="UTF-8"?>
<Capabilities xmlns="http://www.opengis.net/wmts/1.0" xmlns:ows="http://www.opengis.net/ows/1.1" version="1.0.0"><Contents>
<Layer><ows:Title>$style</ows:Title><ows:Identifier>$style</ows:Identifier><Style isDefault="true"><ows:Identifier>default</ows:Identifier></Style>
<Format>image/png</Format><TileMatrixSetLink><TileMatrixSet>GoogleMapsCompatible</TileMatrixSet></TileMatrixSetLink>
<ResourceURL format="image/png" resourceType="tile" template="https://api.mapbox.com/styles/v1/$user/$style/tiles/256/{TileMatrix}/{TileCol}/{TileRow}?access_token=$token"/></Layer>
<TileMatrixSet><ows:Identifier>GoogleMapsCompatible</ows:Identifier><ows:SupportedCRS>urn:ogc:def:crs:EPSG::3857</ows:SupportedCRS>$matrices</TileMatrixSet>
</Contents></Capabilities>"""
    }
}
