package com.selbenex.pilotkit.model

internal enum class Type {
    Positioning,
    Sport,
    Tripod
}
