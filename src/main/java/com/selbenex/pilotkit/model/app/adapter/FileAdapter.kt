package com.selbenex.pilotkit.model.app.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.io.File

/**
 * A File travels as its path string.
 */
class FileAdapter {

    @ToJson
    fun toJson(file: File): String = file.path

    @FromJson
    fun fromJson(path: String): File = File(path)
}
