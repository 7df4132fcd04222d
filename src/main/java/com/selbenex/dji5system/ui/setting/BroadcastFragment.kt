/*
 * Hosts a Compose panel that shows whether broadcasting is on, offers Off/On buttons and a volume
 * row, all driven by streams from BroadcastViewModel. The view model's isBroadcasting and volume
 * streams are read as Compose state, so the UI redraws on each emission. Pressing On first makes
 * sure RECORD_AUDIO is granted. If a permission dialog is needed, waitingToBroadcast carries the
 * pending start across to the launcher callback. The start and stop subscriptions gather in one
 * CompositeDisposable, which is cleared when the fragment is destroyed.
 */
package com.selbenex.dji5system.ui.setting

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.ui.compose.DsTheme
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class BroadcastFragment : Fragment() {
    private val viewModel : BroadcastViewModel by viewModels()
    private val disposables = CompositeDisposable()

    /**
     * Registered as a property initializer, so it exists before the fragment is created, as
     * registerForActivityResult requires. The lambda reads waitingToBroadcast only when a result
     * arrives, after every property is initialized. A broadcast starts only when permission was
     * granted and an On press is still pending.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {isGranted ->
        if(isGranted && waitingToBroadcast.value == true) {
            disposables += viewModel
                .startBroadcast()
                .execute()
        }
        // Reset on both grant and denial, so a denied request leaves no pending start behind.
        waitingToBroadcast.accept(false)
    }
    // Set while a broadcast start waits on the record permission result
    private val waitingToBroadcast = BehaviorRelay.createDefault(false)

    @Composable
    fun BroadcastIcon(isBroadcasting: Boolean) {
        val drawable = if (isBroadcasting) {
            AppCompatResources.getDrawable(LocalContext.current, R.drawable.broadcast_on)
        } else {
            AppCompatResources.getDrawable(LocalContext.current, R.drawable.broadcast_off)
        }

        Image(rememberDrawablePainter(drawable), "")
    }

    @Composable
    fun RowScope.BroadcastButton(text : String, isEnabled : Boolean, onClick : () -> Unit) {
        val elevation = ButtonDefaults.elevation(defaultElevation = 0.dp)
        // isEnabled only picks the background colour. No enabled argument reaches Button, so both
        // buttons stay clickable whatever the state.
        val color = if (isEnabled) R.color.blue else R.color.chrome_gray_100
        val colors = ButtonDefaults.buttonColors(colorResource(color))
        // weight needs the RowScope receiver; with 1f on each of the two buttons, they split the
        // row width equally.
        val modifier = Modifier
            .weight(1f)
            .height(42.dp)

        Button(
            onClick = onClick,
            modifier = modifier,
            elevation = elevation,
            shape = RectangleShape,
            colors = colors,
        ) {
            Text(text = text, color = Color.White)
        }
    }

    @Composable
    fun BroadcastOverlay(isBroadcasting: Boolean) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    colorResource(R.color.chrome_gray_100),
                    shape = RoundedCornerShape(4.dp)
                )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = stringResource(R.string.broadcast), color= Color.White)
                Spacer(modifier = Modifier.width(8.dp))
                BroadcastIcon(isBroadcasting)
            }

            Spacer(modifier = Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(colorResource(R.color.gray_n36))
            )

            Row(
                modifier = Modifier
                    .background(colorResource(R.color.gray_n36))
                    .height(42.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                // Passing !isBroadcasting highlights Off while nothing is broadcasting, so the
                // blue button always marks the current state.
                BroadcastButton(
                    stringResource(R.string.common_off),
                    !isBroadcasting,
                    onClick = {
                        disposables += viewModel
                            .stopBroadcast()
                            .execute()
                    }
                )
                BroadcastButton(
                    stringResource(R.string.common_on),
                    isBroadcasting) {
                    // Set before the check so that, if a permission dialog opens, the launcher
                    // callback knows a start is pending. When permission is already held, the flag
                    // is cleared at once and the broadcast starts here instead.
                    waitingToBroadcast.accept(true)
                    if(checkAndRequestRecordPermission()) {
                        waitingToBroadcast.accept(false)
                        disposables += viewModel
                            .startBroadcast()
                            .execute()
                    }
                }
            }
        }
    }

    @Composable
    fun FullBroadcastOverlay(isBroadcasting: Boolean) {
        // Shows 100 until the view model's volume stream emits its first value.
        val volume by viewModel.volume.subscribeAsState(100)

        PillOverlayFrame(
            overflowContent = {
                VolumeRow(volume) {
                    viewModel.setVolume(it)
                }
            },
            content = {
                BroadcastOverlay(isBroadcasting)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle ends, not the fragment
            // itself, so a recreated view builds a fresh composition.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )

            setContent {
                DsTheme {
                    // Reads false until the first emission, so the panel first draws in the off
                    // state.
                    val isBroadcasting by viewModel.isBroadcasting.subscribeAsState(initial = false)
                    FullBroadcastOverlay(isBroadcasting)
                }
            }
        }
    }

    override fun onDestroy() {
        // clear() disposes the start and stop subscriptions but leaves the container usable.
        // Because this runs in onDestroy rather than onDestroyView, a pending start or stop
        // survives view recreation.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted. Otherwise it launches the permission
     * request and returns false, which leaves the start to the launcher callback.
     */
    private fun checkAndRequestRecordPermission():Boolean {
        return if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            activityResultLauncher.launch(Manifest.permission.RECORD_AUDIO)
            false
        }
        else {
            true
        }
    }
}
