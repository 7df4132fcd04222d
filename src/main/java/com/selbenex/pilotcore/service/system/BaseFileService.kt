package com.selbenex.pilotcore.service.system

import android.content.Context
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.model.file.FileLocation
import com.selbenex.pilotkit.model.file.FileWriteStrategy
import com.selbenex.pilotkit.service.system.FileService
import java.io.File

/**
 * The base implementation for the [FileService]
 *
 * @param context The context used to resolve the cache and internal file directories
 */
class BaseFileService(
    private val context: Context
) : FileService,
    PilotCoreComponent {

    override fun delete(name: String, location: FileLocation): Boolean {
        return locateFile(
            name = name,
            location = location
        ) { file ->
            deleteFile(
                file = file
            )
        }
    }

    override fun exists(name: String, location: FileLocation): Boolean {
        return locateFile(
            name = name,
            location = location
        ) { file ->
            file.exists()
        }
    }

    /**
     * Returns the handle without checking that the file exists.
     */
    override fun get(name: String, location: FileLocation): File {
        return locateFile(
            name = name,
            location = location
        ) { file ->
            file
        }
    }

    override fun list(name: String, location: FileLocation): Array<String> {
        return locateFile(
            name = name,
            location = location
        ) { file ->
            listFiles(
                file = file
            )
        }
    }

    override fun read(name: String, location: FileLocation): String {
        return locateFile(
            name = name,
            location = location
        ) { file ->
            readFile(
                file = file
            )
        }
    }

    override fun write(
        name: String,
        contents: String,
        location: FileLocation,
        strategy: FileWriteStrategy
    ) {
        locateFile(
            name = name,
            location = location
        ) { file ->
            writeFile(
                file = file,
                stringContents = contents,
                strategy = strategy
            )
        }
    }

    /**
     * A general-purpose method to map the file name and FileLocation to the file's actual
     * location on disk, and execute the given [block] with that resulting file.
     */
    private fun <T> locateFile(
        name: String,
        location: FileLocation,
        block: (File) -> T
    ): T {
        val file = when (location) {
            is FileLocation.Cache -> getCacheFile(
                name = name
            )
            is FileLocation.External -> TODO("not implemented")
            is FileLocation.Internal -> getInternalFile(
                name = name
            )
        }

        return block(file)
    }

    /**
     * Get a handle to a cache file on the underlying file system
     *
     * @param name The name of the file to retrieve
     */
    private fun getCacheFile(name: String): File {
        // The system may clear the cache directory when storage runs low, so cache files can
        // vanish between calls.
        return File(
            context.cacheDir,
            name
        )
    }

    /**
     * Get a handle to an internal file on the underlying file system
     *
     * @param name The name of the file to retrieve
     */
    private fun getInternalFile(name: String): File {
        return File(
            context.filesDir,
            name
        )
    }

    /**
     * Delete a file from the underlying file system
     */
    private fun deleteFile(
        file: File
    ): Boolean {
        // A missing file returns false instead of throwing, unlike read and list.
        if (!file.exists()) {
            return false
        }

        // Directories need deleteRecursively because File.delete fails on a non-empty directory. A
        // failed recursive delete returns false but may already have removed some children.
        return when (file.isDirectory) {
            true -> file.deleteRecursively()
            else -> file.delete()
        }
    }

    /**
     * List a file from the underlying file system
     */
    private fun listFiles(
        file: File
    ): Array<String> {
        if (!file.exists()) {
            throw NoSuchFileException(file)
        }

        return when (file.isDirectory) {
            // File.list() returns null when the directory cannot be read, so an unreadable
            // directory looks the same as an empty one.
            true -> file.list() ?: arrayOf()
            else -> arrayOf(file.name)
        }
    }

    /**
     * Read a file from the underlying file system
     */
    private fun readFile(
        file: File
    ): String {
        if (!file.exists()) {
            throw NoSuchFileException(file)
        }

        // Reads the whole file into memory, decoded as UTF-8, the same charset the writers use.
        return file.readText()
    }

    /**
     * Write a file to the underlying file system
     */
    private fun writeFile(
        file: File,
        stringContents: String?,
        strategy: FileWriteStrategy
    ) {
        // Creates missing parent directories so a name with subfolders, such as "logs/a.txt", can
        // be written. The result of mkdirs is not checked.
        if (file.parentFile?.exists() == false) {
            file.parentFile?.mkdirs()
        }

        when (strategy) {
            FileWriteStrategy.FailIfExists -> {
                if (file.exists()) {
                    throw FileAlreadyExistsException(
                        file = file
                    )
                }

                // The file is created even when contents are null, so it then exists and is empty.
                file.createNewFile()

                stringContents?.let {
                    file.bufferedWriter().use { writer ->
                        writer.write(it)
                        writer.flush()
                    }
                }

                log.d("Overwrote file ${file.name}")
            }
            FileWriteStrategy.Overwrite -> {
                if (!file.exists()) {
                    file.createNewFile()
                }

                // bufferedWriter truncates the file before writing. With null contents, an
                // existing file keeps its old text.
                stringContents?.let {
                    file.bufferedWriter().use { writer ->
                        writer.write(it)
                        writer.flush()
                    }
                }

                log.d("Overwrote file ${file.name}")
            }
            FileWriteStrategy.Append -> {
                if (!file.exists()) {
                    file.createNewFile()
                }

                // appendText adds to the end without truncating. Null contents leave the file
                // unchanged, apart from creating it if missing.
                stringContents?.let(file::appendText)
            }
        }
    }
}
