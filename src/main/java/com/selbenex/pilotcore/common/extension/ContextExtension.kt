/*
 * Finds the name of the running process by matching its pid in the ActivityManager's process list,
 * then tests whether that name ends with the medic process suffix.
 */
package com.selbenex.pilotcore.common.extension

import android.app.ActivityManager
import android.content.Context

private const val MEDIC_PROCESS = ":MedicProcess"

/**
 * Get the current process package name (currently running process if the app has multiple processes).
 */
val Context.processName: String?
    get() = try {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processId = android.os.Process.myPid()

        // A null process list or no entry with this pid both give null.
        manager.runningAppProcesses
            ?.firstOrNull { it.pid == processId }
            ?.processName
    } catch (e: Throwable) {
        // Any failure while querying the system gives null, so isMedicProcess then tests an empty
        // string and returns false.
        null
    }

/**
 * Check if the medic process is currently being run.
 *
 * @return bool to check if the medic process is being run
 */
fun Context.isMedicProcess() =
    (processName.orEmpty()).endsWith(MEDIC_PROCESS)
