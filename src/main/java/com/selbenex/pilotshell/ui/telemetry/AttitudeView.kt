/*
 * Draws a circular attitude indicator with a heading label and an optional wind gauge on top.
 * Callers push new data through setAttitude, setHeading and setWindSpeed. Each setter stores the
 * values, measures any text it needs, and schedules a redraw. onDraw then paints five layers in a
 * fixed order from the stored state. onSizeChanged derives the centre, the bitmap scale and the
 * drawable bounds from the view width, and every draw method reads those values.
 */
package com.selbenex.pilotshell.ui.telemetry

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.selbenex.pilotkit.common.extension.requireDrawable
import com.selbenex.pilotkit.model.dpToPx
import com.selbenex.pilotkit.model.spToPx
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.flightcontroller.WindDirection
import com.selbenex.pilotkit.model.flightcontroller.WindSpeed
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.mpsToMph
import com.selbenex.pilotshell.R

import kotlin.math.roundToInt

/**
 * The indicator is laid out as a width-by-width square: xCenter is used as both the x and y
 * centre, so the view's height is never read. A wind speed of "" means no wind data, and the gauge
 * is then hidden. headingRect, windSpeedRect and the footer rect hold text bounds measured by the
 * setters. The draw methods read those bounds instead of measuring text on every frame.
 */
class AttitudeView : View {
    /**
     * Yaw rotation drawable.
     */
    private val yawDrawable: Drawable

    /**
     * Horizon line drawable.
     */
    private val horizonDrawable: Drawable

    /**
     * Paint used for drawing bg behind heading.
     */
    private val headingPaint: Paint

    /**
     * Heading padding.
     */
    private val headingPadding = 2f.dpToPx(context)

    /**
     * A rectangle of the current text bounds.
     */
    private val headingRect = Rect()

    /**
     * Paint used for drawing rotating pitch line.
     */
    private val pitchPaint: Paint = Paint()

    /**
     * Matrix to translate and scale the pitch bitmap.
     */
    private val pitchMatrix = Matrix()

    /**
     * Paint used for heading text.
     */
    private val textPaint: Paint

    /**
     * Horizontal center.
     */
    private var xCenter = 0f

    /**
     * Horizontal center of wind bitmap.
     */
    private var windXCenter = 0f

    /**
     * Current heading text.
     */
    private var text = "0°"

    /**
     * Initial pitch offset.
     */
    private val pitchYOffset: Float

    /**
     * Initial heading offset.
     */
    private var headingYOffset = 0f

    /**
     * Attitude scaling factor.
     */
    private val pitchScale: Float = 1.7f.dpToPx(context)

    /**
     * Bitmap width.
     */
    private val bitmapWidth: Float

    /**
     * Current attitude.
     */
    private var attitude: Attitude = Attitude(0f, 0f, 0f)

    /**
     * Scale used to for bitmaps.
     */
    private var bitmapScale = 1f

    /**
     * Current wind direction.
     */
    private var windDirection: WindDirection? = null

    /**
     * Wind bitmap.
     */
    private val windBitmap: Bitmap

    /**
     * Wind bitmap width.
     */
    private val windBitmapWidth: Float

    /**
     * Wind bitmap height.
     */
    private val windBitmapHeight: Float

    /**
     * Paint used for caption texts.
     */
    private val windCaptionPaint: Paint

    /**
     * Radius of circular wind meter.
     */
    private val windCircleRadius = 16f.dpToPx(context)

    /**
     * Paint used for wind circle background.
     */
    private val windPaint: Paint

    /**
     * Paint used for wind speed text.
     */
    private val windSpeedPaint: Paint

    /**
     * A rectangle of the wind speed text bounds.
     */
    private val windSpeedRect = Rect()

    /**
     * A rectangle of the wind grid header bounds.
     */
    private val windHeaderRect: Rect = Rect()

    /**
     * A rectangle of the wind grid footer bounds.
     */
    private val windFooterRect: Rect = Rect()

    /**
     * Current wind speed text.
     */
    private var windSpeed = ""

    /**
     * Current wind unit text.
     */
    private var windUnit = context.resources.getString(com.selbenex.pilotkit.R.string.unit_meter_per_second_default)

    /**
     * Distance between "Wind" and "m/s" caption centers and circular view.
     */
    private val windCaptionSlopDistance = 2f.dpToPx(context)

    /**
     * Wind arrow offset from circular wind indicator.
     */
    private val windArrowOffsetY = 14f.dpToPx(context)

