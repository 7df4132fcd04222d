/*
 * Converts CreateRoomMessageBody to and from JSON objects whose names match its constructor
 * parameters, using four adapters taken once from the Moshi instance. fromJson matches names
 * through options and records in the bit mask mask0 which of the 19 fields appeared. When all 19
 * fields appeared it builds the object with the primary constructor; otherwise it uses Kotlin's
 * synthetic defaults constructor, so absent fields get the class defaults, such as a fresh random
 * room. That constructor is looked up by reflection once and cached in constructorRef, and toJson
 * writes all 19 fields in the order of options.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CreateRoomMessageBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateRoomMessageBody>() {
    /**
     * Position in this list is the index selectName returns, so the order must match both the when
     * branches in fromJson and the mask bits: "room" is index 0 and bit 0, and "videoorient_ext"
     * is index 18 and bit 18.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("room",
            "pin", "request", "audiocodec", "audiolevel_ext", "bitrate", "description",
            "fir_freq", "is_private", "notify_joining", "permanent", "playoutdelay_ext",
            "publishers", "record", "rec_dir", "transport_wide_cc_ext", "videocodec",
            "video_svc", "videoorient_ext")

    /**
     * Asking for the primitive class gives the adapter for unboxed long values; each adapter is
     * reused for every field of its type, e.g. stringAdapter serves pin, request, audiocodec,
     * description, rec_dir and videocodec.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "room")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "pin")

    /**
     * Serves all nine Boolean fields, from audiolevel_ext through videoorient_ext.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "audiolevel_ext")

    /**
     * Serves the three Int fields: bitrate, fir_freq and publishers.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "bitrate")

    @Volatile
    private var constructorRef: Constructor<CreateRoomMessageBody>? = null

    /**
     * The capacity 43 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 21 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("CreateRoomMessageBody").append(')') }

    /**
     * Reads one JSON object into a CreateRoomMessageBody; it throws if a known field holds JSON
     * null, ignores unknown names, and lets a repeated name overwrite the earlier value while its
     * mask bit stays cleared.
     */
    override fun fromJson(reader: JsonReader): CreateRoomMessageBody {
        // Primitive locals start at 0 or false rather than null because the reflective call below
        // unboxes them into primitive parameters, where a null would make newInstance fail; for an
        // absent field the placeholder is passed but the mask makes the constructor use the
        // declared default instead.
        var room: Long? = 0L
        var pin: String? = null
        var request: String? = null
        var audiocodec: String? = null
        var audiolevel_ext: Boolean? = false
        var bitrate: Int? = 0
        var description: String? = null
        var fir_freq: Int? = 0
        var is_private: Boolean? = false
        var notify_joining: Boolean? = false
        var permanent: Boolean? = false
        var playoutdelay_ext: Boolean? = false
        var publishers: Int? = 0
        var record: Boolean? = false
        var rec_dir: String? = null
        var transport_wide_cc_ext: Boolean? = false
        var videocodec: String? = null
        var video_svc: Boolean? = false
        var videoorient_ext: Boolean? = false
        // All 32 bits start set; reading field i clears bit i, so a bit still set at the end means
        // that field was absent and must take its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                     // room was null at index 0.
                    room = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("room", "room", reader)

                    // Clears bit 0 only: -1 and 0xfffffffe leaves every bit except the lowest.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                     // pin was null at index 1.
                    pin = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pin", "pin", reader)

                    // Clears bit 1; if only room and pin appear in the JSON, mask0 ends as
                    // 0xfffffffc, which differs from the all-present value checked below.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                     // request was null at index 2.
                    request = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("request", "request", reader)

                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                     // audiocodec was null at index 3.
                    audiocodec = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audiocodec",
                            "audiocodec", reader)

                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                     // audiolevel_ext was null at index 4.
                    audiolevel_ext = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("audiolevel_ext", "audiolevel_ext", reader)

                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                     // bitrate was null at index 5.
                    bitrate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bitrate",
                            "bitrate", reader)

                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                     // description was null at index 6.
                    description = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("description", "description", reader)

                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                     // fir_freq was null at index 7.
                    fir_freq = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fir_freq",
                            "fir_freq", reader)

                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                     // is_private was null at index 8.
                    is_private = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("is_private", "is_private", reader)

                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                     // notify_joining was null at index 9.
                    notify_joining = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("notify_joining", "notify_joining", reader)

                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                     // permanent was null at index 10.
                    permanent = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("permanent",
                            "permanent", reader)

                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                     // playoutdelay_ext was null at index 11.
                    playoutdelay_ext = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("playoutdelay_ext", "playoutdelay_ext", reader)

                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                     // publishers was null at index 12.
                    publishers = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publishers",
                            "publishers", reader)

                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                     // record was null at index 13.
                    record = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("record",
                            "record", reader)

                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                     // rec_dir was null at index 14.
                    rec_dir = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rec_dir",
                            "rec_dir", reader)

                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                     // transport_wide_cc_ext was null at index 15.
                    transport_wide_cc_ext = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("transport_wide_cc_ext", "transport_wide_cc_ext", reader)

                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                     // videocodec was null at index 16.
                    videocodec = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videocodec",
                            "videocodec", reader)

                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                     // video_svc was null at index 17.
                    video_svc = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("video_svc",
                            "video_svc", reader)

                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                     // videoorient_ext was null at index 18.
                    videoorient_ext = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("videoorient_ext", "videoorient_ext", reader)

                    // Bit 18 belongs to the last field, so once all 19 fields have been read, bits
                    // 0 to 18 are clear and only bits 19 to 31 remain, giving 0xfff80000.
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also consumes a nested object or array whole, so unknown fields of
                    // any shape are passed over.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when every field appeared at least once; each local then holds a non-null
        // value from its adapter, so the !! casts cannot fail and no defaults are needed.
        if (mask0 == 0xfff80000.toInt()) {
             return CreateRoomMessageBody(
                room = room!!,
                pin = pin!!,
                request = request!!,
                audiocodec = audiocodec!!,
                audiolevel_ext = audiolevel_ext!!,
                bitrate = bitrate!!,
                description = description!!,
                fir_freq = fir_freq!!,
                is_private = is_private!!,
                notify_joining = notify_joining!!,
                permanent = permanent!!,
                playoutdelay_ext = playoutdelay_ext!!,
                publishers = publishers!!,
                record = record!!,
                rec_dir = rec_dir!!,
                transport_wide_cc_ext = transport_wide_cc_ext!!,
                videocodec = videocodec!!,
                video_svc = video_svc!!,
                videoorient_ext = videoorient_ext!!
            )
        } else {
            // Kotlin's defaults constructor takes the 19 parameters, then an Int mask and a
            // marker, and the lookup needs the exact types in declaration order, so adding,
            // removing or reordering a constructor parameter must be mirrored here and in
            // newInstance.
            val localConstructor: Constructor<CreateRoomMessageBody> = this.constructorRef ?:
                    CreateRoomMessageBody::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    String::class.java, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType, String::class.java,
                    Boolean::class.javaPrimitiveType, String::class.java,
                    Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        // Storing the constructor lets later partial objects skip the reflective
                        // lookup.
                        this.constructorRef = it }

            // For each set bit in mask0 the constructor ignores the passed value and evaluates the
            // default expression instead. For example, with only room and pin given, request
            // becomes "create" and bitrate becomes 128000, while the null and 0 placeholders are
            // discarded; a missing room draws a new random id. The trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                room,
                pin,
                request,
                audiocodec,
                audiolevel_ext,
                bitrate,
                description,
                fir_freq,
                is_private,
                notify_joining,
                permanent,
                playoutdelay_ext,
                publishers,
                record,
                rec_dir,
                transport_wide_cc_ext,
                videocodec,
                video_svc,
                videoorient_ext,
                mask0,
                  null
            )
        }
    }

    /**
     * Writes every field, defaults included, so the output always carries all 19 names in the same
     * order as options.
     */
    override fun toJson(writer: JsonWriter, value_: CreateRoomMessageBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values."
                    )
        }
        writer.beginObject()
        writer.name("room")
        longAdapter.toJson(writer, value_.room)
        writer.name("pin")
        stringAdapter.toJson(writer, value_.pin)
        writer.name("request")
        stringAdapter.toJson(writer, value_.request)
        writer.name("audiocodec")
        stringAdapter.toJson(writer, value_.audiocodec)
        writer.name("audiolevel_ext")
        booleanAdapter.toJson(writer, value_.audiolevel_ext)
        writer.name("bitrate")
        intAdapter.toJson(writer, value_.bitrate)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("fir_freq")
        intAdapter.toJson(writer, value_.fir_freq)
        writer.name("is_private")
        booleanAdapter.toJson(writer, value_.is_private)
        writer.name("notify_joining")
        booleanAdapter.toJson(writer, value_.notify_joining)
        writer.name("permanent")
        booleanAdapter.toJson(writer, value_.permanent)
        writer.name("playoutdelay_ext")
        booleanAdapter.toJson(writer, value_.playoutdelay_ext)
        writer.name("publishers")
        intAdapter.toJson(writer, value_.publishers)
        writer.name("record")
        booleanAdapter.toJson(writer, value_.record)
        writer.name("rec_dir")
        stringAdapter.toJson(writer, value_.rec_dir)
        writer.name("transport_wide_cc_ext")
        booleanAdapter.toJson(writer, value_.transport_wide_cc_ext)
        writer.name("videocodec")
        stringAdapter.toJson(writer, value_.videocodec)
        writer.name("video_svc")
        booleanAdapter.toJson(writer, value_.video_svc)
        writer.name("videoorient_ext")
        booleanAdapter.toJson(writer, value_.videoorient_ext)
        writer.endObject()
    }
}
