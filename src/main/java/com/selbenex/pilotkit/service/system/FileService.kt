package com.selbenex.pilotkit.service.system

import com.selbenex.pilotkit.model.file.FileLocation
import com.selbenex.pilotkit.model.file.FileWriteStrategy
import java.io.File

/**
 * Deprecated in favour of using java.io.File directly. Every method defaults location to
 * FileLocation.Internal, so pass an explicit location for any other storage. write defaults to
 * FileWriteStrategy.Overwrite unless another strategy is given. list returns a nullable array, so
 * callers must handle null as well as an empty result.
 */
@Deprecated("Use File class directly.")
interface FileService {
    /**
     * This function writes the supplied contents to the file with the given name found
     * at the supplied location.
     *
     * @param name The name of the file
     * @param contents The file contents
     * @param location The location of the file as a [FileLocation]
     */
    fun write(name: String, contents: String, location: FileLocation = FileLocation.Internal, strategy: FileWriteStrategy = FileWriteStrategy.Overwrite)

    /**
     * This function reads the file at the supplied location
     * @param name The name of the file
     * @param location The location of the file as a [FileLocation]
     */
    fun read(name: String, location: FileLocation = FileLocation.Internal): String

    /**
     * This function lists the files under a directory at the supplied location
     * @param name The directory or file to list
     * @param location The location of the file as a [FileLocation]
     */
    fun list(name: String, location: FileLocation = FileLocation.Internal): Array<String>?

    /**
     * This function deletes the file with the given name found
     * at the supplied location.
     *
     * @param name The name of the file
     * @param location The location of the file as a [FileLocation]
     */
    fun delete(name: String, location: FileLocation = FileLocation.Internal): Boolean

    /**
     * This function checks the existence of a file with the given name found
     * at the supplied location.
     *
     * @param name The name of the file
     * @param location The location of the file as a [FileLocation]
     */
    fun exists(name: String, location: FileLocation = FileLocation.Internal): Boolean

    /**
     * This function gets a file corresponding to the file name found at the supplied location.
     *
     * @param name The name of the file
     * @param location The location of the file as a [FileLocation]
     */
    fun get(name: String, location: FileLocation = FileLocation.Internal): File
}