    /**
     * 'Wind' header string.
     */
    private val windHeader = context.resources.getString(R.string.telemetry_wind)

    /**
     * Matrix to translate wind arrow bitmap.
     */
    private val windMatrix = Matrix()

    /**
     * Set the new attitude.
     * @param attitude to display.
     */
    fun setAttitude(attitude: Attitude) {
        // This comparison uses Attitude's equals, so an unchanged attitude returns early and costs
        // no redraw.
        if (this.attitude == attitude) return
        this.attitude = attitude

        // postInvalidate is used rather than invalidate; the Android framework allows it to be
        // called from a thread other than the UI thread.
        postInvalidate()
    }

    /**
     * Set the new heading.
     * @param heading Heading in degrees.
     */
    fun setHeading(heading: Float) {
        // The heading is rounded to whole degrees, so 123.6 becomes "124°" and 359.5 becomes
        // "360°". No wrapping is applied.
        text = "${heading.roundToInt()}°"
        // The bounds are measured once here and reused by drawHeading to size and centre the white
        // box behind the text.
        textPaint.getTextBounds(text, 0, text.length, headingRect)

        postInvalidate()
    }

    /**
     * Set new wind speed to display.
     *
     * @param speed New wind speed (m/s) to display.
     * @param system Measurement system for needed units.
     */
    fun setWindSpeed(speed: WindSpeed?, system: UnitSystem) {
        // A null speed clears the direction, so no arrow is drawn.
        windDirection = speed?.direction

        // A null speed gives "" through the elvis operator, and drawWindIndicator then skips the
        // whole gauge. Imperial values are converted with mpsToMph before formatting, so the
        // caller always passes metres per second.
        windSpeed = when (system) {
            UnitSystem.Metric -> speed?.speed?.toString(1, 1)
            UnitSystem.Imperial -> speed?.speed?.mpsToMph()?.toString(1, 1)
        } ?: ""

        // These bounds must be measured with windSpeedPaint, because drawWindIndicator uses their
        // height to place the speed text and both captions.
        windSpeedPaint.getTextBounds(windSpeed, 0, windSpeed.length, windSpeedRect)

        // The unit caption is chosen independently of speed, so it is updated even when speed is
        // null.
        windUnit = when (system) {
            UnitSystem.Metric -> context.resources.getString(com.selbenex.pilotkit.R.string.unit_meter_per_second_default)
            UnitSystem.Imperial -> context.resources.getString(com.selbenex.pilotkit.R.string.unit_mile_per_hour_default)
        }
        // Only the footer is re-measured. The header text never changes after construction.
        windCaptionPaint.getTextBounds(windUnit, 0, windUnit.length, windFooterRect)

        postInvalidate()
    }

    /**
     * The order of these calls sets the layers: each later call paints over the earlier ones. The
     * pitch disc is therefore the bottom layer, and the wind gauge is the top one.
     */
    override fun onDraw(canvas: Canvas) {
        drawPitch(canvas)
        drawYaw(canvas)
        drawHorizon(canvas)
        drawHeading(canvas)
        drawWindIndicator(canvas)
    }

    private fun drawPitch(canvas: Canvas) {
        with (pitchMatrix) {
            reset()
            // The translation is in unscaled bitmap pixels, because postScale below scales it
            // together with the bitmap. For example, with bitmap width 400, height 800, pitch 10
            // and pitchScale 3.4 px, the offset is 10 × 3.4 − 200 = −166. After a bitmapScale of
            // 0.75 it becomes about −124.5 view pixels.
            setTranslate(0f, attitude.pitch * pitchScale + pitchYOffset)
            postScale(bitmapScale, bitmapScale)
        }

        // The shader is created in every constructor, so it is non-null here. Its local matrix
        // maps the pitch bitmap into canvas space before the roll rotation is applied.
        pitchPaint.shader.setLocalMatrix(pitchMatrix)

        with (canvas) {
            val currentScreen = save()
            // Rotating the canvas by the negative roll around the square's centre also rotates the
            // shader, so the pitch image tilts with the roll. The radius of xCenter − 1 keeps the
            // disc one pixel inside the square. With CLAMP tiling, any area outside the bitmap
            // repeats its edge pixels.
            rotate(-attitude.roll, xCenter, xCenter)
            try {
                drawCircle(xCenter, xCenter, xCenter - 1f, pitchPaint)
            } finally {
                // restoreToCount runs in finally, so the canvas state is restored even if drawing
                // throws, and later layers are never drawn rotated.
                restoreToCount(currentScreen)
            }
        }
    }

