package com.selbenex.pilotcore.model.streaming

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.streaming.messages.BettyRequest
import com.selbenex.pilotcore.model.streaming.messages.BettyResponse
import com.selbenex.pilotkit.service.system.Serializer
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
  Simple [WebSocketListener] that sends [BettyRequest]s and emits the matching [BettyResponse]s.
*/
class BettyListener : WebSocketListener(), PilotCoreComponent {

  // BettyListener
  private val connected: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
  private val failure = PublishRelay.create<Unit>()
  private val requestTimeoutMS: Long = 30_000L  // How long we wait before we give up on a message transaction.
  private val serializer: Serializer = getKoin().rootScope.get()
  private var defaultSocket: WebSocket? = null
  private var openedAt: Date? = null
  private val transactions = ConcurrentHashMap<String, ObservableEmitter<BettyResponse>>()
  val onFailure: Observable<Unit> = failure
  var completeOnConnection: CompletableEmitter? = null


  override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
    log.d("Fx onClosed(code: $code, reason: $reason)")
    super.onClosed(webSocket, code, reason)
    // Only a live connection is flipped to disconnected, which keeps repeated close callbacks from
    // emitting duplicates.
    if (connected.value == true) {
      openedAt = null
      connected.accept(false)
    }
  }


  override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
    log.e("Fx onFailure()", t)
    super.onFailure(webSocket, t, response)
    // failure is emitted only when a connection was open. A failure before onOpen reaches no
    // onFailure subscriber.
    if (connected.value == true) {
      openedAt = null
      connected.accept(false)
      failure.accept(Unit)
    } else {
      completeOnConnection?.tryOnError(t)
    }
  }


  override fun onMessage(webSocket: WebSocket, text: String) {
    super.onMessage(webSocket, text)
    // Every message is parsed as Success. The janus field decides whether it is treated as an
    // error.
    val msg = serializer.deserialize(BettyResponse.Success::class.java, text)
    if (msg != null) {
      // We want to retain the raw text, in case any handler wants to deserialize it in a sub-class
      // of BettyResponse.
      msg.rawText = text

      // We received a message, so we see if we have a transaction waiting for completion. If we
      // do, we simply emit our text message to the source.
      val transactionEmitter = msg.transaction?.let { transactions[it] }
      // The emitter stays mapped, so further responses for the same transaction are also
      // forwarded.
      if (transactionEmitter != null) {
        // If it is an error, we want to emit our error component of it.
        if (msg.janus == "error") {
          log.e("Received an error message from the streaming server: $text")
          // tryOnError does not throw if the subscriber has already gone.
          transactionEmitter.tryOnError(BettyException(msg))
        }
        // If it's any other value that we don't expect, we still pass it forward.
        else {
          transactionEmitter.onNext(msg)
        }
      } else if (msg.janus == "error") {
        log.e("Received an error from the streaming server (but not transaction was waiting): $text")
      } else {
        log.d("We received a message, however there was no waiting transaction to complete: ${msg.janus}")
      }
    } else {
      log.w("We received a message, however we could not deserialize its content")
    }
  }


  override fun onOpen(webSocket: WebSocket, response: Response) {
    super.onOpen(webSocket, response)
    openedAt = Date()
    connected.accept(true)
    // The emitter is completed on every open, not just the first one.
    completeOnConnection?.onComplete()
  }


  // region -- BettyListener

  fun setDefaultWebSocket(webSocket: WebSocket?) {
    defaultSocket = webSocket
  }


  fun send(request: BettyRequest, webSocket: WebSocket? = null): Observable<BettyResponse> {
    // Serialization must yield text, and a null result throws here.
    val payload = serializer.serialize(request)!!
    log.d("SENDING WEB SOCKET REQUEST ${request::class.java.simpleName}: $payload")
    // Whichever source emits first wins. With no response within requestTimeoutMS, the caller gets
    // a TimeoutException. The request is sent on each subscription.
    return Observable.ambArray(
      Observable.timer(requestTimeoutMS, TimeUnit.MILLISECONDS).flatMap {
        Observable.error<BettyResponse>(
          TimeoutException()
        )
      },
      Observable.create<BettyResponse> {
        // Without an explicit socket, setDefaultWebSocket must have been called first, or this
        // throws.
        transactions[request.transaction] = it
        it.setCancellable { transactions.remove(request.transaction, it) }
        (webSocket ?: defaultSocket!!).send(payload)
      }
    )
  }

  // endregion


}
