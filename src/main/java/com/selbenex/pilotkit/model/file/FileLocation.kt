/*
 * Closed set of file destinations; only External carries a public flag, defaulting false.
 */
package com.selbenex.pilotkit.model.file

sealed class FileLocation {
    class External(val public: Boolean = false) : FileLocation()
    object Cache : FileLocation()
    object Internal : FileLocation()
}
