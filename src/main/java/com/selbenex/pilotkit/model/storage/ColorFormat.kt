/*
 * Pixel color layouts: one packed ARGB format and three YUV formats.
 */
package com.selbenex.pilotkit.model.storage

enum class ColorFormat {
    ARGB,
    I420,
    NV12,
    NV21
}
