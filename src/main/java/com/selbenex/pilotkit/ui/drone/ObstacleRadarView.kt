/*
 * Draws an obstacle radar as eight arc sectors: four in an upper front row and four in a lower
 * back row, each styled by the level in its sector state. Setting sectors or unitSystem
 * invalidates the view, so onDraw repaints from the current values. onDraw relies on the arc paths
 * that onSizeChanged builds from the view size. Levels from Short through Critical are drawn as
 * full-width red arcs with the distance written along them, Far and Medium as thinner yellow arcs,
 * and any sector missing from the map is not drawn.
 */
package com.selbenex.pilotkit.ui.drone

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ObstacleRadarSector
import com.selbenex.pilotkit.model.ObstacleRadarSectorLevel
import com.selbenex.pilotkit.model.ObstacleRadarSectorState
import com.selbenex.pilotkit.model.dpToPx
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotkit.model.toString

public class ObstacleRadarView : View {

    /**
     * Index order matches onDraw: 0 is the left sector and 3 the right. Both lists are rebuilt
     * whenever the size changes.
     */
    private val frontPaths = listOf(Path(), Path(), Path(), Path())
    private val backPaths = listOf(Path(), Path(), Path(), Path())
    private val pathMeasure = PathMeasure()
    /**
     * Stroke width of the red arcs and the base from which both yellow widths are derived.
     */
    private val pathWidth = 24f.dpToPx(context)
    private val textRect = Rect()
    private val redPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.red_80)
        isAntiAlias = true
        strokeWidth = pathWidth
        style = Paint.Style.STROKE
    }
    private val textPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.white)
        isAntiAlias = true
        textSize = 12f.dpToPx(context)
        // Font loading is skipped in the layout editor, so the preview falls back to the default
        // typeface.
        if (!isInEditMode) {
            typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
        }
    }
    private val yellowPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.yellow_80)
        isAntiAlias = true
        style = Paint.Style.STROKE
    }

    public var sectors: Map<ObstacleRadarSector, ObstacleRadarSectorState> = mapOf()
        set(value) {
            field = value
            invalidate()
        }
    public var unitSystem: UnitSystem = UnitSystem.Metric
        set(value) {
            field = value
            invalidate()
        }

    public constructor(context: Context) : super(context)
    public constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    public constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    public constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )


    /**
     * Each sector is looked up separately, so a map that holds only some sectors draws only those
     * arcs.
     */
    override fun onDraw(canvas: Canvas) {
        sectors[ObstacleRadarSector.FrontLeft]?.let {
            drawSector(canvas, frontPaths[0], it)
        }
        sectors[ObstacleRadarSector.FrontMiddleLeft]?.let {
            drawSector(canvas, frontPaths[1],  it)
        }
        sectors[ObstacleRadarSector.FrontMiddleRight]?.let {
            drawSector(canvas, frontPaths[2], it)
        }
        sectors[ObstacleRadarSector.FrontRight]?.let {
            drawSector(canvas, frontPaths[3], it)
        }
        sectors[ObstacleRadarSector.BackLeft]?.let {
            drawSector(canvas, backPaths[0], it)
        }
        sectors[ObstacleRadarSector.BackMiddleLeft]?.let {
            drawSector(canvas, backPaths[1], it)
        }
        sectors[ObstacleRadarSector.BackMiddleRight]?.let {
            drawSector(canvas, backPaths[2], it)
        }
        sectors[ObstacleRadarSector.BackRight]?.let {
            drawSector(canvas, backPaths[3], it)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Front arcs start at 240, 255.25, 270.5 and 285.75 degrees, and the last one ends at 300.
        // The row is centred on 270, which is the top of the oval in Android's clockwise angle
        // system.
        val angle = 14.25f // sweep of a single sector arc
        val step = angle + 1f // distance between sector starts, leaving a 1 degree gap
        val angleMiddle = 240f // start angle of the first front sector

        // top half - front view of UAS
        val rect = RectF(0f, 0f, w.toFloat(), h.toFloat()).apply {
            // The oval keeps the view's full size but is moved down by a quarter of its height, so
            // its top edge, where the front arcs lie, sits a quarter of the way down the view.
            offsetTo(0f, h.toFloat() / 4f)
        }
        frontPaths.forEach {
            // addArc appends to a path, so without this reset, arcs from earlier sizes would pile
            // up.
            it.reset()
        }
        frontPaths[0].addArc(rect, angleMiddle, angle)
        frontPaths[1].addArc(rect, angleMiddle + step, angle)
        frontPaths[2].addArc(rect, angleMiddle + step + step, angle)
        frontPaths[3].addArc(rect, angleMiddle + step * 3, angle)

        // bottom half - back view of UAS
        rect.offsetTo(0f, -h.toFloat() / 4f)
        backPaths.forEach {
            it.reset()
        }
        // A negative sweep runs counter-clockwise, so the back arcs cover 120→105.75, 104.75→90.5,
        // 89.5→75.25 and 74.25→60. This mirrors the front row around the bottom of an oval moved
        // up by a quarter height.
        backPaths[0].addArc(rect, angleMiddle / 2, -angle)
        backPaths[1].addArc(rect, angleMiddle / 2 - step, -angle)
        backPaths[2].addArc(rect, angleMiddle / 2 - step - step, -angle)
        backPaths[3].addArc(rect, angleMiddle / 2 - step * 3, -angle)
    }

    private fun drawSector(canvas: Canvas, path: Path, sector: ObstacleRadarSectorState) {
        val level = sector.level
        // The range check uses the enum's declaration order, so any level declared between Short
        // and Critical is also drawn red.
        when (level) {
            in ObstacleRadarSectorLevel.Short..ObstacleRadarSectorLevel.Critical -> {
                canvas.drawPath(path, redPaint)
                drawText(canvas, path, sector.distance)
            }
            // yellowPaint is shared, so each yellow branch must set its stroke width before
            // drawing.
            ObstacleRadarSectorLevel.Far -> {
                // With the 24dp path width, Far is 8dp wide and Medium 16dp.
                yellowPaint.strokeWidth = 1.toFloat() * pathWidth / 3L
                canvas.drawPath(path, yellowPaint)
            }
            ObstacleRadarSectorLevel.Medium -> {
                yellowPaint.strokeWidth = 2f * pathWidth / 3f
                canvas.drawPath(path, yellowPaint)
            }
            else -> Unit
        }
    }

    /**
     * Centres the label along the arc. For example, an arc 200px long and text 60px wide gives a
     * start offset of 70px. The positive vertical offset of half the text height moves the text
     * below the path line, toward the middle of the stroke.
     */
    private fun drawText(canvas: Canvas, path: Path, distance: Float) {
        val text = when (unitSystem) {
            // The distance is treated as metres. Imperial converts it with metersToFeet before
            // formatting.
            UnitSystem.Metric -> context.getString(R.string.unit_meter_string, distance.toString(1, 1))
            UnitSystem.Imperial -> context.getString(R.string.unit_feet_string, distance.metersToFeet().toString(1, 1))
        }
        with(pathMeasure) {
            // With forceClosed set to false, the measured length is only the open arc, with no
            // closing segment.
            setPath(path, false)
            textPaint.getTextBounds(text, 0, text.length, textRect)
            canvas.drawTextOnPath(
                text,
                path,
                length / 2 - textRect.width() / 2f,
                textRect.height() / 2f,
                textPaint
            )
        }
    }
}
