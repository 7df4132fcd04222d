/*
 * Converts InstallableApp to and from a JSON object with keys appId, filePath and contentLength,
 * handing each value to a Moshi adapter obtained once at construction. Reading accepts the keys in
 * any order and builds the object only after the closing brace. Writing emits the three keys in a
 * fixed order.
 */
package com.selbenex.pilotkit.model.app

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.io.File

class InstallableAppJsonAdapter(
	moshi: Moshi
) : JsonAdapter<InstallableApp>() {
	/**
	 * selectName returns the position of a matched key in this list, so the when branches 0, 1 and
	 * 2 must follow the same order.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("appId", "filePath", "contentLength")
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "appId")
	private val fileAdapter: JsonAdapter<File> = moshi.adapter(File::class.java, emptySet(), "filePath")
	private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "contentLength")

	override fun toString(): String = buildString(36) {
		append("GeneratedJsonAdapter(").append("InstallableApp").append(')')
	}

	override fun fromJson(reader: JsonReader): InstallableApp {
		var appId: String? = null
		var filePath: File? = null
		var contentLength: Long? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> appId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appId", "appId", reader)
				1 -> filePath = fileAdapter.fromJson(reader) ?: throw Util.unexpectedNull("filePath", "filePath", reader)
				2 -> contentLength =
					longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentLength", "contentLength", reader)
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// A key absent from the input leaves its local null and fails here, while an explicit JSON
		// null already failed inside the loop.
		return InstallableApp(
			appId = appId ?: throw Util.missingProperty("appId", "appId", reader),
			filePath = filePath ?: throw Util.missingProperty("filePath", "filePath", reader),
			contentLength = contentLength ?: throw Util.missingProperty("contentLength", "contentLength", reader)
		)
	}

	override fun toJson(writer: JsonWriter, value_: InstallableApp?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("appId")
		stringAdapter.toJson(writer, value_.appId)
		writer.name("filePath")
		fileAdapter.toJson(writer, value_.filePath)
		writer.name("contentLength")
		longAdapter.toJson(writer, value_.contentLength)
		writer.endObject()
	}
}
