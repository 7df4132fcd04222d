/*
 * Rewrites an SDP so its video section offers only the payload types of the requested codecs. It
 * first finds, for each codec, the group of rtpmap, rtcp-fb and fmtp lines sharing one payload
 * number. It then strips those attribute lines from the video section, filters and sorts the
 * m=video payload list, and reinserts the chosen groups as a single block.
 */
package com.selbenex.pilotcore.common.extension

import com.selbenex.pilotcore.model.streaming.VideoCodec
import org.webrtc.SessionDescription

fun SessionDescription.munge(codecs: List<VideoCodec>): SessionDescription {
    val sdpStrings = description.lines()

    // Codecs with no matching attribute line are skipped. If none match, the video attributes are
    // removed and nothing is added back.
    val payloadsToGrep = codecs.mapNotNull { sdpStrings.findCodec(it.value) }

    val result = mutableListOf<String>()
    var inVideo = false
    sdpStrings.map {
        // Tracks whether the current line belongs to the video section, switching at every m=
        // line.
        if (it.startsWith("m=")) inVideo = it.startsWith("m=video")
        (if (it.startsWith("m=video")) {
            val line = it.split(" ")
            val newLine = line.filter {
                it.toIntOrNull()?.let {
                    // Non-numeric tokens are kept. Numeric tokens survive only if they are a
                    // chosen payload or equal 9.
                    payloadsToGrep.any { payload -> payload.key == it } || it == 9
                } ?: true
            }

            // Sort payloads
            if (newLine.size > 4) {
                // The first three tokens are kept as they are and the rest are sorted numerically,
                // e.g. "m=video 9 UDP/TLS/RTP/SAVPF 100 96" becomes "... 96 100".
                val payloads = newLine.subList(3, newLine.size).mapNotNull { it.toIntOrNull() }.sorted()
                (newLine.subList(0, 3) + payloads).joinToString(separator = " ")
            } else {
                newLine.joinToString(separator = " ")
            }
        } else if (!inVideo || (!it.startsWith("a=fmtp")
            && !it.startsWith("a=rtcp-fb")
            && !it.startsWith("a=rtpmap"))) {
            it
        } else {
            // Every rtpmap, rtcp-fb and fmtp line is dropped in the video section. Only the
            // chosen groups are added back below.
            null
        })?.let { newLine ->
            result.add(newLine)
        }
    }


    if (payloadsToGrep.isNotEmpty()) {
        val grepString = payloadsToGrep.flatMap { it.value }

        // Lines go after the video section's a=rtcp-rsize line, or at the end of that section.
        val videoStart = result.indexOfFirst { it.startsWith("m=video") }
        val nextSection = result.withIndex()
            .firstOrNull { (i, line) -> i > videoStart && line.startsWith("m=") }?.index
        // Without a later m= section, the end is just after the last non-blank line, so a trailing
        // empty line from a final CRLF stays last.
        val sectionEnd = nextSection ?: (result.indexOfLast { it.isNotBlank() } + 1)
        val rsize = (videoStart + 1 until sectionEnd).firstOrNull { result[it].startsWith("a=rtcp-rsize") }
        val index = rsize?.plus(1) ?: sectionEnd
        result.addAll(index, grepString)
    }

    return SessionDescription(this.type, result.joinToString("\r\n"))
}

/**
 * Groups lines by payload number, e.g. "a=rtpmap:96 VP8/90000" splits into "a=rtpmap", "96", ...
 * and gets key 96. All other lines share key -1. Returns the first group, in order of first
 * appearance, that has a line containing name.
 */
private fun List<String>.findCodec(name: String): Map.Entry<Int, List<String>>? {
    val groupPayload = groupBy { line ->
        (line.split(":", " ").firstOrNull() ?: "").let {
            when (it) {
                "a=rtpmap", "a=rtcp-fb", "a=fmtp" -> {
                    line.split(":", " ")[1].toInt()
                }
                else -> -1
            }
        }
    }

    return groupPayload.entries.firstOrNull {
        val entry = it.value
        if (entry.isEmpty()) {
            false
        } else {
            entry.any { it.contains(name) }
        }
    }
}
