/*
 * Renders an AR scene in a libGDX loop, driven by the latest camera value pushed by the service.
 * The camera stream is subscribed at create and cached in an atomic reference, which render reads
 * once per frame. When that value is empty, the session is torn down. Dispose cancels the
 * subscription and releases any session.
 */
package com.selbenex.pilotshell.ar

import android.content.Context
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.utils.ScreenUtils
import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

class ArGdxApplication(private val context: Context, private val service: ArService) : ApplicationAdapter() {

    private var cameraDisposable: Disposable? = null
    private var session: ArSession? = null
    private val camera = AtomicReference<Optional<ArCamera>>(Optional())

    override fun create() {
        cameraDisposable = service.arCamera().subscribe { camera.lazySet(it) }
    }

    override fun render() {
        ScreenUtils.clear(0f, 0f, 0f, 0f, true)
        val (newCamera) = camera.get()
        if (newCamera == null) {
            disposeConnection()
            return
        }
        // Built only once; later non-empty cameras go to render but don't rebuild the session
        // until an empty value has disposed it.
        if (session == null) session = ArSession(context, service, newCamera)
        session?.simulation?.render(newCamera)
    }

    override fun dispose() {
        cameraDisposable?.dispose()
        disposeConnection()
    }

    private fun disposeConnection() {
        session?.dispose()
        session = null
    }

}