    private fun drawYaw(canvas: Canvas) {
        with (canvas) {
            val currentScreen = save()
            // The yaw drawable gets its bounds in onSizeChanged, and it is rotated by the negative
            // yaw around the same centre as the pitch disc.
            rotate(-attitude.yaw, xCenter, xCenter)
            try {
                yawDrawable.draw(this)
            } finally {
                restoreToCount(currentScreen)
            }
        }
    }

    private fun drawHorizon(canvas: Canvas) {
        // The horizon drawable is drawn unrotated, on top of the pitch and yaw layers.
        horizonDrawable.draw(canvas)
    }

    private fun drawHeading(canvas: Canvas) {
        with (canvas) {
            // headingRect.width() / 2 is integer division, so an odd width such as 41 becomes 20
            // before it is added to the float centre.
            val left = xCenter - headingRect.width() / 2
            val top = headingYOffset
            val right = xCenter + headingRect.width() / 2
            // top and bottom bound the text box, whose upper edge sits headingYOffset pixels from
            // the top of the view.
            val bottom = headingYOffset + headingRect.height()

            drawRect(left - headingPadding, top - headingPadding, right + headingPadding,
                    bottom + headingPadding, headingPaint)
            // The text baseline is placed at the bottom of the box, and the box is grown by
            // headingPadding on all four sides.
            drawText(text, left, bottom, textPaint)
        }
    }

