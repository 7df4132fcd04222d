/*
 * Reports free and total storage in binary gigabytes, adding a removable, mounted external volume
 * to the internal data partition when one is present. getFreeAndTotalDiskSpace reads block counts
 * from StatFs, converts bytes to gigabytes, logs the internal and external parts separately and
 * returns their sums. The flow calls that same method over and over, emitting a reading and then
 * waiting, until the collecting coroutine is cancelled.
 */
package com.selbenex.pilotkit.utils

import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.selbenex.pilotkit.model.log.DsLog
import java.io.File
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

object DiskUtils {

    /**
     * 1024^3 bytes per unit, so a Long byte count divided by it becomes a Float in binary
     * gigabytes; 2,147,483,648 bytes gives 2.0.
     */
    private const val SIZE_GB = 1024.0f * 1024.0f * 1024.0f
    private const val SIZE_KB = 1024.0f

    data class FreeAndTotal(val freeGb: Float, val totalGb: Float)

    fun getFreeAndTotalDiskSpace(): FreeAndTotal {
        val internalPath: File = Environment.getDataDirectory()
        val internalStatFs = StatFs(internalPath.absolutePath)
        val internalBlockSize = internalStatFs.blockSizeLong
        val internalTotalBlocks = internalStatFs.blockCountLong
        /**
         * Counts only the blocks that applications can use, so the free figure can be lower than
         * the raw free space.
         */
        val internalAvailableBlocks = internalStatFs.availableBlocksLong
        /**
         * The product is formed in Long bytes before the Float division; 1,000,000 blocks of 4096
         * bytes gives 4,096,000,000 bytes, or about 3.81.
         */
        val totalInternal = (internalTotalBlocks * internalBlockSize / SIZE_GB)
        val freeInternal = (internalAvailableBlocks * internalBlockSize / SIZE_GB)

        val status = Environment.getExternalStorageState()
        /**
         * Left at zero when no removable mounted card exists, so the returned sums equal the
         * internal figures alone.
         */
        var totalExternal = 0.0f
        var freeExternal = 0.0f

        // Only a removable, mounted SD card adds to the available space
        if (Environment.isExternalStorageRemovable() && status == Environment.MEDIA_MOUNTED) {
            // Both API levels read the primary external storage directory, the same volume whose
            // state and removability are checked above.
            if (Build.VERSION.SDK_INT >= 30) {
                val path: File = Environment.getExternalStorageDirectory()
                val statFs = StatFs(path.absolutePath)
                val blockSize = statFs.blockSizeLong
                val totalBlocks = statFs.blockCountLong
                val availableBlocks = statFs.availableBlocksLong
                totalExternal = (totalBlocks * blockSize / SIZE_GB)
                freeExternal = (availableBlocks * blockSize / SIZE_GB)
            } else {
                val path: File = Environment.getExternalStorageDirectory()
                val statFs = StatFs(path.absolutePath)
                val blockSize = statFs.blockSizeLong
                val totalBlocks = statFs.blockCountLong
                val availableBlocks = statFs.availableBlocksLong
                totalExternal = (totalBlocks * blockSize / SIZE_GB)
                freeExternal = (availableBlocks * blockSize / SIZE_GB)
            }
        }

        DsLog.d(
            "\uD83D\uDCBE internal - $freeInternal of $totalInternal (total), SDCard - $freeExternal of $totalExternal (total)",
            tag = "DiskUtils"
        )

        /**
         * Both fields are sums of internal and external, so callers cannot tell the two volumes
         * apart.
         */
        return FreeAndTotal(freeGb = freeInternal + freeExternal, totalGb = totalInternal + totalExternal)
    }

    /**
     * Cold flow, so each collector runs its own polling loop, and the first reading is emitted
     * right away, before any delay.
     */
    fun getFreeAndTotalDiskSpaceFlow(interval: Duration = 5.seconds): Flow<FreeAndTotal> =
        flow {
            // The loop stops once the collector's coroutine is cancelled; delay also throws on
            // cancellation.
            while (currentCoroutineContext().isActive) {
                emit(getFreeAndTotalDiskSpace())
                delay(interval)
            }
        }
}
