/*
 * Enters dock mode for the logged-in pilot's organization and publishes the outcome as an Either
 * through a relay exposed as LiveData. enter waits for a LoggedIn status, then calls DockService
 * with the ID, the organization ID and the password. It emits left(Unit) on success or
 * right(message) on failure. Subscriptions gather in one composite, which is disposed when the
 * view model is cleared.
 */
package com.selbenex.pilotshell.ui.dsr

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.dsr.DockService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.net.HttpURLConnection
import org.koin.core.get
import retrofit2.HttpException

class EnterViewModel : ViewModel(), PilotShellComponent {
    /**
     * Holds the latest result; Left(Unit) is success and Right is a message for the user.
     */
    private val enterResponse: BehaviorRelay<Either<Unit, String>> = BehaviorRelay.create()

    val enter: LiveData<Either<Unit, String>> = enterResponse.toLiveData()

    private val rxDisposable = CompositeDisposable()

    fun enter(id: String, password: String) {
        // Each call adds a new subscription; nothing is published until the status stream yields a
        // LoggedIn value.
        rxDisposable += get<AuthService>().pilotStatus
            .ofType(PilotStatus.LoggedIn::class.java)
            .take(1L) // Need the current organization ID from the pilot status
            .flatMapCompletable { (organization) ->
                get<DockService>().enterDockMode(id, organization.id, password)
            }
            .execute(
                {
                    log.e("Unable to enter dock mode", it)
                    enterResponse.accept(
                        right(
                            when {
                                it is HttpException && it.code() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> "Not powered on"
                                // until excludes 404, so 401, 402 and 403 give this text while 404
                                // falls through to No connectivity.
                                it is HttpException && it.code() in HttpURLConnection.HTTP_UNAUTHORIZED until HttpURLConnection.HTTP_NOT_FOUND -> "Invalid ID or password"
                                else -> "No connectivity"
                            }
                        )
                    )
                },
                { enterResponse.accept(left(Unit)) }
            )
    }

    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }
}
