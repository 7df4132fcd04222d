// Stands in for play-services-oss-licenses (not served): a screen that shows the app's bundled licence text.
package com.google.android.gms.oss.licenses.v2

import android.app.Activity
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView

/**
 * Shows the raw resource third_party_licenses, which the licences build step writes into the app;
 * without that resource the screen stays empty.
 */
class OssLicensesMenuActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val resId = resources.getIdentifier("third_party_licenses", "raw", packageName)
        val text = if (resId == 0) "" else resources.openRawResource(resId).bufferedReader().use { it.readText() }
        setContentView(ScrollView(this).apply { addView(TextView(context).apply { this.text = text }) })
    }
}
