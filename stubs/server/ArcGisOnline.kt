/*
 * Stand-in for ArcGIS Online's tiled map services (server.arcgisonline.com, services.arcgisonline.com: the basemaps'
 * ArcGISTiledLayer URLs, whose tiles the map engine takes offline): each service's tile {z}/{y}/{x} is a 256-pixel
 * PNG of one plain colour.
 */
package server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

class ArcGisOnline : Part {

    private val tile = ByteArrayOutputStream().also { out ->
        ImageIO.write(BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB).apply { createGraphics().apply { color = Color.GRAY; fillRect(0, 0, 256, 256) } }, "png", out)
    }.toByteArray()

    override fun answer(request: Request): Response? {
        if (!request.host.endsWith("arcgisonline.com")) return null
        val parts = request.path.lowercase().split("/")
        val at = parts.indexOf("tile")
        return if (parts.getOrNull(at - 1) == "mapserver" && parts.size == at + 4 && parts.drop(at + 1).all { it.toIntOrNull() != null }) Response(200, tile, "image/png") else Response(404)
    }
}
