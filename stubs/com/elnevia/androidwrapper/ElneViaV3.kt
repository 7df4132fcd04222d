// Stand-in for the ElneVia SDK's Android client: the plain client, made from an Android context.
package com.elnevia.androidwrapper

import android.content.Context

class ElneViaV3(apiKey: String, context: Context) : com.elnevia.javawrapper.ElneViaV3(apiKey)
