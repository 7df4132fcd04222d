/*
 * Draws AR markers as 2D sprites over a camera view. Each frame, render copies the ArCamera pose
 * into a perspective camera, projects every marker's world position to pixels, sizes it by its
 * angular size, keeps it inside the margins, and labels it with its title and distance. Markers
 * that are off-screen or behind the camera are pinned to an edge and get an arrow pointing toward
 * them. addMarker, removeMarker and setLengthUnitSystem post their changes to the libGDX render
 * thread instead of changing the marker map or unit system on the caller's thread.
 */
package com.selbenex.pilotshell.ar

import android.content.Context
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.PerspectiveCamera
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import com.badlogic.gdx.graphics.g3d.decals.CameraGroupStrategy
import com.badlogic.gdx.graphics.g3d.decals.Decal
import com.badlogic.gdx.graphics.g3d.decals.DecalBatch
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.Align
import com.selbenex.pilotkit.common.extension.requireDrawable
import com.selbenex.pilotkit.common.extension.requireFontFile
import com.selbenex.pilotkit.model.dpToPx
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.math.rad
import com.selbenex.pilotkit.model.spToPx
import com.selbenex.pilotkit.model.storage.LengthUnit
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.meters
import com.selbenex.pilotkit.model.storage.toFeet
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ar.model.ArMarker
import kotlin.math.absoluteValue
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan

class ArGdxSimulation(private val context: Context, arCamera: ArCamera) {
    /**
     * The camera starts at the origin looking along +Z, and render overwrites this pose every
     * frame. far also acts as the distance cutoff in render, so markers more than 20,000 m away
     * are skipped.
     */
    private val camera = PerspectiveCamera(arCamera.horizontalFov.toFloat(), arCamera.viewportWidth, arCamera.viewportHeight).apply {
        position.set(Vector3(0f, 0f, 0f))
        direction.set(Vector3(0f, 0f, 1f))
        near = 0.1f
        far = 20_000f
    }
    /**
     * With y pointing up and the origin at the bottom-left, sprite coordinates match the window
     * coordinates that camera.project returns.
     */
    private val orthographicCamera = OrthographicCamera(arCamera.viewportWidth, arCamera.viewportHeight).apply {
        setToOrtho(false, arCamera.viewportWidth, arCamera.viewportHeight)
    }
    /**
     * The home texture's pixel size is also the reference for scaling the indicator arrow against
     * any marker's on-screen size.
     */
    private val homeTexture = context.requireDrawable(R.drawable.ic_home_point).toGdxTexture(256, 256)
    private val indicatorTexture = context.requireDrawable(com.selbenex.pilotkit.R.drawable.ic_indicator_arrow_black_on_white).toGdxTexture(84, 76)
    private val fontSize = 12f.spToPx(context).toInt()
    private val fontBorderSize = 1f.spToPx(context)
    private val minMarkerSize = 20f.dpToPx(context)
    private val maxMarkerSize = 80f.dpToPx(context)
    private val font = run {
        val fontFile = context.requireFontFile(com.selbenex.pilotkit.R.font.roboto_bold)
        val fontGenerator = FreeTypeFontGenerator(FileHandle(fontFile))
        val fontParameter = FreeTypeFontGenerator.FreeTypeFontParameter().apply {
            size = fontSize
            color = Color.WHITE
            borderColor = Color.BLACK
            borderWidth = fontBorderSize
        }
        val result = fontGenerator.generateFont(fontParameter)
        fontGenerator.dispose()
        fontFile.delete()
        result
    }
    /**
     * Home sits at the world origin, so other marker positions are relative to it.
     */
    private val home = Decal.newDecal(1f, 1f, TextureRegion(homeTexture), true).apply {
        setPosition(0f, 0f, 0f)
    }
    private val decalBatch = DecalBatch(CameraGroupStrategy(camera))
    private val spriteBatch = SpriteBatch()

    /**
     * Entries are keyed by marker id, so adding a marker with id "home" replaces the built-in home
     * marker.
     */
    private var markers = mutableMapOf(
        "home" to ArMarkerGdx(home, "RTH"),
    )
    private var lengthUnitSystem = UnitSystem.Imperial

