/*
 * Shows a list of accessory items as a Compose overlay inside a fragment, fed by an Observable of
 * item lists. Each emission recomposes the column, so the overlay always shows the latest list.
 * The default empty Observable leaves the column with no rows. Every row shows an icon loaded from
 * a file path next to the item's name. Enabled items get a blue background. Tapping a row calls
 * the item's onTrigger with true.
 */
package com.selbenex.pilotkit.ui.accessory

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.ui.compose.buttonTextStyle
import io.reactivex.rxjava3.core.Observable

class AccessoryListOverlayFragment(val content: Observable<List<OverlayListItem>> = Observable.empty())
    : Fragment()
{
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext())
        .apply {
            // subscribeAsState subscribes while this content is composed and shows an empty list
            // until the first emission arrives.
            setContent {
                AccessoryListOverlay(
                    content.subscribeAsState(emptyList<OverlayListItem>())
                        .value
                )
            }
        }

    @Composable
    fun AccessoryListOverlay(list: List<OverlayListItem>) {
        // IntrinsicSize.Max sizes the column to its widest row, and each row then fills that
        // width, so every row's background spans the same width.
        Column(
            modifier = Modifier
                .width(IntrinsicSize.Max)
                .background(colorResource(R.color.chrome_gray_80), RoundedCornerShape(4.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            for (item in list) {
                // Decoded from the file on every recomposition; a path that can't be read gives
                // null, and the row then shows only its text.
                val icon = Drawable.createFromPath(item.unselectedIconPath)?.toBitmap()
                Row (
                    Modifier
                        .height(48.dp)
                        .fillMaxWidth()
                        .background(
                            colorResource(if (item.isEnabled) R.color.blue else R.color.transparent)
                        )
                        .clickable {
                            // Always passes true, whether or not the item is currently enabled.
                            item.onTrigger(true)
                        }
                        .padding(horizontal = 8.dp),
                    Arrangement.Start,
                    Alignment.CenterVertically
                ) {
                    icon?.asImageBitmap()?.let {
                        // The item name also serves as the image's content description.
                        Image(it, item.name)
                    }
                    Text(
                        item.name,
                        modifier = Modifier.padding(start = 4.dp),
                        fontWeight = FontWeight.Normal,
                        style = buttonTextStyle
                    )
                }
            }
        }
    }
}
