/*
 * Stand-in for the host of the app's APKs, apps.example (BaseAppInstallService's download): the files of the
 * folder that the "apps" settings name, by their names.
 */
package server

class Apps(private val server: Server) : Part {

    override fun answer(request: Request): Response? {
        if (request.host != "apps.example" || request.method != "GET") return null
        val name = request.path.removePrefix("/")
        val file = Server.file(server.settings.getAsJsonObject("apps").get("folder").asString).resolve(name)
        if (name.contains("/") || !file.isFile) return Response(404, "Not found", "text/plain")
        return Response(200, file.readBytes(), "application/vnd.android.package-archive")
    }
}
