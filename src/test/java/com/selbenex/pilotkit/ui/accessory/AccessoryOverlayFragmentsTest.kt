/*
 * Adds a list overlay and a range overlay, each built from streams and a callback, to a set-up
 * activity under the tags list and range. It then recreates the activity.
 */
package com.selbenex.pilotkit.ui.accessory

import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** An accessory's list and range overlays outlive their activity's recreation, as after a rotation. */
@RunWith(RobolectricTestRunner::class)
class AccessoryOverlayFragmentsTest {

    @Test
    fun theOverlaysAreRecreatedWithTheirActivity() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, AccessoryListOverlayFragment(Observable.just(emptyList())), "list")
            .add(android.R.id.content, AccessoryRangeOverlayFragment(Observable.just(3)) {}, "range")
            .commitNow()

        // After recreate the fragment manager must rebuild both fragments from saved state, and
        // the assertion requires both, in this order, with their tags.
        controller.recreate()
        val fragments = controller.get().supportFragmentManager.fragments
        assertEquals(listOf("list", "range"), fragments.map { it.tag })
    }
}
