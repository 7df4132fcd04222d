/*
 * Shows four drop slots and an "All" button for the throwing gear. The fragment turns the view
 * model's gearStatus stream into Compose state and passes it to DropAccessoryOverlay, together
 * with the view model's drop and dropAll. Each new status list recomposes the overlay. A slot is
 * clickable and untinted only while its status is NOT_THROWN, and tapping it calls drop with that
 * slot's index, from 0 to 3. The preview replaces the view model with local state, so the overlay
 * can run on its own.
 */
package com.selbenex.ixteto20system.ui.accessory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ThrowingGearStatusEnum
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.ui.compose.DsTheme
import com.selbenex.pilotkit.ui.compose.buttonTextStyle

/**
 * View-based fragment for the drop-accessory action that hosts a Compose
 * overlay via ComposeView.
 */
class DropAccessoryFragment: Fragment() {

    /**
     * viewModels ties the view model to this fragment, so it is kept when onCreateView builds a
     * new ComposeView.
     */
    private val viewModel by viewModels<DropAccessoryViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            // Until gearStatus emits, all four slots show HAVE_BEEN_THROWN. The subscription
            // lasts only while this content is composed.
            val status by viewModel.gearStatus.subscribeAsState(
                List(4) { ThrowingGearStatusEnum.HAVE_BEEN_THROWN }
            )
            DsTheme {
                // The overlay reads list[0] through list[3], so every gearStatus emission must
                // hold at least four entries, or indexing throws.
                DropAccessoryOverlay(
                    list = status,
                    drop = viewModel::drop,
                    dropAll = viewModel::dropAll
                )
            }
        }
        return composeView
    }
}

@Composable
private fun DropAccessoryButton(
    thrown: ThrowingGearStatusEnum,
    index: Int,
    drop: () -> Unit
) {
    // Any status other than NOT_THROWN leaves the slot without a click handler, so a slot that has
    // already been dropped cannot be triggered again.
    val modifier = if (thrown == ThrowingGearStatusEnum.NOT_THROWN) {
        Modifier.clickable {
            drop()
        }
    } else {
        Modifier
    }
    Box(
        modifier
            .padding(16.dp)
    ) {
        // The slot index is used as the image's content description.
        Image(
            painterResource(R.drawable.ic_accessory_dropper),
            index.toString(),
            colorFilter = if (thrown == ThrowingGearStatusEnum.NOT_THROWN) {
                null
            } else {
                // Slots that cannot be used are tinted gray, which matches their missing click
                // handler.
                ColorFilter.tint(colorResource(R.color.gray_n70))
            }
        )
    }
}

@Composable
fun DropAccessoryOverlay(
    list: List<ThrowingGearStatusEnum>,
    drop: (Int) -> Unit,
    dropAll: () -> Unit
) {
    // An IntrinsicSize.Max width makes the column as wide as its widest child. Because of that,
    // the fillMaxWidth "All" box spans only the two button rows.
    Column(
        Modifier
            .background(
                colorResource(R.color.chrome_gray_80),
                RoundedCornerShape(3.dp)
            )
            .width(IntrinsicSize.Max)
    ) {
        Row {
            // The slots form a 2x2 grid, with indices 0 and 1 in the first row and 2 and 3 in the
            // second.
            DropAccessoryButton(list[0], 0) { drop(0) }
            DropAccessoryButton(list[1], 1) { drop(1) }
        }
        Row {
            DropAccessoryButton(list[2], 2) { drop(2) }
            DropAccessoryButton(list[3], 3) { drop(3) }
        }
        // "All" is only active while at least one accessory is still loaded
        val anyThrownModifier = if (list.any { it == ThrowingGearStatusEnum.NOT_THROWN }) {
            Modifier.clickable { dropAll() }
        } else {
            Modifier
        }
        // The clickable modifier comes before padding, so the whole padded area takes taps.
        Box(
            Modifier
                .fillMaxWidth()
                .then(anyThrownModifier)
                .padding(16.dp)
        ) {
            Text(
                stringResource(R.string.common_all),
                Modifier.align(Alignment.Center),
                if (list.any { it == ThrowingGearStatusEnum.NOT_THROWN }) {
                    // The text colour follows the same check as clickability. For example,
                    // [thrown, NOT_THROWN, thrown, thrown] gives white text and an active button.
                    colorResource(R.color.white)
                } else {
                    colorResource(R.color.gray_n70)
                },
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal,
                style = buttonTextStyle
            )
        }
    }
}

@Preview
@Composable
private fun PreviewDropAccessory() {
    // remember keeps this state across recompositions, and assigning a new list to value triggers
    // a recomposition.
    val list = remember {
        mutableStateOf(List(4) { ThrowingGearStatusEnum.NOT_THROWN })
    }
    DsTheme {
        // drop copies the list and marks one index as thrown. For example, drop(2) on four
        // NOT_THROWN entries greys out only slot 2. dropAll greys out every slot and so also
        // disables "All".
        DropAccessoryOverlay(
            list.value,
            drop = {
                list.value = list.value
                    .toMutableList()
                    .apply { set(it, ThrowingGearStatusEnum.HAVE_BEEN_THROWN) }
            },
            dropAll = {
                list.value = List(4) { ThrowingGearStatusEnum.HAVE_BEEN_THROWN }
            }
        )
    }
}
