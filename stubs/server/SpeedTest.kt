/*
 * Stand-in for the speed test host speed.cloudflare.com (SpeedTestViewModel opens it in a browser tab): the page,
 * which times a download and an upload of the asked sizes against this host and shows the rates, and its two
 * calls: /__down?bytes=N answers N bytes, /__up takes a body and answers how many bytes came.
 */
package server

class SpeedTest : Part {

    override fun answer(request: Request): Response? {
        if (request.host != "speed.cloudflare.com") return null
        return when (request.path) {
            "/" -> Response(200, PAGE, "text/html")
            "/__down" -> Response(200, ByteArray(request.query["bytes"]?.toIntOrNull()?.coerceIn(0, 100 shl 20) ?: 0), "application/octet-stream")
            "/__up" -> Response(200, """{"bytes":${request.body.size}}""")
            else -> null
        }
    }

    private companion object {
        const val PAGE = """<!DOCTYPE html>
<html><head><title>Speed test</title></head><body><h1>Speed test</h1><p id="result">Measuring...</p><script>
async function rate(run, bytes) { const start = performance.now(); await run(bytes); return bytes * 8 / ((performance.now() - start) / 1000) / 1e6; }
(async () => {
  const bytes = 10000000;
  const down = await rate(n => fetch('/__down?bytes=' + n).then(r => r.arrayBuffer()), bytes);
  const up = await rate(n => fetch('/__up', {method: 'POST', body: new Uint8Array(n)}), bytes);
  document.getElementById('result').textContent = 'Download ' + down.toFixed(1) + ' Mbps, upload ' + up.toFixed(1) + ' Mbps';
})();
</script></body></html>"""
    }
}
