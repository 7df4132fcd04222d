/*
 * Checks the build-made resources through three paths: a generated view binding, direct lookups by
 * resource id, and inflating the main navigation graph with navigators that only create
 * destinations. Each test uses the same themed context, and none needs an activity.
 */
package com.selbenex.pilot

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavInflater
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.NavigatorProvider
import com.selbenex.dji5system.databinding.FragmentPillbarM4tBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The resource APK that the build makes (build/Resources.java) against the R classes of the tree: the ids the tree
 * was written with must find their resources.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {
    /**
     * Themed so that layouts using theme attributes inflate.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.selbenex.pilotkit.R.style.AppTheme)

    @Test
    fun layoutInflatesThroughItsBinding() {
        val binding = FragmentPillbarM4tBinding.inflate(LayoutInflater.from(context))

        // assertSame on the classes demands exactly ConstraintLayout, not a subclass.
        assertSame(ConstraintLayout::class.java, binding.root.javaClass)
        assertEquals(com.selbenex.dji5system.R.id.zoomText, binding.zoomText.id)
        // The binding field and a lookup by id must reach the same view instance.
        assertSame(binding.zoomText, binding.root.findViewById(com.selbenex.dji5system.R.id.zoomText))
    }

    @Test
    fun resourcesAnswerToTheTreeIds() {
        assertEquals("Common reset", context.getString(com.selbenex.pilotkit.R.string.common_reset))
        // The format argument is substituted, so the 40 shows in the result.
        assertEquals("Unit percent 40", context.getString(com.selbenex.pilotkit.R.string.unit_percent, 40))
        // aapt gives attr and anim each other's type ids; the build exchanges them back
        assertEquals("anim/fade_in", context.resources.getResourceName(com.selbenex.pilotkit.R.anim.fade_in).substringAfter(':'))
        // Both names are checked, so a swap in either direction fails. substringAfter drops the
        // package prefix, e.g. "pkg:attr/angle" becomes "attr/angle".
        assertEquals("attr/angle", context.resources.getResourceName(com.selbenex.pilotkit.R.attr.angle).substringAfter(':'))
    }

    @Test
    fun mainGraphStartsAtLandingAndReachesRegister() {
        val provider = NavigatorProvider()
        // Each tag in the graph file needs a navigator of that name, or inflation throws. This one
        // handles nested navigation elements.
        provider.addNavigator(NavGraphNavigator(provider))
        provider.addNavigator(Screens())
        provider.addNavigator(Dialogs())

        val graph = NavInflater(context, provider).inflate(com.selbenex.pilotshell.R.navigation.graph_main)

        assertEquals(com.selbenex.pilotshell.R.id.landing, graph.startDestinationId)
        val landing = graph.findNode(com.selbenex.pilotshell.R.id.landing)!!
        // The action's destination id is looked up. A null node then fails the cast below.
        val register = graph.findNode(landing.getAction(com.selbenex.pilotshell.R.id.landing_to_register)!!.destinationId)
        // The register destination is itself a nested graph, and its start is the organization
        // screen.
        assertEquals(com.selbenex.pilotshell.R.id.organization, (register as NavGraph).startDestinationId)
    }

    /** Destinations of the graph's fragment and dialog tags, without a fragment manager. */
    private open class Destinations : Navigator<NavDestination>() {
        override fun createDestination() = NavDestination(this)
        /**
         * Returns the destination unchanged; no fragment or dialog is shown.
         */
        override fun navigate(destination: NavDestination, args: android.os.Bundle?, navOptions: NavOptions?, navigatorExtras: Extras?) = destination
    }

    /**
     * The name binds this navigator to fragment tags. A separate subclass is needed because the
     * provider holds one navigator per name.
     */
    @Navigator.Name("fragment")
    private class Screens : Destinations()

    @Navigator.Name("dialog")
    private class Dialogs : Destinations()
}
