package com.ixteto.internal.upload

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/**
 * The upload source reads its file lazily in the uploader's chunks, ends with -1, starts over from
 * the first byte after a finished upload, and cancels itself when the file cannot be opened.
 */
class FileUpAdapterTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun readsInChunksAndStartsOverAfterSuccess() {
        val file = folder.newFile("mission.bin").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5)) }
        val adapter = object : FileUpAdapter(file.path) {}
        val buffer = ByteArray(4)

        assertEquals(4, adapter.onUpdateProgress(buffer, 0, 4))
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), buffer)
        assertEquals(1, adapter.onUpdateProgress(buffer, 0, 4))
        assertEquals(5.toByte(), buffer[0])
        assertEquals(-1, adapter.onUpdateProgress(buffer, 0, 4))
        assertFalse(adapter.isCancel())

        adapter.onUpdateProgress(buffer, 0, 2)
        adapter.onSuccess()
        assertEquals(2, adapter.onUpdateProgress(buffer, 0, 2))
        assertArrayEquals(byteArrayOf(1, 2), buffer.copyOf(2))
    }

    @Test
    fun missingFileCancelsTheUpload() {
        val adapter = object : FileUpAdapter(folder.root.resolve("absent.bin").path) {}

        assertEquals(0, adapter.onUpdateProgress(ByteArray(4), 0, 4))
        assertTrue(adapter.isCancel())
    }
}