    private fun drawWindIndicator(canvas: Canvas) {
        // Copying the properties into local vals allows Kotlin to smart-cast direction to non-null
        // below. It also means every check and draw call sees one value.
        val direction = windDirection // Get a local const for it
        val speed = windSpeed         // Get a local const for it

        // An empty speed string means no wind data, so the circle, the captions and the arrow are
        // all skipped.
        if (speed.isEmpty()) return

        with (canvas) {
            drawCircle(xCenter, xCenter, windCircleRadius, windPaint)
            // The speed text is shifted left by 0.55 of its width rather than 0.5. Its baseline is
            // half its height below the centre, which centres it vertically.
            drawText(speed, xCenter - windSpeedRect.width() * 0.55f,
                    xCenter + windSpeedRect.height() * 0.5f, windSpeedPaint)
            // Take a speed text height of 12, a header height of 7 and a slop of 4. The header
            // baseline is then at xCenter − 7 − 6 + 4, which is 9 px above the centre.
            drawText(windHeader, xCenter - windHeaderRect.width() * 0.5f,
                    xCenter - windHeaderRect.height() - windSpeedRect.height() * 0.5f + windCaptionSlopDistance,
                    windCaptionPaint)
            // With a speed height of 12, a footer height of 7 and a slop of 4, the unit baseline
            // is at xCenter + 12 + 7 − 4, which is 15 px below the centre.
            drawText(windUnit, xCenter - windFooterRect.width() * 0.5f,
                    xCenter + windSpeedRect.height() + windFooterRect.height() - windCaptionSlopDistance,
                    windCaptionPaint)


            // The arrow is only drawn when a wind direction is known.
            if (direction == null || direction == WindDirection.None) return

            // The return above is a non-local return from inside the inline with block, so it ends
            // drawWindIndicator. Here the wind direction is made relative to the current yaw. For
            // yaw 90 and direction 45, the value is 360 − 90 + 45 = 315 before normalize360 is
            // applied.
            val rotation = (360.deg - attitude.yaw.deg + direction.degrees).normalize360()

            with (windMatrix) {
                reset()
                // The translation centres the arrow bitmap horizontally and places its bottom edge
                // windArrowOffsetY above the view centre.
                setTranslate(windXCenter, xCenter - windBitmapHeight - windArrowOffsetY)
            }

            val currentScreen = save()
            try {
                // Rotating the canvas around the centre, not the bitmap around its own middle,
                // makes the arrow orbit the circle and point in the relative wind direction.
                rotate(rotation.toFloat(), xCenter, xCenter)
                drawBitmap(windBitmap, windMatrix, null)
            } finally {
                restoreToCount(currentScreen)
            }
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        // The pitch bitmap's width is the reference for every scaled size. A 300 px view with a
        // 600 px bitmap gives a bitmapScale of 0.5.
        bitmapScale = width.toFloat() / bitmapWidth
        // The heading offset scales with the view, so the label stays in the same relative
        // position at any size.
        headingYOffset = 24f.dpToPx(context) * bitmapScale
        // Only the width is used. Both the horizontal and the vertical centre are taken from it.
        xCenter = width.toFloat() / 2f
        // This value is the left edge that centres the wind arrow bitmap horizontally. It is used
        // by the windMatrix translation.
        windXCenter = (width - windBitmapWidth) * 0.5f

        with (horizonDrawable) {
            // Both drawables get square bounds, width by width, matching the square the pitch disc
            // is drawn in.
            setBounds(0, 0, width, width)
        }
        with (yawDrawable) {
            setBounds(0, 0, width, width)
        }
    }

    /**
     * The class name is reported to accessibility services instead of the plain View class name.
     */
    override fun getAccessibilityClassName(): CharSequence = javaClass.name

    /**
     * All four constructors repeat the same initialisation, so any change must be made in each of
     * them. Property initialisers such as windUnit and windHeader have already run when this body
     * executes.
     */
    constructor (context: Context) : super(context) {
        yawDrawable = context.requireDrawable(R.drawable.ic_telemetry_attitude_yaw)
        horizonDrawable = context.requireDrawable(R.drawable.ic_telemetry_attitude_horizon)
        headingPaint = Paint()
        textPaint = Paint()
        windCaptionPaint = Paint().also {
            it.color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.gray_n67)
            it.isAntiAlias = true
            it.textSize = 7f.spToPx(context)
        }
        windPaint = Paint().also {
            it.color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.gray_n15)
            it.style = Paint.Style.FILL
        }
        windSpeedPaint = Paint().also {
            it.color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.white)
            it.isAntiAlias = true
            it.textSize = 12f.spToPx(context)
        }

        // This bitmap is used only to read its size and to back the pitch shader. It must be
        // decoded before bitmapWidth is read in onSizeChanged.
        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_telemetry_attitude_pitch)
        bitmapWidth = bitmap.width.toFloat()
        headingPaint.apply {
            color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.white)
            style = Paint.Style.FILL
        }
        // This offset centres the bitmap vertically on the width-sized square at zero pitch. Width
        // 400 and height 800 give −200, which puts the bitmap's middle row at y = 200, the
        // square's centre before scaling.
        pitchYOffset = (bitmap.width - bitmap.height) / 2f
        // CLAMP tiling extends the edge pixels when a large pitch moves the bitmap past the disc.
        pitchPaint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        textPaint.apply {
            color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.black_100)
            isAntiAlias = true
            textSize = 12f.spToPx(context)
        }
        // In the layout editor the font is not loaded, and the three text paints keep the default
        // typeface.
        if (!isInEditMode) {
            ResourcesCompat.getFont(getContext(), com.selbenex.pilotkit.R.font.roboto_medium).also {
                textPaint.typeface = it
                windSpeedPaint.typeface = it
                windCaptionPaint.typeface = it
            }
        }
        // The wind arrow bitmap is drawn unscaled. Only its width and height feed the arrow's
        // position.
        windBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_wind_indicator)
        windBitmapWidth = windBitmap.width.toFloat()
        windBitmapHeight = windBitmap.height.toFloat()
        // The header and footer bounds are first measured here, with the caption paint's font and
        // size already set.
        windCaptionPaint.getTextBounds(windHeader, 0, windHeader.length, windHeaderRect)
        windCaptionPaint.getTextBounds(windUnit, 0, windUnit.length, windFooterRect)
    }

    /**
     * This constructor is used when the view is inflated from layout XML. Its body matches the
     * single-argument constructor.
     */
    constructor (context: Context, attrs: AttributeSet) : super(context, attrs) {
        yawDrawable = context.requireDrawable(R.drawable.ic_telemetry_attitude_yaw)
        horizonDrawable = context.requireDrawable(R.drawable.ic_telemetry_attitude_horizon)
        headingPaint = Paint()
        textPaint = Paint()
        windCaptionPaint = Paint().also {
            it.color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.gray_n67)
            it.isAntiAlias = true
            it.textSize = 7f.spToPx(context)
        }
        windPaint = Paint().also {
            it.color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.gray_n15)
            it.style = Paint.Style.FILL
        }
        windSpeedPaint = Paint().also {
            it.color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.white)
            it.isAntiAlias = true
            it.textSize = 12f.spToPx(context)
        }

        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_telemetry_attitude_pitch)
        bitmapWidth = bitmap.width.toFloat()
        headingPaint.apply {
            color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.white)
            style = Paint.Style.FILL
        }
        pitchYOffset = (bitmap.width - bitmap.height) / 2f
        pitchPaint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        textPaint.apply {
            color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.black_100)
            isAntiAlias = true
            textSize = 12f.spToPx(context)
        }
        if (!isInEditMode) {
            ResourcesCompat.getFont(getContext(), com.selbenex.pilotkit.R.font.roboto_medium).also {
                textPaint.typeface = it
                windSpeedPaint.typeface = it
                windCaptionPaint.typeface = it
            }
        }
        windBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_wind_indicator)
        windBitmapWidth = windBitmap.width.toFloat()
        windBitmapHeight = windBitmap.height.toFloat()
        // These bounds are measured last, after the caption paint's typeface has been set, so they
        // match what drawWindIndicator draws.
        windCaptionPaint.getTextBounds(windHeader, 0, windHeader.length, windHeaderRect)
        windCaptionPaint.getTextBounds(windUnit, 0, windUnit.length, windFooterRect)
    }

    /**
     * This constructor also takes a default style attribute and passes it to View. Its body
     * repeats the same initialisation steps in the same order.
     */
    constructor (context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        yawDrawable = context.requireDrawable(R.drawable.ic_telemetry_attitude_yaw)
        horizonDrawable = context.requireDrawable(R.drawable.ic_telemetry_attitude_horizon)
        headingPaint = Paint()
        textPaint = Paint()
        windCaptionPaint = Paint().also {
            it.color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.gray_n67)
            it.isAntiAlias = true
            it.textSize = 7f.spToPx(context)
        }
        windPaint = Paint().also {
            it.color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.gray_n15)
            it.style = Paint.Style.FILL
        }
        windSpeedPaint = Paint().also {
            it.color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.white)
            it.isAntiAlias = true
            it.textSize = 12f.spToPx(context)
        }

        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_telemetry_attitude_pitch)
        bitmapWidth = bitmap.width.toFloat()
        headingPaint.apply {
            color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.white)
            style = Paint.Style.FILL
        }
        pitchYOffset = (bitmap.width - bitmap.height) / 2f
        pitchPaint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        textPaint.apply {
            color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.black_100)
            isAntiAlias = true
            textSize = 12f.spToPx(context)
        }
        if (!isInEditMode) {
            ResourcesCompat.getFont(getContext(), com.selbenex.pilotkit.R.font.roboto_medium).also {
                textPaint.typeface = it
                windSpeedPaint.typeface = it
                windCaptionPaint.typeface = it
            }
        }
        windBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_wind_indicator)
        windBitmapWidth = windBitmap.width.toFloat()
        windBitmapHeight = windBitmap.height.toFloat()
        windCaptionPaint.getTextBounds(windHeader, 0, windHeader.length, windHeaderRect)
        windCaptionPaint.getTextBounds(windUnit, 0, windUnit.length, windFooterRect)
    }

    /**
     * This constructor also takes a default style resource and passes it to View. Its body repeats
     * the same initialisation as the others.
     */
    constructor (context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        yawDrawable = context.requireDrawable(R.drawable.ic_telemetry_attitude_yaw)
        horizonDrawable = context.requireDrawable(R.drawable.ic_telemetry_attitude_horizon)
        headingPaint = Paint()
        textPaint = Paint()
        windCaptionPaint = Paint().also {
            it.color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.gray_n67)
            it.isAntiAlias = true
            it.textSize = 7f.spToPx(context)
        }
        windPaint = Paint().also {
            it.color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.gray_n15)
            it.style = Paint.Style.FILL
        }
        windSpeedPaint = Paint().also {
            it.color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.white)
            it.isAntiAlias = true
            it.textSize = 12f.spToPx(context)
        }

        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_telemetry_attitude_pitch)
        bitmapWidth = bitmap.width.toFloat()
        headingPaint.apply {
            color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.white)
            style = Paint.Style.FILL
        }
        pitchYOffset = (bitmap.width - bitmap.height) / 2f
        pitchPaint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        textPaint.apply {
            color = ContextCompat.getColor(getContext(), com.selbenex.pilotkit.R.color.black_100)
            isAntiAlias = true
            textSize = 12f.spToPx(context)
        }
        if (!isInEditMode) {
            ResourcesCompat.getFont(getContext(), com.selbenex.pilotkit.R.font.roboto_medium).also {
                textPaint.typeface = it
                windSpeedPaint.typeface = it
                windCaptionPaint.typeface = it
            }
        }
        windBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_wind_indicator)
        windBitmapWidth = windBitmap.width.toFloat()
        windBitmapHeight = windBitmap.height.toFloat()
        windCaptionPaint.getTextBounds(windHeader, 0, windHeader.length, windHeaderRect)
        windCaptionPaint.getTextBounds(windUnit, 0, windUnit.length, windFooterRect)
    }
}
