/*
 * Enumerates three install channels: Amazon, Google and Web.
 */
package com.selbenex.pilotkit.model.app

enum class InstallSource {
	Amazon,
	Google,
	Web,
}
