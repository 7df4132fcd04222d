package com.selbenex.pilotkit.ui

/**
 * Where a slider draws its value text.
 */
internal enum class TextPosition { Above, Inside, None }
