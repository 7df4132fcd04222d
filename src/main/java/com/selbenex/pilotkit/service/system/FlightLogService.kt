package com.selbenex.pilotkit.service.system

import com.selbenex.pilotkit.model.FlightLog
import com.selbenex.pilotkit.model.file.FileLocation

/**
 * start and stop bracket a flight session: start generates the flight log ID and stop clears it.
 */
interface FlightLogService {
    /**
     * Starts sending flight log messages,
     * generating a flight log ID for the current flight session
     */
    fun start()

    /**
     * Stops sending flight log messages,
     * clearing the current internal flight log ID
     */
    fun stop()

    /**
     * Stores the log with the given name in the designated logging location
     */
    fun storeLog(id: String, flightLog: String, callback: ((result: Boolean) -> Unit)?)

    /**
     * Serializes then stores the given FlightLog in the designated logging location
     * with a MessageType-specific name
     *
     * - Retries by the specified limit (default 5 retries)
     *
     * @param flightLog the log to store
     * @param attempts retry counter
     */
    fun storeLog(flightLog: FlightLog, attempts: Int = RETRY_ATTEMPTS, callback: ((result: Boolean) -> Unit)? = null)

    /**
     * Get the directory where flight log messages are stored internally
     */
    fun getLogLocation(): FileLocation

    /**
     * Gets the designated logging path for the given [FlightLog]
     */
    fun getLogPath(log: FlightLog): String

    /**
     * Gets the designated logging path for the given flight log message name
     */
    fun getLogPath(name: String): String

    companion object {
        /**
         * Ends with a slash so a log name can be appended directly.
         */
        const val LOGGING_DIR = "pilotLogs/"
        /**
         * Logs are stored in internal storage.
         */
        val LOGGING_LOCATION = FileLocation.Internal

        /**
         * Default attempts for storeLog(FlightLog), giving the documented five retries.
         */
        const val RETRY_ATTEMPTS = 5
    }
}
