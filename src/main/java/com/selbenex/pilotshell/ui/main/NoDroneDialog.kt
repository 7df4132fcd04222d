/*
 * Shows a one-button informational dialog that lists likely reasons no drone is found, with the
 * whole body as one styled span text. onViewCreated sets the title and button, then passes the
 * description view to assembleBodyText. That method joins plain paragraphs with three header and
 * body pairs, made by getHeader and getIndented, in a fixed order.
 */
package com.selbenex.pilotshell.ui.main

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.LeadingMarginSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.ui.AbstractDialog
import com.selbenex.pilotshell.R as ShellR

/**
 * Takes its layout and a wide width dimension from pilotkit resources through the AbstractDialog
 * constructor.
 */
class NoDroneDialog : AbstractDialog(R.layout.dialog_pilot_2, R.dimen.dialog_width_wide) {
  companion object {
    // Leading margin applied to the indented body paragraphs
    private const val INDENTATION = 10
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<TextView>(R.id.actionButton).text = getText(R.string.common_continue)
    view.findViewById<View>(R.id.actionButton).onClick { dismiss() }
    // Continue is the only way out, because cancel is set to GONE and so also takes no layout
    // space.
    view.findViewById<View>(R.id.cancelButton).visibility = View.GONE
    view.findViewById<TextView>(R.id.titleText).text = getText(ShellR.string.no_drone_title)
    assembleBodyText(view.findViewById(R.id.descriptionText))
  }

  private fun assembleBodyText(view: TextView) {
    // Pieces are appended with no separators, so any line breaks between sections have to come
    // from the string resources themselves.
    val text = SpannableStringBuilder()
    text.append(SpannableString(getString(ShellR.string.no_drone_header)))
    text.append(SpannableString(getString(ShellR.string.no_drone_preamble)))
    // Each reason is a bold underlined header followed by its indented body.
    text.append(getHeader(ShellR.string.no_drone_defaults_header))
    text.append(getIndented(ShellR.string.no_drone_defaults_body))
    text.append(getHeader(ShellR.string.no_drone_bad_usb_header))
    text.append(getIndented(ShellR.string.no_drone_bad_usb_body))
    text.append(getHeader(ShellR.string.no_drone_waiting_header))
    text.append(getIndented(ShellR.string.no_drone_waiting_body))
    // The closing paragraph is plain and unindented, like the two opening ones.
    text.append(SpannableString(getString(ShellR.string.no_drone_nothing_helped)))
    view.text = text
  }

  private fun getHeader(@StringRes res: Int): SpannableString {
    val text = SpannableString(getString(res))
    // Both spans run from 0 to the text length, so the entire header is bold and underlined.
    text.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, 0)
    text.setSpan(UnderlineSpan(), 0, text.length, 0)
    return text
  }

  /**
   * LeadingMarginSpan.Standard with a single value indents every line of the paragraph by amount
   * pixels, 10 by default, across the whole string.
   */
  private fun getIndented(@StringRes res: Int, amount: Int = INDENTATION): SpannableString {
    val text = SpannableString(getString(res))
    text.setSpan(LeadingMarginSpan.Standard(amount), 0, text.length, 0)
    return text
  }
}
