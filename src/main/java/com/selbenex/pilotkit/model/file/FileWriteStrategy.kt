/*
 * Choices for how a write treats an already existing file.
 */
package com.selbenex.pilotkit.model.file

enum class FileWriteStrategy {
    Append,
    FailIfExists,
    Overwrite
}
