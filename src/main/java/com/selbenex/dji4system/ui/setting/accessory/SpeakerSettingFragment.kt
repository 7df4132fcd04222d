/*
 * Restyles the SpeakerPanel from the fragment layout to match the app's setting screens. It
 * removes the panel's background and hides the panel's own header: the close button, the title and
 * the divider. It gives the labels and tabs a shared font, a 12sp size, a single line and a color.
 * Every lookup uses a safe call, so any view the panel lacks is skipped. The local file tab is
 * clicked on creation so that the panel opens on it.
 */
package com.selbenex.dji4system.ui.setting.accessory

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.dji4system.R
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.getColorStateList
import dji.ux.panel.SpeakerPanel
import com.selbenex.pilotkit.R as PilotR
import dji.ux.R as UxR

class SpeakerSettingFragment : Fragment(R.layout.fragment_setting_speaker) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        (view.findViewById<SpeakerPanel>(R.id.speakerPanel) as SpeakerPanel).background = null

        view.findViewById<View>(UxR.id.image_button_close)?.visibility = View.GONE
        view.findViewById<View>(UxR.id.text_view_speaker_title)?.visibility = View.GONE
        view.findViewById<View>(UxR.id.view_header_divider)?.visibility = View.GONE
        // The adapter creates the list rows later, so this overload styles each row as it attaches
        // instead of styling text now.
        view.findViewById<RecyclerView>(UxR.id.audio_file_listview)?.setTextStyle()
        view.findViewById<TextView>(UxR.id.audio_record_status_text_view)?.setTextStyle()
        view.findViewById<TextView>(UxR.id.instant_play_text_view)?.setTextStyle()
        view.findViewById<TextView>(UxR.id.loop_mode_text)?.setTextStyle()
        view.findViewById<TextView>(UxR.id.text_view_speaker_volume)?.setTextStyle()
        view.findViewById<TextView>(UxR.id.persist_text_view)?.let {
            it.setText(R.string.speaker_persist)
            it.setTextStyle()
        }

        view.findViewById<TextView>(UxR.id.tab_instant_broadcast)?.setTabStyle()
        view.findViewById<TextView>(UxR.id.tab_local_file)?.let {
            // Clicking the tab selects it as the starting tab before its style is applied.
            it.performClick()
            it.setTabStyle()
        }
    }

    private fun RecyclerView.setTextStyle() {
        // Runs on every attach, including rows reused by recycling, so each visible row is styled
        // again. Nothing is undone on detach.
        addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                //recolor the second child of the row
                view.findViewById<LinearLayout>(UxR.id.audio_file_row_linear_layout)?.getChildAt(1)
                    ?.setBackgroundResource(PilotR.color.gray_n70)

                //set style
                view.findViewById<TextView>(UxR.id.audio_file_name_text_view)?.apply {
                    typeface = ResourcesCompat.getFont(view.context, PilotR.font.roboto_regular)
                    setTextColor(ContextCompat.getColor(view.context, UxR.color.white))
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })
    }

    /**
     * With a single preset, uniform auto-size can pick only that size. For example, 12 renders the
     * text at 12sp whatever the view's bounds.
     */
    private fun TextView.forceTextSize(size: Int) =
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(
            this,
            intArrayOf(size),
            TypedValue.COMPLEX_UNIT_SP
        )

    private fun TextView.setTabStyle() {
        typeface = ResourcesCompat.getFont(requireContext(), PilotR.font.roboto_medium)
        forceTextSize(12)
        setLines(1)
        // A color state list lets the tab text color change with the tab's view state.
        setTextColor(getColorStateList(R.drawable.bg_speaker_text))
    }

    private fun TextView.setTextStyle() {
        typeface = ResourcesCompat.getFont(requireContext(), PilotR.font.roboto_regular)
        forceTextSize(12)
        setLines(1)
        setTextColor(getColor(PilotR.color.white))
    }
}
