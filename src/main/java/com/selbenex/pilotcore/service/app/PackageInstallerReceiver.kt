/*
 * Receives package-installer status broadcasts and turns each one into an Either on a relay shared
 * by every instance: Left(Unit) for success, Right(Throwable) for any failure. Callers subscribe
 * to receiverResult. Because it is a PublishRelay, results sent before a caller subscribes are not
 * replayed, so the caller has to subscribe before the install can report back. When the user must
 * confirm, the receiver opens the confirmation screen and emits nothing; the outcome is expected
 * in a later status broadcast.
 */
package com.selbenex.pilotcore.service.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.pm.PackageInstaller
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.model.log.Log
import com.selbenex.pilotkit.model.log.Loggable
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable

/**
 * BroadcastReceiver used to receive the result of package installation.
 */
class PackageInstallerReceiver : BroadcastReceiver(), Loggable {
    companion object {
        /**
         * This lives in the companion, so results from any receiver instance reach the same
         * subscribers.
         */
        private val resultRelay: PublishRelay<Either<Unit, Throwable>> = PublishRelay.create()

        /**
         * It is exposed as an Observable so that outside code can subscribe but cannot push
         * results.
         */
        val receiverResult: Observable<Either<Unit, Throwable>> =
            resultRelay
    }

    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        // A broadcast that can't be read still emits a failure, so a waiting subscriber is not
        // left without a result.
        if (context == null || intent == null) {
            resultRelay.accept(
                Either.Right(
                    IllegalStateException("App installation failed."),
                ),
            )
            return
        }

        // A missing status extra gives -1, which is the value of STATUS_PENDING_USER_ACTION. That
        // case then emits a failure only if no confirmation intent is attached.
        when (val statusCode = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -1)) {
            PackageInstaller.STATUS_SUCCESS -> {
                log.i("Successfully installed app.")
                resultRelay.accept(
                    Either.Left(Unit),
                )
            }

            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                val confirmIntent: Intent? =
                    if (SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
                    } else {
                        intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
                    }

                // A receiver context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to
                // start the confirmation screen.
                if (confirmIntent != null) {
                    // Start install process.
                    context.startActivity(confirmIntent.addFlags(FLAG_ACTIVITY_NEW_TASK))
                } else {
                    resultRelay.accept(
                        Either.Right(
                            NullPointerException("Failed to start installation. Details: $confirmIntent."),
                        ),
                    )
                }
            }

            else -> {
                // Every status other than success or pending lands here. The message can be null,
                // which gives the exception a null message.
                val msg = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                log.i("Other message received - status = $statusCode, msg = $msg")
                resultRelay.accept(
                    Either.Right(
                        IllegalStateException(msg),
                    ),
                )
            }
        }
    }
}
