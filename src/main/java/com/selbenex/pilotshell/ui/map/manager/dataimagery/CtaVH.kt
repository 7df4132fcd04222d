/*
 * View holder for a call-to-action row whose button opens a fixed web page in an external viewer;
 * the bound item itself is never read.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotshell.R

internal class CtaVH (itemView: View): BaseViewHolder<ViewDataImageryLayer>(itemView) {

    private val moreInfoBtn = itemView.findViewById<Button>(R.id.moreInfoBtn)

    override fun bind(item: ViewDataImageryLayer) {

        moreInfoBtn.onClick {
            // The catch logs a failure, such as no app being able to handle the view intent,
            // instead of letting the click crash the app.
            try {
                val link = "https://discover.example/geospatial/?utm_source=platform&utm_medium=in_app&utm_campaign=geospatial"
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                itemView.context.startActivity(intent)
            } catch (e: Exception) {
                DsLog.e("error opening webView", e)
            }
        }
    }
}
