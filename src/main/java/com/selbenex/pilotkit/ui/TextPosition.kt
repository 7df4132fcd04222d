package com.selbenex.pilotkit.ui

/**
 * Private to this file, so only code declared here can use it.
 */
private enum class TextPosition { Above, Inside, None }
