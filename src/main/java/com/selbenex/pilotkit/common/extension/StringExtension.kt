/*
 * String helpers that truncate, take text between markers, build an Environment of service URLs
 * from a login code, a comma pair or a host, and load an image URL into a Bitmap Single through
 * Coil.
 */
package com.selbenex.pilotkit.common.extension

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.URLUtil
import coil3.request.ImageRequest
import coil3.toBitmap
import com.selbenex.pilotkit.common.coil.ImageLoaderHolder
import com.selbenex.pilotkit.model.auth.Environment
import com.selbenex.swift.model.LoginCode
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Locale
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx3.asObservable

fun String.limit(maxLength: Int): String {
    return if (length <= maxLength) {
        this
    } else {
        substring(0, maxLength)
    }
}

fun String.substringBetween(start: String, end: String): String {
    return substringAfter(start).substringBefore(end)
}

fun String.toEnvironment(): Environment {
    val separated = split(',')
    // A login code matching the whole upper-cased string wins over every other form.
    LoginCode.entries.firstOrNull { uppercase() == it.name }?.toEnvironment()?.let { return it }
    // With a comma, the first part is the host for four URLs and the second the base for the
    // dispatch and orghub endpoints.
    if (separated.size > 1) {
        // Custom
        val accountsEndpoint = URLUtil.guessUrl(separated[1].lowercase())
            .trimEnd('/')
        val host = URLUtil.guessUrl(separated[0].lowercase())
            .trimEnd('/')
        return Environment(
            host, host, "$accountsEndpoint/dispatch", host, "$accountsEndpoint/orghub", host
        )
    }
    val uri = Uri.parse(URLUtil.guessUrl(lowercase()).trimEnd('/'))
    val host = uri.host ?: return LoginCode.DP.toEnvironment()
    val split = host.split("selbenex")
        .takeIf { it.size == 2 }
    val scheme = when {
        // The parsed scheme is kept only when the input starts with "http"; otherwise https is
        // used.
        uri.scheme != null && startsWith("http") -> uri.scheme
        else -> "https"
    }
    val ws = if (scheme == "https") "wss" else "ws"
    split?.let { return Environment(accountsUrl = "$scheme://${it[0].convert("accounts")}selbenex${it[1]}", apiUrl = "$scheme://${it[0].convert("api")}selbenex${it[1]}", dsrHubUrl = "$ws://${it[0].convert("")}selbenex${it[1]}/dispatch", keycloakUrl = "$scheme://${it[0].convert("keycloak")}selbenex${it[1]}", opsHubUrl = "$ws://${it[0].convert("opshub")}selbenex${it[1]}/orghub", webUrl = "$scheme://${it[0].convert("web")}selbenex${it[1]}",)
    }
    return LoginCode.DP.toEnvironment()
}

private fun String.convert(text: String) = replace("airbase", text).replace("web", text)

fun String.toBitmap(context: Context, holder: ImageLoaderHolder) = flow {
    val request = ImageRequest.Builder(context).data(this@toBitmap).build()
    // A request that yields no image becomes an error in the resulting Single.
    val image = holder.loader.execute(request).image?.toBitmap()
        ?: throw NullPointerException("Failed to load ${this@toBitmap}")
    emit(image)
}.asObservable()
    .toSingle()
    .subscribeOn(Schedulers.single())
