/*
 * Builds the settings list for a payload accessory that reports whether it is activated. Widget
 * info updates are split into a placeholder-text stream and a hint-message stream. connectSettings
 * combines these with the config widget list and passes each combination to getConfigSettings. An
 * unactivated device gets a registration form that sends typed text to the payload, an activated
 * one gets the base config settings, and a one-time alert marks the first not-activated hint.
 */
package com.selbenex.dji5system.model.accessory.setting

import com.selbenex.dji5system.R
import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.pilotkit.R as PilotkitR
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.setting.BaseSetting
import com.selbenex.pilotkit.model.setting.BaseTextFieldSetting
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.service.alert.AlertService
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.aircraft.payload.data.PayloadWidgetInfo
import dji.v5.manager.aircraft.payload.widget.PayloadWidget
import dji.v5.manager.interfaces.IPayloadManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class JzAccessorySetting(
    private val host: SettingHost,
    private val configWidgetsObs: Observable<List<PayloadWidget>>,
    private val manager: IPayloadManager,
    private val alertService: AlertService,
    widgetInfoObserver: Observable<PayloadWidgetInfo>,
) : AccessorySetting(host, configWidgetsObs, manager) {

    /**
     * Emits only while the text input box is enabled, so a disabled box holds back every combined
     * settings update.
     */
    private val textInput: Observable<String> =
        widgetInfoObserver
            .filter { it.textInputBoxWidget.isEnabled() }
            .map { it.textInputBoxWidget.getPlaceholderText() }

    private val registrationMessage: Observable<String> =
        widgetInfoObserver
            .map { it.floatingWindowWidget.hintMessage }

    override fun connectSettings(): Observable<List<Setting>> {
        // The match ignores case, so both "Not activated" and "NOT ACTIVATED" trigger it; take(1)
        // limits the alert to the first match per subscription.
        val alertExpired =
            registrationMessage
                .filter { it.contains("Not activated", ignoreCase = true) }
                .take(1)
                .doOnNext {
                    alertService.postAlert(
                        LocalizedResource(R.string.alert_not_activated)
                    )
                }


        // combineLatest produces nothing until all three sources have emitted at least once;
        // distinctUntilChanged on each input skips rebuilds for repeated values.
        val settings = Observable.combineLatest(
            configWidgetsObs.distinctUntilChanged(),
            textInput.distinctUntilChanged(),
            registrationMessage.distinctUntilChanged(),
        ) { configWidgetsList, text, s ->
            val registered = !s.contains("Not activated", ignoreCase = true)
            getConfigSettings(configWidgetsList, text, registered, s)
        }
            .filter { it.isNotEmpty() }
            .distinctUntilChanged()

        // ignoreElements drops the alert stream's items, so subscribers only receive settings
        // lists, but subscribing still runs the alert side effect.
        return Observable.mergeArray(
            alertExpired.ignoreElements().toObservable(),
            settings,
        )
    }


    /**
     * With an unactivated hint and a non-blank placeholder, this returns the registration form;
     * with an activated hint, it returns the base settings. Otherwise it returns an empty list,
     * which the non-empty filter in connectSettings drops.
     */
    private fun getConfigSettings(
        configWidgetsList: List<PayloadWidget>,
        text: String,
        registered: Boolean,
        s: String,
    ): List<Setting> {
        val list = mutableListOf<Setting>()
        if (text.isNotBlank() && !registered) {
            list.add(BaseSetting("registration_info", StringResource(s)))
            // Saving sends the string's bytes to the payload. Failure becomes a Dji5Exception, and
            // no callback within 10 seconds becomes a TimeoutException.
            list.add(
                BaseTextFieldSetting(
                    host,
                    "text_input",
                    StringResource(""),
                    StringResource(text),
                    LocalizedResource(PilotkitR.string.common_save),
                    { },
                    { newString ->
                        Completable.create { emitter ->
                            manager.sendDataToPayload(
                                newString.toByteArray(),
                                object : CommonCallbacks.CompletionCallback {

                                    override fun onSuccess() {
                                        emitter.onComplete()
                                    }

                                    override fun onFailure(error: IDJIError) {
                                        emitter.onError(Dji5Exception("sendDataToPayload", error))
                                    }
                                })
                        }
                            .subscribeOn(Threads.ioScheduler)
                            .timeout(
                                10, TimeUnit.SECONDS,
                                Threads.defaultScheduler,
                                Completable.error(TimeoutException(("sendDataToPayload")))
                            )
                    },
                )
            )
            list.add(BaseSetting("empty_space", StringResource("\n\n\n\n\n\n\n\n")))
        } else if (registered) {
            list.addAll(
                getBaseConfigSettings(
                    configWidgetsList
                )
            )
        }

        // Returns a read-only copy of the mutable builder list.
        return list.toList()
    }

}
