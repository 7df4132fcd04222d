/*
 * Ends the whole app process when started. The medic service starts it through getIntent after the
 * user removes the task, and onStartCommand stops the service and then kills its own process id.
 */
package com.selbenex.pilotcore.service.app

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.Process
import android.util.Log

internal class AppShutdownService: Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(LOGTAG, "Received command to kill process ${Process.myPid()}")

        stopSelf()
        Process.killProcess(Process.myPid())
        return START_NOT_STICKY
    }

    internal companion object {
        private val LOGTAG = AppShutdownService::class.simpleName

        fun getIntent(context: Context): Intent = Intent(context, AppShutdownService::class.java)
    }
}
