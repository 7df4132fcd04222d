package com.selbenex.ixteto20system.ui.accessory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ThrowingGearStatusEnum
import com.selbenex.pilotkit.ui.compose.DsTheme

/**
 * View-based fragment for the drop-accessory action that hosts a Compose
 * overlay via ComposeView.
 */
class DropAccessoryFragment: Fragment() {

    /**
     * Scoped to this fragment, so the view model and its state outlive view recreation.
     */
    private val viewModel by viewModels<DropAccessoryViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            // Until getGearStatus emits, all four slots show HAVE_BEEN_THROWN. The subscription
            // lasts only while this content is composed.
            val status by viewModel.getGearStatus().subscribeAsState(
                List(4) { ThrowingGearStatusEnum.HAVE_BEEN_THROWN }
            )
            DsTheme {
                DropAccessoryOverlay(
                    gearStatus = status,
                    onDrop = viewModel::drop,
                    onDropAll = viewModel::dropAll
                )
            }
        }
        return composeView
    }
}
