package com.selbenex.pilotcore.model.streaming.messages

/**
 * Base of plugin message bodies, carrying the request name
 */
abstract class PluginMessageBody(open val request: String)
