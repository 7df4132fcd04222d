/*
 * Provides the data-and-imagery tab of the layer manager, which switches between the active-layers
 * list and the layer library using one remembered boolean. That flag is shared by the action bar
 * title, the back handler and the content body, so all three change together. The tab must be
 * built through the companion invoke inside composition, because that is where the flag is
 * remembered. From the active view, a button bar opens the library, starts a file picker whose
 * result goes to the view model's import, and toggles layer reordering.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.selbenex.pilotkit.utils.classEquals
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.map.manager.ActionButton
import com.selbenex.pilotshell.ui.map.manager.DiskUsageFooter
import com.selbenex.pilotshell.ui.map.manager.LayerManagerTitleText
import com.selbenex.pilotshell.ui.map.manager.LayerManagerTab
import com.selbenex.pilotshell.ui.map.manager.LayerManagerViewModel
import com.selbenex.pilotshell.ui.map.manager.MapLayerTab
import com.selbenex.pilotshell.ui.map.manager.ReorderButton
import com.selbenex.pilotshell.ui.map.manager.TabButtonBar

/**
 * The constructor is private so every instance gets its flag from the composable invoke below and
 * never from outside composition.
 */
class ActiveLayersTab private constructor(
    private val viewModel: LayerManagerViewModel,
    private val showLibraryScreen: MutableState<Boolean>
) : LayerManagerTab {
    companion object {
        /**
         * Because of remember, each recomposition at the same call site builds a new tab object
         * around the same flag, so the screen mode survives recomposition.
         */
        @Composable
        operator fun invoke(viewModel: LayerManagerViewModel) =
            ActiveLayersTab(viewModel, remember { mutableStateOf(false) })
    }

    /**
     * Hides the intent and launcher details from ImportDslButton, which only needs something it
     * can start.
     */
    private fun interface DslImportLauncher {
        fun launch()
    }

    @Composable
    override fun tab(isActive: Boolean, modifier: Modifier) =
        MapLayerTab(
            isActive = isActive,
            icon = painterResource(id = R.drawable.ic_map_layers),
            text = stringResource(id = R.string.data_and_imagery_layers),
            modifier = modifier
        )

    @Composable
    override fun actionBarContents(modifier: Modifier) =
        LayerManagerTitleText(
            actionBarTitle = if (showLibraryScreen.value) {
                stringResource(id = R.string.layer_library)
            } else {
                stringResource(id = R.string.data_and_imagery_layers)
            },
            
            modifier = modifier
        )

    @Composable
    override fun contents(modifier: Modifier) {
        // While the library is shown, back returns to the active list. When the flag is false the
        // handler is disabled, so back falls through to outer handlers.
        BackHandler(enabled = showLibraryScreen.value) {
            showLibraryScreen.value = false
        }

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A weight of 1 gives the chosen screen all height left after the button bar and
            // footer, which keeps the footer at the bottom.
            val contentModifier = Modifier
                .weight(weight = 1F)
                .fillMaxWidth()

            if (showLibraryScreen.value) {
                LayerLibraryScreen(
                    viewModel = viewModel,
                    modifier = contentModifier
                )
            } else {
                TabButtonBar {
                    LayerLibraryButton {
                        showLibraryScreen.value = true
                    }
                    ImportDslButton()
                    // Shows the not-reordering state until the LiveData emits its first value.
                    ReorderButton(
                        viewModel.dragDropEnabled.observeAsState(false).value,
                        viewModel::toggleActiveLayerEditZIndex
                    )
                }
                ActiveLayersScreen(
                    viewModel = viewModel,
                    modifier = contentModifier
                )
            }

            // The footer sits outside the if, so it appears in both library and active modes.
            DiskUsageFooter(
                modifier = Modifier.fillMaxWidth()
            )
        }
    }

    @Composable
    private fun LayerLibraryButton(goToLayerLibrary: () -> Unit) {
        ActionButton(
            label = R.string.layer_library,
            icon = R.drawable.ic_map_layer_library,
            onClick = goToLayerLibrary
        )
    }

    @Composable
    private fun ImportDslButton() {
        val launcher =
            rememberDslImportLauncher { dslFileUri: Uri? ->
                if (dslFileUri != null) {
                    viewModel.importDsl(uri = dslFileUri)
                }
            }
        ActionButton(
            label = R.string.content_desc_import_dsl_file,
            icon = R.drawable.ic_file_import,
            onClick = { launcher.launch() }
        )
    }

    @Composable
    private fun rememberDslImportLauncher(onResult: (Uri?) -> Unit): DslImportLauncher {
        val contract = ActivityResultContracts.StartActivityForResult()
        val activityLauncher = rememberLauncherForActivityResult(contract) { result ->
            val fileUri = if (result.resultCode == Activity.RESULT_OK) result.data?.data else null
            onResult(fileUri)
        }

        // Keyed on the launcher, so the wrapper is rebuilt only when the registered launcher
        // itself changes.
        return remember(activityLauncher) {
            DslImportLauncher {
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    // This assignment replaces the action given to the constructor, so the intent
                    // actually launched uses ACTION_GET_CONTENT.
                    action = Intent.ACTION_GET_CONTENT
                    // The wildcard MIME type lets the picker offer files of any type, so no
                    // filtering happens here.
                    type = "*/*"
                }
                activityLauncher.launch(intent)
            }
        }
    }

    override fun equals(other: Any?) = classEquals(other)
    /**
     * The hash depends only on the runtime class, so all instances of this tab share one hash
     * value.
     */
    override fun hashCode() = javaClass.hashCode()
}