    fun addMarker(marker: ArMarker) {
        val drawable = marker.drawable
        // Only markers with a finite position and an icon are shown.
        if (!(marker.position.x.absoluteValue <= Float.MAX_VALUE && marker.position.y.absoluteValue <= Float.MAX_VALUE && marker.position.z.absoluteValue <= Float.MAX_VALUE) || drawable == null) {
            // NaN fails every <= comparison, so both NaN and infinite coordinates return here.
            return
        }
        // The texture is built inside the posted block because toGdxTexture issues GL calls. A
        // repeated id replaces the earlier entry.
        postToRenderThread("adding marker") {
            markers[marker.id]?.let { releaseTexture(it) }
            markers[marker.id] = ArMarkerGdx(
                Decal
                    .newDecal(1f, 1f, TextureRegion(drawable.toGdxTexture(256, 256)), true)
                    .apply { setPosition(marker.position) },
                marker.title,
            )
        }
    }

    fun removeMarker(id: String) {
        postToRenderThread("removing marker") {
            markers.remove(id)?.let { releaseTexture(it) }
        }
    }

    private fun releaseTexture(marker: ArMarkerGdx) {
        val texture = marker.decal.textureRegion.texture
        if (texture != homeTexture) {
            texture.dispose()
        }
    }

    fun setLengthUnitSystem(lengthUnitSystem: UnitSystem) {
        postToRenderThread("updating unit system") {
            this.lengthUnitSystem = lengthUnitSystem
        }
    }

    fun render(arCamera: ArCamera) {
        camera.position.set(arCamera.position)
        // In the attitude frame, forward is +X and up is +Y. Both are rotated by the same attitude
        // so they stay perpendicular.
        camera.up.set(Vector3(0f, 1f, 0f).rotate(arCamera.attitude))
        camera.direction.set(Vector3(1f, 0f, 0f).rotate(arCamera.attitude))
        camera.fieldOfView = Math.toDegrees(2.0 * atan(tan(Math.toRadians(arCamera.horizontalFov.toDouble()) / 2.0) * arCamera.viewportHeight / arCamera.viewportWidth)).toFloat()
        camera.viewportWidth = arCamera.viewportWidth
        camera.viewportHeight = arCamera.viewportHeight
        orthographicCamera.setToOrtho(false, arCamera.viewportWidth, arCamera.viewportHeight)

        camera.update()

        spriteBatch.projectionMatrix = orthographicCamera.combined
        spriteBatch.begin()
        for (marker in markers.values) {
            // This is the straight-line distance from the camera in world units, treated as
            // meters.
            val meters = (marker.decal.position.cpy().sub(camera.position)).len().meters
            if (meters > camera.far.meters) {
                continue
            }

            // A z below 1 is treated as in front of the camera. Any other value falls through to
            // the behind-camera branch.
            val p = camera.project(marker.decal.position.cpy(), 0f, 0f, camera.viewportWidth, camera.viewportHeight)

            // Draw marker.
            val radius = atan2(1.0, meters.value.toDouble()).rad.toDegrees().toFloat() / camera.fieldOfView * camera.viewportHeight
            val markerSize = radius.coerceIn(minMarkerSize, maxMarkerSize)
            val half = markerSize / 2f
            // The arrow height scales by the same ratio as the marker does to the home texture. An
            // 80 px marker gives 80 / 256 × 76 ≈ 23.75 px, and this is reserved beyond each margin
            // so the arrow stays on screen.
            val indicatorScale = markerSize / homeTexture.height * indicatorTexture.height
            val xMin = arCamera.marginLeft + half + indicatorScale
            val xMax = camera.viewportWidth - (arCamera.marginRight + half + indicatorScale)
            val yMin = arCamera.marginBottom + half + indicatorScale
            val yMax = camera.viewportHeight - (arCamera.marginTop + half + indicatorScale)
            // If the margins leave no room for the marker, it is not drawn at all.
            if (xMin > xMax || yMin > yMax) {
                continue
            }

            if (p.z < 1f) {
                // A point outside the allowed rectangle is replaced by a direction-based point.
                // Clamping then slides the marker along the edge toward its target rather than to
                // a corner.
                val isInvisible = p.x !in xMin..xMax || p.y !in yMin..yMax
                if (isInvisible) {
                    val p2 = effectivePointOnScreen(marker.decal.position, camera)
                    p.set(Vector3(p2.x, p2.y, p.z))
                }

                val x = p.x.coerceIn(xMin, xMax)
                val y = p.y.coerceIn(yMin, yMax)
                // The sprite is centred on (x, y) with the origin at its middle, at unit scale and
                // with no rotation.
                spriteBatch.draw(
                    marker.decal.textureRegion,
                    x - half,
                    y - half,
                    half,
                    half,
                    markerSize,
                    markerSize,
                    1f,
                    1f,
                    0f,
                )

                if (isInvisible) {
                    // The arrow angle uses the unclamped point, so it points from the screen
                    // centre toward where the marker really is.
                    renderArrow(p.x, p.y, x, y, half)
                } else {
                    // Draw title / distance text.
                    marker.title?.let { markerTitle ->
                        font.draw(
                            spriteBatch,
                            markerTitle,
                            x - maxMarkerSize / 2f,
                            y - half - fontBorderSize,
                            0,
                            markerTitle.length,
                            maxMarkerSize,
                            Align.center,
                            false,
                            ".",
                        )
                        // Distance is measured in meters and converted to feet only under the
                        // imperial system.
                        val unit: LengthUnit = when (lengthUnitSystem) {
                            UnitSystem.Imperial -> meters.toFeet()
                            UnitSystem.Metric -> meters
                        }
                        // The upgrade() result is used only when its value exceeds 1. Otherwise,
                        // or when it is null, the original unit is kept.
                        val distance = unit.upgrade()?.takeIf { it.value > 1.0 } ?: unit
                        val distanceText = distance.toSignificantStringUnits(context)
                        // The distance line sits one font size below the title, in the same
                        // centred box of maxMarkerSize width.
                        font.draw(
                            spriteBatch,
                            distanceText,
                            x - maxMarkerSize / 2f,
                            y - half - fontBorderSize - fontSize,
                            0,
                            distanceText.length,
                            maxMarkerSize,
                            Align.center,
                            false,
                            ".",
                        )
                    }
                }
                // This skips the behind-camera branch.
                continue
            }

            // Marker is behind the camera: pin it to a horizontal screen edge.
            val p2 = effectivePointOnScreen(marker.decal.position, camera)
            // Points behind the camera project mirrored through the screen centre, so the marker
            // goes to the edge opposite the half its effective point falls in.
            val xEdge = if (p2.x > camera.viewportWidth / 2f) xMin else xMax
            val y = p2.y.coerceIn(yMin, yMax)
            spriteBatch.draw(
                marker.decal.textureRegion,
                xEdge - half,
                y - half,
                half,
                half,
                markerSize,
                markerSize,
                1f,
                1f,
                0f,
            )
            // Actual and pinned coordinates are the same here, so the arrow points from the screen
            // centre out toward the chosen edge.
            renderArrow(xEdge, y, xEdge, y, half)
        }
        spriteBatch.end()
    }

