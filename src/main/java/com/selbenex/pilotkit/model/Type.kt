/*
 * Enumerates three kinds, Positioning, Sport and Tripod, carrying no extra data.
 */
package com.selbenex.pilotkit.model

enum class Type {
    Positioning,
    Sport,
    Tripod
}
