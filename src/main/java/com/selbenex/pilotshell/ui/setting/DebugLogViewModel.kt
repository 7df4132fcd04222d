/*
 * Lets a settings screen page through device debug logs and start an upload. One relay holds the
 * selected log index, and every exposed LiveData derives from it, so the navigation methods only
 * move that index. The newest index streams the live log; older indexes load once.
 */
package com.selbenex.pilotshell.ui.setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.log.LogLine
import com.selbenex.pilotkit.service.log.DeviceLogService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.launch
import org.koin.core.get

class DebugLogViewModel: ViewModel(), PilotShellComponent {

    private val count = get<DeviceLogService>().debugLogCount
    // The last index refers to the log that is still being written
    private val index = BehaviorRelay.createDefault<Int>(count - 1)

    /**
     * Turns the zero-based index into a one-based position; for example, index 2 of 5 logs gives
     * (3, 5).
     */
    val currentOfTotal = index.map {
        Pair(it + 1, count)
    }.toDistinctLiveData()

    /**
     * switchMap drops the previous log's stream when the index changes, so the live log stops
     * feeding the view once an older log is picked.
     */
    val debugLog = index.switchMap<List<LogLine>> {
        if (it != count - 1) {
            get<DeviceLogService>().getDebugLogAt(it).toObservable()
        } else {
            get<DeviceLogService>().activeDebugLog
        }
    }.toLiveData()

    val hasNext = index.map {
        it < count - 1
    }.toDistinctLiveData()

    val hasPrevious = index.map {
        it > 0
    }.toDistinctLiveData()

    val isUploading = MutableLiveData<Boolean>()

    fun setCurrentLog() {
        index.accept(count - 1)
    }
    fun setNextLog() {
        (index as Observable<Int>).execute {
            val next = it + 1
            if (next <= count - 1) {
                index.accept(next)
            }
        }
    }
    fun setPreviousLog() {
        (index as Observable<Int>).execute {
            val previous = it - 1
            if (previous >= 0) {
                index.accept(previous)
            }
        }
    }

    fun uploadLogs() {
        viewModelScope.launch {
            // The flag spans the suspending upload call, so it reads true until that call returns.
            isUploading.value = true
            get<DeviceLogService>().uploadDebugLogs()
            isUploading.value = false
        }
    }
}
