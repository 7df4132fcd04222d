/*
 * Stand-in for the organizations' S3 buckets at {orgId}.s3.amazonaws.com, which the app reads through its local HTTP
 * server's /aws handler (AwsHandler) with URLs that the ops hub signs ([sign]). An object is the file at
 * {folder}/{orgId}/{key} of the "bucket" settings; a URL whose signature is wrong or whose time is up is refused.
 */
package server

import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class Bucket(private val server: Server) : Part {

    override fun answer(request: Request): Response? {
        if (!request.host.endsWith(".s3.amazonaws.com") || request.method != "GET") return null
        val bucket = request.host.removeSuffix(".s3.amazonaws.com")
        val key = request.path.removePrefix("/")
        val expires = request.query["Expires"]?.toLongOrNull()
        if (expires == null || request.query["Signature"] != signature(server, bucket, key, expires)) return denied("SignatureDoesNotMatch")
        if (expires < System.currentTimeMillis() / 1000) return denied("Request has expired")
        val file = Server.file(server.settings.getAsJsonObject("bucket").get("folder").asString).resolve("$bucket/$key")
        if (key.split("/").any { it == ".." } || !file.isFile) return Response(404, "<Error><Code>NoSuchKey</Code></Error>", "application/xml")
        return Response(200, file.readBytes(), TYPES[file.extension.lowercase()] ?: "application/octet-stream")
    }

    private fun denied(message: String) = Response(403, "<Error><Code>AccessDenied</Code><Message>$message</Message></Error>", "application/xml")

    companion object {
        private val TYPES = mapOf("png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "xml" to "application/xml")

        /** A URL of the object [key] in [bucket] that is good for [seconds] (what the ops hub's signed tile URL gives). */
        fun sign(server: Server, bucket: String, key: String, seconds: Long = 3600): String {
            val expires = System.currentTimeMillis() / 1000 + seconds
            return "https://$bucket.s3.amazonaws.com/$key?Expires=$expires&Signature=${signature(server, bucket, key, expires)}"
        }

        private fun signature(server: Server, bucket: String, key: String, expires: Long): String {
            val secret = server.settings.getAsJsonObject("bucket").get("secret").asString
            val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal("GET\n$bucket/$key\n$expires".toByteArray()))
        }
    }
}
