/*
 * Stand-in for the app's two SignalR hubs (/orghub, /dispatch) until their own parts serve them: accepts their
 * WebSocket connection for a signed-in pilot and answers the SignalR handshake, so that sign-in goes on; sends
 * nothing else.
 */
package server

class HubsAccept(private val server: Server) : Part {
    override fun accept(socket: Socket): Boolean {
        if (socket.request.path !in listOf("/orghub", "/dispatch") || server.session(socket.request) == null) return false
        socket.onText = { if (it.startsWith("{\"protocol\"")) socket.send("{}\u001e") }
        return true
    }
}
