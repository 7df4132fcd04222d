// Stand-in for the map SDK's label definitions, read from their JSON (the text symbol and placement are kept).
package com.sytenix.mapping.labeling

import com.sytenix.Color
import com.sytenix.mapping.symbology.TextSymbol
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

public class LabelDefinition(
    public var textSymbol: TextSymbol? = null,
    public var expression: String = ""
) {
    public var deconflictionStrategy: LabelDeconflictionStrategy = LabelDeconflictionStrategy.Static
    public var minScale: Double = 0.0
    public var maxScale: Double = 0.0
    public var whereClause: String? = null

    public companion object {
        /**
         * Reads a label definition from its JSON: "labelExpressionInfo.expression", "where", scales and the
         * "symbol" (colour as [r,g,b,a], size, halo).
         */
        public fun fromJsonOrNull(json: String): LabelDefinition? = runCatching {
            val o = Json.parseToJsonElement(json).jsonObject
            val expression = (o["labelExpressionInfo"] as? JsonObject)?.get("expression")?.jsonPrimitive?.content
                ?: o["labelExpression"]?.jsonPrimitive?.content ?: ""
            val symbol = (o["symbol"] as? JsonObject)?.let { s ->
                TextSymbol().apply {
                    color(s["color"])?.let { color = it }
                    s["font"]?.jsonObject?.get("size")?.jsonPrimitive?.doubleOrNull?.let { size = it.toFloat() }
                    haloColor = color(s["haloColor"])
                    s["haloSize"]?.jsonPrimitive?.doubleOrNull?.let { haloWidth = it.toFloat() }
                }
            }
            LabelDefinition(symbol, expression).apply {
                whereClause = o["where"]?.jsonPrimitive?.content
                o["minScale"]?.jsonPrimitive?.doubleOrNull?.let { minScale = it }
                o["maxScale"]?.jsonPrimitive?.doubleOrNull?.let { maxScale = it }
            }
        }.getOrNull()

        private fun color(element: kotlinx.serialization.json.JsonElement?): Color? = runCatching {
            val c = element!!.jsonArray.map { it.jsonPrimitive.intOrNull ?: 0 }
            Color(((c.getOrElse(3) { 255 } and 0xff) shl 24) or ((c[0] and 0xff) shl 16) or ((c[1] and 0xff) shl 8) or (c[2] and 0xff))
        }.getOrNull()
    }
}