    /**
     * The arrow is placed 1.25 × targetSize from the marker centre along the angle from the screen
     * centre. Because targetSize is half the marker size, the arrow sits just outside the sprite.
     * A rotation of angle − 90 turns the texture's upward axis onto that direction; for example, a
     * point right of centre gives angle 0 and a −90° turn.
     */
    private fun renderArrow(xActual: Float, yActual: Float, xClamped: Float, yClamped: Float, targetSize: Float) {
        val angle = Vector2(xActual, yActual).sub(Vector2(camera.viewportWidth / 2f, camera.viewportHeight / 2f)).angleDeg()
        val arrowWidth = targetSize / homeTexture.width * indicatorTexture.width
        val arrowHeight = targetSize / homeTexture.height * indicatorTexture.height
        val distance = 1.25f * targetSize
        val radians = angle.deg.toRadians().toFloat()
        spriteBatch.draw(
            TextureRegion(indicatorTexture),
            cos(radians) * distance + (xClamped - arrowWidth / 2f),
            yClamped - arrowHeight / 2f + distance * sin(radians),
            arrowWidth / 2f,
            arrowHeight / 2f,
            arrowWidth,
            arrowHeight,
            1f,
            1f,
            angle - 90,
        )
    }

    /**
     * Releases the textures, the decal and sprite batches and the font. ArSession calls this when
     * the session ends.
     */
    fun dispose() {
        markers.values.forEach { releaseTexture(it) }
        homeTexture.dispose()
        indicatorTexture.dispose()
        decalBatch.dispose()
        spriteBatch.dispose()
        font.dispose()
    }

    /**
     * The decal stores only a world position and a texture region for render to read. With a null
     * title, neither the title nor the distance text is drawn.
     */
    private data class ArMarkerGdx(
        val decal: Decal,
        val title: String?,
    )
}
