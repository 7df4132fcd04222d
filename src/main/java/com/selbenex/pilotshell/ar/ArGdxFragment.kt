/*
 * Hosts the AR libGDX application inside an Android fragment on a translucent surface. It also
 * reports the view's on-screen bounds to the injected ArBounds whenever its layout changes. The
 * injected ArGdxApplication is handed to the libGDX backend, which drives its create, render and
 * dispose calls.
 */
package com.selbenex.pilotshell.ar

import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.backends.android.AndroidFragmentApplication
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotshell.common.PilotShellComponent
import org.koin.android.ext.android.inject

class ArGdxFragment : AndroidFragmentApplication(), PilotShellComponent {

    private val myGdxGame : ArGdxApplication by inject()
    private val arBounds : ArBounds by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val configuration = AndroidApplicationConfiguration().apply {
            useAccelerometer = false
            useCompass = false
            // 8 alpha bits for a translucent surface
            a = 8
        }
        // Only a SurfaceView result is configured and returned. Any other view type makes the cast
        // yield null, so the fragment returns no view.
        return (initializeForView(myGdxGame, configuration) as? SurfaceView)?.also {
            it.holder.setFormat(PixelFormat.RGBA_8888)
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
                val rect = Rect()
                // Sends the view's visible rectangle in screen coordinates, or an empty value when
                // no part of the view is visible. A fresh Rect is made per layout change, so
                // earlier values already sent are not overwritten.
                arBounds.feedGlobalSpace.accept(Optional(if (view.getGlobalVisibleRect(rect)) rect else null))
            }
        }
    }

}
