package com.selbenex.pilotkit.model.setting.tab

import com.selbenex.pilotkit.model.setting.type.Setting
import com.jakewharton.rxrelay3.BehaviorRelay
import java.util.concurrent.atomic.AtomicBoolean

abstract class AbstractSettingTabHost : SettingTabHost {
    /**
     * Stays false until settings is first read and after destroy, so reemitSettings never forces
     * creation and does nothing after teardown.
     */
    private val isIdle: AtomicBoolean = AtomicBoolean()

    private val settingsLazy = lazy {
        BehaviorRelay.createDefault(initialSettings).also {
            isIdle.set(true)
        }
    }

    override val settings: BehaviorRelay<List<Setting>> by settingsLazy

    override fun enablePolling(enabled: Boolean) {
        super.enablePolling(enabled)
    }

    override fun destroy() {
        isIdle.set(false)
        if (settingsLazy.isInitialized()) settings.value?.forEach { it.destroy() }
    }

    @Synchronized
    override fun reemitSettings() {
        // Skips a call made from inside a subscriber while this thread reemits; a call from
        // another thread waits for the running reemit, so the value that it brings is shown.
        if (!isIdle.compareAndSet(true, false)) return

        settings.value?.let {
            settings.accept(it)
        }
        isIdle.set(true)
    }

    abstract val initialSettings: List<Setting>
}
