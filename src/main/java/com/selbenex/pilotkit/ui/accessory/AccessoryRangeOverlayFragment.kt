/*
 * Shows a slider in a Compose view whose position follows an RxJava stream of integers and reports
 * the user's chosen value through a callback. Drags only move a local value, the callback fires
 * once when dragging ends, and each new stream value replaces the local one.
 */
package com.selbenex.pilotkit.ui.accessory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.ui.compose.DsSlider
import io.reactivex.rxjava3.core.Observable

class AccessoryRangeOverlayFragment(
    val currentValue: Observable<Int> = Observable.empty(),
    private val onValueChanged: (newValue: Int) -> Unit = {}
) : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // Shows 0 until the stream emits; with the default empty stream the slider stays
                // at 0.
                AccessoryRangeOverlay(currentValue.subscribeAsState(0).value, onValueChanged)
            }
        }
    }

    @Composable
    fun AccessoryRangeOverlay(
        value: Int,
        onValueChanged: (newValue: Int) -> Unit
    ) {
        // Local slider position, reset whenever a new value arrives; reported once dragging finishes.
        val optimisticValue = remember(value) { mutableStateOf(value) }

        // Slider floats are truncated, so 3.7 becomes 3.
        val onChange = remember(optimisticValue) { { value: Float ->
            optimisticValue.value = value.toInt()
        }
        }
        // Keyed on the callback too, so a new callback gets a fresh lambda instead of a stale one.
        val onChangeFinished = remember(optimisticValue, onValueChanged) { {
            onValueChanged(optimisticValue.value)
        } }

        DsSlider(
            value = optimisticValue.value.toFloat(),
            onValueChange = onChange,
            onValueChangeFinished = onChangeFinished
        )
    }
}
