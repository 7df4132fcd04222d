/*
 * Supplies Moshi with a write-only adapter for BettyRequest and its listed subclasses. toJson
 * first writes the shared envelope fields, skipping null ids and a null plugin. It then switches
 * on the subclass to write its body, jsep or candidate through Moshi adapters for those message
 * types. Reading never parses anything and yields BettyRequest.Unknown.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.rawType
import java.lang.reflect.Type

object BettyRequestAdapterFactory : JsonAdapter.Factory {
    /**
     * Moshi calls this for each requested type. Returning null lets the next factory try, which
     * happens for any annotated use and for any raw type outside requestClasses, including
     * Unknown's own class.
     */
    override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? {
        val requestClasses =
            listOf(
                BettyRequest::class.java,
                BettyRequest.CreateRoom::class.java,
                BettyRequest.AttachVideoPlugin::class.java,
                BettyRequest.JoinAndPublish::class.java,
                BettyRequest.JoinVideoRoom::class.java,
                BettyRequest.KeepAlive::class.java,
                BettyRequest.ListParticipants::class.java,
                BettyRequest.CreateSession::class.java,
                BettyRequest.StartInboundVideoStream::class.java,
                BettyRequest.TrickleCandidate::class.java
            )
        return if (annotations.isNotEmpty()) null else if (type.rawType !in requestClasses) null else BettyRequestAdapter(moshi)
    }

    /**
     * Holds one adapter per body type, looked up from moshi once when this adapter is built; each
     * create call for a matching type builds a new set.
     */
    private class BettyRequestAdapter(moshi: Moshi) : JsonAdapter<BettyRequest>() {
        private val candidateAdapter: JsonAdapter<CandidateMessageBody> = moshi.adapter(CandidateMessageBody::class.java)
        private val roomAdapter: JsonAdapter<CreateRoomMessageBody> = moshi.adapter(CreateRoomMessageBody::class.java)
        private val joinConfigureAdapter: JsonAdapter<JoinAndConfigureMessageBody> = moshi.adapter(JoinAndConfigureMessageBody::class.java)
        private val joinAdapter: JsonAdapter<JoinVideoRoomMessageBody> = moshi.adapter(JoinVideoRoomMessageBody::class.java)
        private val jsepAdapter: JsonAdapter<JsepMessage> = moshi.adapter(JsepMessage::class.java)
        private val listParticipantsAdapter: JsonAdapter<ListParticipantsMessageBody> = moshi.adapter(ListParticipantsMessageBody::class.java)
        private val startAdapter: JsonAdapter<StartMessageBody> = moshi.adapter(StartMessageBody::class.java)

        /**
         * Returns Unknown for any input without reading from the reader.
         */
        override fun fromJson(reader: JsonReader): BettyRequest = BettyRequest.Unknown

        override fun toJson(writer: JsonWriter, request: BettyRequest?) {
            // A null request is written as JSON null rather than throwing.
            if (request == null) {
                writer.nullValue()
                return
            }
            writer.beginObject()

            // write generic fields
            writer.name("janus")
            writer.value(request.janus)
            writer.name("token")
            writer.value(request.token)
            writer.name("transaction")
            writer.value(request.transaction)
            // session_id, plugin and handle_id are written only when non-null. A KeepAlive(7, "t")
            // yields {"janus":"keepalive","token":"t","transaction":<random>,"session_id":7} with
            // no handle_id.
            request.session_id?.run {
                writer.name("session_id")
                writer.value(this)
            }
            request.plugin?.run {
                writer.name("plugin")
                writer.value(this)
            }
            request.handle_id?.run {
                writer.name("handle_id")
                writer.value(this)
            }

            //write specific fields
            when (request) {
                is BettyRequest.CreateRoom -> {
                    // Each subclass of BettyRequest has a branch in this when. A new subclass
                    // needs a branch here and, to get this adapter at all, an entry in
                    // requestClasses.
                    writer.name("body")
                    roomAdapter.toJson(writer, request.body)
                }

                is BettyRequest.JoinAndPublish -> {
                    // JoinAndPublish writes jsep before body, so its object ends with
                    // ..."jsep":{...},"body":{...}.
                    writer.name("jsep")
                    jsepAdapter.toJson(writer, request.jsep)
                    writer.name("body")
                    joinConfigureAdapter.toJson(writer, request.body)
                }

                is BettyRequest.JoinVideoRoom -> {
                    writer.name("body")
                    joinAdapter.toJson(writer, request.body)
                }

                is BettyRequest.ListParticipants -> {
                    writer.name("body")
                    listParticipantsAdapter.toJson(writer, request.body)
                }

                is BettyRequest.StartInboundVideoStream -> {
                    writer.name("jsep")
                    jsepAdapter.toJson(writer, request.jsep)
                    writer.name("body")
                    startAdapter.toJson(writer, request.body)
                }

                is BettyRequest.TrickleCandidate -> {
                    // The candidate is written under "candidate", not "body".
                    writer.name("candidate")
                    candidateAdapter.toJson(writer, request.candidate)
                }

                is BettyRequest.Unknown,
                is BettyRequest.CreateSession,
                is BettyRequest.AttachVideoPlugin,
                is BettyRequest.KeepAlive -> { /*do nothing*/
                }
            }

            // Unknown, CreateSession, AttachVideoPlugin and KeepAlive add nothing, so their object
            // closes right after the envelope fields.
            writer.endObject()
        }
    }
}
