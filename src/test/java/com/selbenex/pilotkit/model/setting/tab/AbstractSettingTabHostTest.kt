/*
 * Builds a setting tab host with two toggle settings, each reading its value from its own subject.
 * It records the child ids of a parent node built over each list the host's settings stream emits.
 * A second value is made to arrive on another thread while a subscriber is still handling an
 * emission. The last recorded list must still hold both settings, so a value that arrives during
 * another emission is not lost.
 */
package com.selbenex.pilotkit.model.setting.tab

import com.selbenex.pilotkit.model.setting.BaseParentSettingNode
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.concurrent.thread

/** A setting tab's list shows each value that its settings receive, whichever thread it comes on. */
class AbstractSettingTabHostTest {

    @Test
    fun aValueThatComesWhileAnotherThreadReemitsIsShown() {
        val values = listOf(PublishSubject.create<Boolean>(), PublishSubject.create<Boolean>())
        val host = object : AbstractSettingTabHost() {
            override val id = "tab"
            override val name = LocalizedResource(0)
            override val priority = 0
            override fun createSettingFragment() = throw UnsupportedOperationException()
            // Each toggle is owned by this host object and reads its value from the subject at the
            // same index.
            override val initialSettings = values.mapIndexed { index, value ->
                BaseToggleSetting(this, "setting $index", 0, value) { Completable.complete() }
            }
        }
        // Mapping each emission to ids lets the assertion compare plain strings instead of setting
        // objects.
        val shown = host.settings.map { BaseParentSettingNode("tab", host.name, null, it).children.map(SettingNode::id) }.test()
        // While the first value's list is handed on, the second value comes on another thread.
        var other: Thread? = null
        // skip(1).take(1) acts on the second emission only. Inside it a new thread pushes the
        // second value, and the 200 ms sleep holds this subscriber so that value comes
        // mid-emission.
        host.settings.skip(1).take(1).subscribe { other = thread { values[1].onNext(true) }; Thread.sleep(200) }
        values[0].onNext(true)
        // If the second emission never came, other is still null and !! throws.
        other!!.join()
        assertEquals(listOf("setting 0", "setting 1"), shown.values().last())
    }
}
