/*
 * Builds the sensor action panel. In onViewCreated it binds the layout, sends button clicks and
 * setting-list navigation to the subclass's view model, and renders that view model's LiveData
 * into the views. The binding lives in a nullable field that is set when the view is created and
 * cleared in onDestroyView. Every render step reaches the views through safe calls on that field.
 * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
 */
package com.selbenex.pilotkit.ui.sensor.action

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setLeftPadding
import com.selbenex.pilotkit.databinding.FragmentActionBinding
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.ui.SensorState
import com.selbenex.pilotkit.ui.HorizontalSeparator

/**
 * Fragment showing the information about the sensor's action.
 */
abstract class AbstractActionFragment(
    @LayoutRes layoutId: Int = R.layout.fragment_action
) : Fragment(layoutId) {

    /**
     * Supplied by the subclass and read in onViewCreated, so it must be usable by then.
     */
    protected abstract val viewModel: AbstractActionViewModel

    private var viewBinding: FragmentActionBinding? = null
    /**
     * Reads the adapter back from the setting list, giving null when no view is bound or the
     * adapter is not an ActionAdapter.
     */
    private val actionAdapter: ActionAdapter?
        get() = viewBinding?.settingList?.adapter as? ActionAdapter


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentActionBinding.bind(view).apply {
            backButton.onClick { viewModel.navigateUp() }
            modeButton.onClick { viewModel.switchMode() }
            // The first callback opens the tapped item and the second goes up one level.
            settingList.setAdapter(ActionAdapter(
                { viewModel.navigateTo(it) },
                { viewModel.navigateUp() }
            ))
            settingList.addItemDecoration(HorizontalSeparator())
            // Sends the opposite of the toggle's current selection. The selection itself changes
            // only when the next action state sets isSelected to the focused flag.
            settingToggle.onClick { viewModel.toggleSettings(!settingToggle.isSelected) }
            shootButton.onClick { viewModel.shootMedia() }
        }
        viewBinding = binding

        viewModel.apply {
            // Each emission is destructured into the focused flag and the sensor state.
            actionState.observe(viewLifecycleOwner) { (focused, sensorState) ->
                setActionState(focused, sensorState)
            }
            isModeEnabled.observe(viewLifecycleOwner) {
                viewBinding?.modeButton?.isEnabled = it
            }
            sensorName.observe(viewLifecycleOwner) {
                viewBinding?.nameText?.setText(it.getText(requireContext()))
            }
            settingNode.observe(viewLifecycleOwner) { setSettingNode(it) }
        }
    }

    override fun onDestroyView() {
        // Dropping the binding releases the views; the render methods then skip their work because
        // viewBinding is null.
        viewBinding = null
        super.onDestroyView()
    }

    @DrawableRes
    protected fun getShootDrawableId(focused: Boolean, sensorState: SensorState) = when(focused) {
        true -> when (sensorState) {
            is SensorState.Disabled -> R.drawable.ic_action_disabled_expanded
            is SensorState.Photo.Idle -> R.drawable.ic_action_photo_idle_expanded
            is SensorState.Photo.Shooting -> R.drawable.ic_action_photo_shooting_expanded
            is SensorState.Storage.Full -> R.drawable.ic_action_storage_full_expanded
            is SensorState.Storage.None -> R.drawable.ic_action_storage_none_expanded
            is SensorState.Video.Idle -> R.drawable.ic_action_video_idle_expanded
            is SensorState.Video.Recording -> R.drawable.ic_action_video_recording_expanded
        }
        false -> when (sensorState) {
            is SensorState.Disabled -> R.drawable.ic_action_disabled
            is SensorState.Photo.Idle -> R.drawable.ic_action_photo_idle
            is SensorState.Photo.Shooting -> R.drawable.ic_action_photo_shooting
            is SensorState.Storage.Full -> R.drawable.ic_action_storage_full
            is SensorState.Storage.None -> R.drawable.ic_action_storage_none
            is SensorState.Video.Idle -> R.drawable.ic_action_video_idle
            is SensorState.Video.Recording -> R.drawable.ic_action_video_recording
        }
    }

    private fun setActionState(focused: Boolean, sensorState: SensorState) {
        viewBinding?.apply {
            // Video matches both Idle and Recording, so a recording session still counts as video
            // here.
            val isVideo = sensorState is SensorState.Video
            val modeRes =
                if (isVideo) R.drawable.ic_action_swap_video_photo
                else R.drawable.ic_action_swap_photo_video

            modeButton.setLeftPadding(if (focused) 10f else 0f)
            modeButton.setImageResource(modeRes)
            nameText.setLeftPadding(if (focused) 10f else 0f)
            settingGroup.visibility = if (focused) View.VISIBLE else View.GONE
            settingToggle.isSelected = focused
            settingToggle.setLeftPadding(if (focused) 10f else 0f)
            // Shooting is allowed only from Photo.Idle or any video state. It is blocked while a
            // photo is being taken, while the sensor is disabled, and in either storage state.
            shootButton.isEnabled = sensorState is SensorState.Photo.Idle || isVideo
            // The label is set only while recording and is null otherwise. For example, 125
            // seconds gives 2 and 5 for the sensor_time format.
            shootButton.text = (sensorState as? SensorState.Video.Recording)?.let {
                getString(R.string.sensor_time, it.seconds / 60, it.seconds % 60)
            }
            shootButton.setBackgroundResource(getShootDrawableId(focused, sensorState))
            // When focused, the name gets a flat color; otherwise it gets the top-start corner
            // background.
            if (focused) nameText.setBackgroundColor(getColor(R.color.chrome_gray_80))
            else nameText.setBackgroundResource(R.drawable.bg_corner_top_start)
        }
    }

    private fun setSettingNode(settingNode: ParentSettingNode) {
        viewBinding?.apply {
            actionAdapter?.submitList(settingNode.children)
            // At the root node (no parent), INVISIBLE hides the back button but keeps its space in
            // the layout.
            backButton.visibility = if (settingNode.parent == null) View.INVISIBLE else View.VISIBLE
            headingText.text = settingNode.name.getText(requireContext())
        }
    }
}
