/*
 * Stand-in for the evidence service that the media plugin uploads to (PrepareApi, UploadApi): the Keycloak token
 * exchange that turns a signed-in pilot's token into an evidence token, and on the agency's domain (the "evidence"
 * settings' domain, which the pilot's user info names) its categories, the drone as a registered device, the evidence
 * id pattern and the multi-part upload: a manifest, blocks checked against their SHA-256 sums, and completion, which
 * keeps the case in the settings' folder ({requestId}/manifest.xml and the joined file, named by its content id).
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.netty.buffer.Unpooled
import io.netty.handler.codec.http.DefaultFullHttpRequest
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.codec.http.multipart.Attribute
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory
import io.netty.handler.codec.http.multipart.FileUpload
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class Evidence(private val server: Server) : Part {

    private class Upload(val manifest: String) {
        val blocks = ConcurrentHashMap<Int, ByteArray>()
    }

    private val settings = server.settings.getAsJsonObject("evidence")
    private val tokens = ConcurrentHashMap<String, String>()
    private val devices = ConcurrentHashMap<String, String>()
    private val uploads = ConcurrentHashMap<String, Upload>()

    override fun answer(request: Request): Response? {
        if (request.method == "POST" && request.path.matches(Regex("/realms/[^/]+/protocol/openid-connect/token"))) {
            val form = form(request)
            if (form["grant_type"] != "urn:ietf:params:oauth:grant-type:token-exchange" || form["requested_issuer"] != "axon-mobile") return null
            val session = server.sessions[form["subject_token"]]?.takeIf { it.expiresAt > System.currentTimeMillis() }
                ?: return Response(400, """{"error":"invalid_token"}""")
            val token = UUID.randomUUID().toString()
            tokens[token] = session.email
            // A success reply here carries only access_token and token_type, while the OAuth token
            // exchange standard also requires issued_token_type in it; this stub leaves that field
            // out.
            return Response(200, """{"access_token":"$token","token_type":"Bearer"}""")
        }
        if (request.host != settings.get("domain").asString.substringBefore(':')) return null
        if (request.header("authorization")?.removePrefix("Bearer ")?.let(tokens::containsKey) != true) return Response(401, """{"errors":[{"status":"401"}]}""")
        val path = request.path.split("/")
        return when {
            request.path.endsWith("/categories") -> Response(200, JsonObject().apply {
                add("data", JsonArray().apply {
                    settings.getAsJsonArray("categories").forEach { name -> add(JsonObject().apply { add("attributes", JsonObject().apply { add("name", name) }) }) }
                })
            }.toString())
            request.path.endsWith("/validation-pattern") -> Response(200, JsonObject().apply { add("data", settings.get("idPattern")) }.toString())
            request.method == "GET" && path.size == 8 && path[5] == "devices" && path[6] == "serial" ->
                devices[path[7]]?.let { Response(200, """{"data":{"id":"$it"}}""") } ?: Response(404, """{"errors":[{"status":"404"}]}""")
            request.method == "POST" && request.path.endsWith("/devices") -> {
                val serial = JsonParser.parseString(request.text).asJsonObject.getAsJsonObject("data").getAsJsonObject("attributes").get("serial").asString
                Response(200, """{"data":{"id":"${devices.getOrPut(serial) { UUID.randomUUID().toString() }}"}}""")
            }
            request.path == "/index.aspx" && request.query["class"] == "Ingest" -> ingest(request)
            else -> Response(404)
        }
    }

    private fun ingest(request: Request): Response {
        val form = form(request)
        return when (request.query["action"]) {
            "initupload" -> {
                val manifest = form["manifest_b64enc"]?.let { runCatching { String(Base64.getMimeDecoder().decode(it)) }.getOrNull() }
                    ?.takeIf { it.contains("<manifest") } ?: return ingested(1, "manifest_b64enc is no manifest")
                val id = UUID.randomUUID().toString()
                uploads[id] = Upload(manifest)
                val parts = settings.getAsJsonObject("blockSize")
                ingested(0, "", """[{"id":"$id","parts":{"max_size":${parts.get("max")},"min_size":${parts.get("min")}}}]""")
            }
            "uploadpart" -> {
                val upload = uploads[form["request_id"]] ?: return ingested(2, "no such request")
                val block = blocks.get()?.takeIf { form["block_checksum_alg"] == "sha2" } ?: return ingested(3, "no file stream")
                val sum = MessageDigest.getInstance("SHA-256").digest(block).joinToString("") { "%02x".format(it) }
                if (sum != form["block_checksum"]) return ingested(4, "block checksum does not match")
                upload.blocks[form["file_block_number"]?.toIntOrNull() ?: return ingested(5, "no block number")] = block
                ingested(0, "")
            }
            "completeupload" -> {
                val id = form["request_id"]
                val upload = uploads[id] ?: return ingested(2, "no such request")
                if (upload.blocks.keys != (0 until upload.blocks.size).toSet()) return ingested(6, "blocks are missing")
                val folder = Server.file(settings.get("folder").asString).resolve(id!!).apply { mkdirs() }
                folder.resolve("manifest.xml").writeText(upload.manifest)
                fun element(name: String) = Regex("<$name>([^<]*)</$name>").find(upload.manifest)?.groupValues?.get(1).orEmpty()
                if (upload.blocks.values.sumOf { it.size }.toString() != element("file_size")) return ingested(7, "file size does not match")
                val name = element("source_file_id").replace(Regex("[^A-Za-z0-9._-]"), "_") + "." + element("content_type_mime").substringAfter('/')
                folder.resolve(name).outputStream().use { out -> (0 until upload.blocks.size).forEach { out.write(upload.blocks[it]!!) } }
                uploads.remove(id)
                ingested(0, "")
            }
            else -> Response(404)
        }
    }

    /** The service's answer: {"xml":{"ingest":{"multipartfile":{...}}}} with its error code (0: none). */
    private fun ingested(code: Int, message: String, request: String? = null) = Response(200,
        """{"xml":{"ingest":{"multipartfile":{${request?.let { "\"request\":$it," } ?: ""}"error":{"code":$code,"message":"$message"}}}}}""")

    /** The file stream of the last multi-part form that [form] read (on this thread). */
    private val blocks = ThreadLocal<ByteArray?>()

    /** The fields of a URL-encoded or multi-part form body. */
    private fun form(request: Request): Map<String, String> {
        blocks.set(null)
        val netty = DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, "/", Unpooled.wrappedBuffer(request.body))
        request.headers.forEach { (name, value) -> netty.headers().set(name, value) }
        val decoder = HttpPostRequestDecoder(DefaultHttpDataFactory(false), netty)
        try {
            return decoder.bodyHttpDatas.mapNotNull { data ->
                when (data) {
                    is FileUpload -> null.also { blocks.set(data.get()) }
                    is Attribute -> data.name to data.value
                    else -> null
                }
            }.toMap()
        } finally {
            decoder.destroy()
            netty.release()
        }
    }
}
