/*
 * Renders one flight-plan action as a row in a RecyclerView and routes the row's edit, delete and
 * drag gestures back to the owning list. The adapter calls exactly one bind method per row, chosen
 * by the action's context type. Each of those calls bindCommon first, which stores the action,
 * fills the shared header and resets the speed and altitude text. Each then shows only its own
 * detail group and fills it in the chosen UnitSystem. The stored action is the shared state that
 * the click handlers in init read later, so taps always act on whatever was bound last.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.flightplanning.contexts.LineSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SectorSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionContext
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.cmToIn
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotkit.model.storage.mpsToMph
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.model.flightplanning.ViewFlightAction

/**
 * The three constructor callbacks are owned by the caller. editAction and removeAction receive the
 * bound action's FlightActionEditContext, and itemTouchHelper is the helper whose drag this row
 * starts from its handle.
 */
class ActionViewHolder(
    view: View,
    private val editAction: (FlightActionEditContext) -> Unit,
    private val removeAction: (FlightActionEditContext) -> Unit,
    private val itemTouchHelper: ItemTouchHelper
) : RecyclerView.ViewHolder(view) {
    /**
     * Starts null and is replaced on every bind, so recycled holders never act on a previous row's
     * action. Handlers that fire before the first bind see null and do nothing.
     */
    private var action: ViewFlightAction? = null

    /**
     * Every view is looked up with findViewById on first access and then cached. Views touched in
     * init are therefore resolved while the holder is being constructed, and the rest are resolved
     * on first bind.
     */
    val actionItem: ConstraintLayout by lazy { view.findViewById(R.id.actionItem) }
    private val actionTypeText: TextView by lazy { view.findViewById(R.id.actionTypeText) }
    private val altitudeText: TextView by lazy { view.findViewById(R.id.altitudeText) }
    val nameText: TextView by lazy { view.findViewById(R.id.nameText) }
    val numberText: TextView by lazy { view.findViewById(R.id.numberText) }
    private val speedText: TextView by lazy { view.findViewById(R.id.speedText) }
    private val warningText: TextView by lazy { view.findViewById(R.id.warningText) }
    private val passedActionView: View by lazy { view.findViewById(R.id.passedActionView) }
    private val currentActionView: View by lazy { view.findViewById(R.id.currentActionView) }
    val reorderHandleView: ImageView by lazy { view.findViewById(R.id.reorderHandleView) }
    val trashcanView: ImageView by lazy { view.findViewById(R.id.trashcanView) }

    /**
     * Each action type has its own Group of detail views and its own edit button. Only the group
     * matching the bound type can be visible at a time.
     */
    private val waypointGroup: Group by lazy { view.findViewById(R.id.waypointGroup) }
    private val waypointAltitude: TextView by lazy { view.findViewById(R.id.waypointAltitudeText) }
    private val waypointEndAction: TextView by lazy { view.findViewById(R.id.waypointEndActionText) }
    private val waypointHeading: TextView by lazy { view.findViewById(R.id.waypointHeadingText) }
    private val waypointLatitude: TextView by lazy { view.findViewById(R.id.waypointLatitudeText) }
    private val waypointLongitude: TextView by lazy { view.findViewById(R.id.waypointLongitudeText) }
    private val waypointSpeed: TextView by lazy { view.findViewById(R.id.waypointSpeedText) }
    private val waypointEditButton: Button by lazy { view.findViewById(R.id.waypointEditButton) }

    private val orbitGroup: Group by lazy { view.findViewById(R.id.orbitGroup) }
    private val orbitSpeed: TextView by lazy { view.findViewById(R.id.orbitSpeedText) }
    private val orbitAltitude: TextView by lazy { view.findViewById(R.id.orbitAltitudeText) }
    private val orbitRadius: TextView by lazy { view.findViewById(R.id.orbitRadiusText) }
    private val orbitEndAction: TextView by lazy { view.findViewById(R.id.orbitEndActionText) }
    private val orbitHeading: TextView by lazy { view.findViewById(R.id.orbitHeadingText) }
    private val orbitLatitude: TextView by lazy { view.findViewById(R.id.orbitLatitudeText) }
    private val orbitLongitude: TextView by lazy { view.findViewById(R.id.orbitLongitudeText) }
    private val orbitRotation: TextView by lazy { view.findViewById(R.id.orbitRotationText) }
    private val orbitEditButton: Button by lazy { view.findViewById(R.id.orbitEditButton) }

    private val surveyGroup: Group by lazy { view.findViewById(R.id.surveyGroup) }
    private val surveyAltitude: TextView by lazy { view.findViewById(R.id.surveyAltitudeText) }
    private val surveyGsd: TextView by lazy { view.findViewById(R.id.surveyDistanceText) }
    private val surveyOverlaps: TextView by lazy { view.findViewById(R.id.surveyGimbalText) }
    private val surveySpeed: TextView by lazy { view.findViewById(R.id.surveySpeedText) }
    private val surveyEditButton: Button by lazy { view.findViewById(R.id.surveyEditButton) }

    private val sectorGroup: Group by lazy { view.findViewById(R.id.sectorGroup) }
    private val sectorSpeed: TextView by lazy { view.findViewById(R.id.sectorSpeedText) }
    private val sectorAltitude: TextView by lazy { view.findViewById(R.id.sectorAltitudeText) }
    private val sectorRadius: TextView by lazy { view.findViewById(R.id.sectorRadiusText) }
    private val sectorGimbalAngle: TextView by lazy { view.findViewById(R.id.sectorGimbalText) }
    private val sectorEditButton: Button by lazy { view.findViewById(R.id.sectorEditButton) }

    private val lineGroup: Group by lazy { view.findViewById(R.id.lineGroup) }
    private val lineSpeed: TextView by lazy { view.findViewById(R.id.lineSpeedText) }
    private val lineAltitude: TextView by lazy { view.findViewById(R.id.lineAltitudeText) }
    private val lineGimbalAngle: TextView by lazy { view.findViewById(R.id.lineGimbalText) }
    private val lineEditButton: Button by lazy { view.findViewById(R.id.lineEditButton) }

    private val parallelGroup: Group by lazy { view.findViewById(R.id.parallelGroup) }
    private val parallelSpeed: TextView by lazy { view.findViewById(R.id.parallelSpeedText) }
    private val parallelAltitude: TextView by lazy { view.findViewById(R.id.parallelAltitudeText) }
    private val parallelWidth: TextView by lazy { view.findViewById(R.id.parallelWidthText) }
    private val parallelLength: TextView by lazy { view.findViewById(R.id.parallelLengthText) }
    private val parallelDistance: TextView by lazy { view.findViewById(R.id.parallelDistanceBtwLegsText) }
    private val parallelMode: TextView by lazy { view.findViewById(R.id.parallelModeText) }
    private val parallelEditButton: Button by lazy { view.findViewById(R.id.parallelEditButton) }

    /**
     * Every edit button goes through onEditClick, so the listeners are set once here and never
     * need resetting on rebind; they read the current action field when tapped.
     */
    init {
        waypointEditButton.onClick { onEditClick() }
        orbitEditButton.onClick { onEditClick() }
        surveyEditButton.onClick { onEditClick() }
        sectorEditButton.onClick { onEditClick() }
        lineEditButton.onClick { onEditClick() }
        parallelEditButton.onClick { onEditClick() }
        trashcanView.onClick {
            // Deleting does nothing until a row has been bound. It also ignores contexts that are
            // not FlightActionEditContext, because removeAction only accepts that type.
            val action = action ?: return@onClick
            if (action.actionContext is FlightActionEditContext) {
                removeAction.invoke(action.actionContext)
            }
        }
        // The listener returns true for every event, so the handle consumes all touches. A drag
        // starts only on the first finger down, when ItemTouchHelper.startDrag is given this
        // holder.
        reorderHandleView.setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startDrag(this)
            }
            true
        }
    }

    /**
     * Shares the same guards as the trashcan. A null action or a context that is not a
     * FlightActionEditContext makes the tap a no-op.
     */
    private fun onEditClick() {
        val action = action ?: return
        if (action.actionContext is FlightActionEditContext) {
            editAction.invoke(action.actionContext)
        }
    }

    /**
     * Requires action.actionContext to be a WaypointActionContext, because the cast below throws
     * ClassCastException otherwise. The caller has to pick the bind method that matches the
     * context type.
     */
    fun bindWaypoint(action: ViewFlightAction, unitSystem: UnitSystem) {
        bindCommon(action, unitSystem)

        // All six groups are set on each bind because a recycled holder may last have shown
        // another type. Without these lines, that type's details would remain visible under this
        // row.
        waypointGroup.visibility = if (action.isExpanded) View.VISIBLE else View.GONE
        surveyGroup.visibility = View.GONE
        orbitGroup.visibility = View.GONE
        parallelGroup.visibility = View.GONE
        sectorGroup.visibility = View.GONE
        lineGroup.visibility = View.GONE
        // The edit button follows the same expanded flag as the group. It also stays disabled
        // while the action is not editable, even when it is shown.
        waypointEditButton.visibility = if (action.isExpanded) View.VISIBLE else View.GONE
        waypointEditButton.isEnabled = action.isEditable

        val context = action.actionContext as WaypointActionContext
        when (unitSystem) {
            UnitSystem.Imperial -> {
                waypointSpeed.text = context.currentSpeed.toMphString()
                waypointAltitude.text = context.currentAltitude.toFeetString()
            }
            UnitSystem.Metric -> {
                waypointSpeed.text = context.currentSpeed.toMetersPerSecondString()
                waypointAltitude.text = context.currentAltitude.toMeterString()
            }
        }
        // Heading is a fixed label here rather than a value read from the context.
        waypointHeading.text = "Along Path"
        // A null end action, latitude or longitude assigns null text, and TextView shows that as
        // empty.
        waypointEndAction.text = context.currentEndAction?.toString()
        waypointLatitude.text = context.currentLatitude?.toString(6)
        waypointLongitude.text = context.currentLongitude?.toString(6)

    }

    /**
     * Requires an OrbitActionContext. Visibility handling matches bindWaypoint, with the orbit
     * group and orbit edit button taking the waypoint ones' place.
     */
    fun bindOrbit(action: ViewFlightAction, unitSystem: UnitSystem) {
        bindCommon(action, unitSystem)

        orbitGroup.visibility = if (action.isExpanded) View.VISIBLE else View.GONE
        waypointGroup.visibility = View.GONE
        surveyGroup.visibility = View.GONE
        parallelGroup.visibility = View.GONE
        sectorGroup.visibility = View.GONE
        lineGroup.visibility = View.GONE
        orbitEditButton.visibility = if (action.isExpanded) View.VISIBLE else View.GONE
        orbitEditButton.isEnabled = action.isEditable

        val context = action.actionContext as OrbitActionContext
        when (unitSystem) {
            UnitSystem.Imperial -> {
                orbitSpeed.text = context.currentSpeed.toMphString()
                orbitAltitude.text = context.currentAltitude.toFeetString()
            }
            UnitSystem.Metric -> {
                orbitSpeed.text = context.currentSpeed.toMetersPerSecondString()
                orbitAltitude.text = context.currentAltitude.toMeterString()
            }
        }
        // Radius has no unit conversion in either unit system. A null radius becomes an empty
        // string.
        orbitRadius.text = context.radius?.toString(1).orEmpty()
        orbitRotation.text = context.rotation?.toString()
        orbitHeading.text = context.heading?.toString()
        orbitEndAction.text = ""
        orbitLatitude.text = context.location?.latitude?.toString(6)
        orbitLongitude.text = context.location?.longitude?.toString(6)
    }

    /**
     * Requires a SurveyActionContext. Ground sample distance is the only value here whose
     * conversion differs from speed and altitude: it is shown in inches per pixel for Imperial and
     * centimeters per pixel for Metric.
     */
    fun bindSurvey(action: ViewFlightAction, unitSystem: UnitSystem) {
        bindCommon(action, unitSystem)

        waypointGroup.visibility = View.GONE
        orbitGroup.visibility = View.GONE
        sectorGroup.visibility = View.GONE
        lineGroup.visibility = View.GONE
        parallelGroup.visibility = View.GONE
        surveyGroup.visibility = if (action.isExpanded) View.VISIBLE else View.GONE
        surveyEditButton.visibility = if (action.isExpanded) View.VISIBLE else View.GONE
        surveyEditButton.isEnabled = action.isEditable

        val context = action.actionContext as SurveyActionContext
        when (unitSystem) {
            UnitSystem.Imperial -> {
                surveySpeed.text = context.currentSpeed.toMphString()
                surveyAltitude.text = context.currentAltitude.toFeetString()
                // The gsd value is treated as centimeters per pixel. Imperial converts it with
                // cmToIn, and Metric formats it unchanged.
                surveyGsd.text = context.gsdValue.toInchesPerPixelString()
            }
            UnitSystem.Metric -> {
                surveySpeed.text = context.currentSpeed.toMetersPerSecondString()
                surveyAltitude.text = context.currentAltitude.toMeterString()
                surveyGsd.text = context.gsdValue.toCmPerPixelString()
            }
        }
        // The overlap text needs the second element of the pair. If the second is null, the text
        // is empty whatever the first is.
        val overlaps = context.overlaps
        surveyOverlaps.text = overlaps.second?.let {
            // A missing first overlap falls back to 50, and a present one is truncated with toInt.
            // For example, (null, 70) formats with 50 and 70, and (65.9, 70) formats with 65 and
            // 70.
            getString(R.string.metric_fs_overlap_text, overlaps.first?.toInt() ?: 50, it)
        }.orEmpty()
    }


    /**
     * Requires a SectorSearchActionContext. Radius uses the same meter-or-feet formatting as
     * altitude.
     */
    fun bindSectorSearch(action: ViewFlightAction, unitSystem: UnitSystem) {
        bindCommon(action, unitSystem)

        surveyGroup.visibility = View.GONE
        waypointGroup.visibility = View.GONE
        orbitGroup.visibility = View.GONE
        lineGroup.visibility = View.GONE
        parallelGroup.visibility = View.GONE
        sectorGroup.visibility = if (action.isExpanded) View.VISIBLE else View.GONE
        sectorEditButton.visibility = if (action.isExpanded) View.VISIBLE else View.GONE
        sectorEditButton.isEnabled = action.isEditable


        val context = action.actionContext as SectorSearchActionContext
        when (unitSystem) {
            UnitSystem.Imperial -> {
                sectorSpeed.text = context.currentSpeed.toMphString()
                sectorAltitude.text = context.currentAltitude.toFeetString()
                sectorRadius.text = context.currentRadius.toFeetString()
            }
            UnitSystem.Metric -> {
                sectorSpeed.text = context.currentSpeed.toMetersPerSecondString()
                sectorAltitude.text = context.currentAltitude.toMeterString()
                sectorRadius.text = context.currentRadius.toMeterString()
            }
        }
        // Gimbal angle is converted to Float and shown with the default Float toString, without
        // unit text. A null angle shows empty.
        sectorGimbalAngle.text = context.currentGimbalAngle?.toFloat()?.toString().orEmpty()
    }

    /**
     * Requires a LineSearchActionContext. Only speed, altitude and gimbal angle are shown in its
     * detail group.
     */
    fun bindLineSearch(action: ViewFlightAction, unitSystem: UnitSystem) {
        bindCommon(action, unitSystem)

        surveyGroup.visibility = View.GONE
        waypointGroup.visibility = View.GONE
        orbitGroup.visibility = View.GONE
        sectorGroup.visibility = View.GONE
        parallelGroup.visibility = View.GONE
        lineGroup.visibility = if (action.isExpanded) View.VISIBLE else View.GONE
        lineEditButton.visibility = if (action.isExpanded) View.VISIBLE else View.GONE
        lineEditButton.isEnabled = action.isEditable

        // Speed and altitude are repeated here in the detail group with the same formatting that
        // bindCommon applies to the header fields.
        val context = action.actionContext as LineSearchActionContext
        when (unitSystem) {
            UnitSystem.Imperial -> {
                lineSpeed.text = context.currentSpeed.toMphString()
                lineAltitude.text = context.currentAltitude.toFeetString()
            }
            UnitSystem.Metric -> {
                lineSpeed.text = context.currentSpeed.toMetersPerSecondString()
                lineAltitude.text = context.currentAltitude.toMeterString()
            }
        }
        lineGimbalAngle.text = context.currentGimbalAngle?.toFloat()?.toString().orEmpty()
    }

    /**
     * Requires a ParallelSearchActionContext. Width, length and leg spacing are all lengths, so
     * they share the altitude's meter-or-feet formatting.
     */
    fun bindParallelSearch(action: ViewFlightAction, unitSystem: UnitSystem) {
        bindCommon(action, unitSystem)

        surveyGroup.visibility = View.GONE
        waypointGroup.visibility = View.GONE
        orbitGroup.visibility = View.GONE
        sectorGroup.visibility = View.GONE
        lineGroup.visibility = View.GONE
        parallelGroup.visibility = if (action.isExpanded) View.VISIBLE else View.GONE
        parallelEditButton.visibility = if (action.isExpanded) View.VISIBLE else View.GONE
        parallelEditButton.isEnabled = action.isEditable

        val context = action.actionContext as ParallelSearchActionContext
        when (unitSystem) {
            UnitSystem.Imperial -> {
                parallelSpeed.text = context.currentSpeed.toMphString()
                parallelAltitude.text = context.currentAltitude.toFeetString()
                parallelWidth.text = context.currentWidth.toFeetString()
                parallelLength.text = context.currentLength.toFeetString()
                parallelDistance.text = context.currentDistanceBtwLegs.toFeetString()
            }
            UnitSystem.Metric -> {
                parallelSpeed.text = context.currentSpeed.toMetersPerSecondString()
                parallelAltitude.text = context.currentAltitude.toMeterString()
                parallelWidth.text = context.currentWidth.toMeterString()
                parallelLength.text = context.currentLength.toMeterString()
                parallelDistance.text = context.currentDistanceBtwLegs.toMeterString()

            }
        }
        // A null mode assigns null text, which shows as empty.
        parallelMode.text = context.currentMode?.toString()
    }

    /**
     * Fills the header fields that every action type shares. It must run before the type-specific
     * code so that the action field is set before any click can read it.
     */
    private fun bindCommon(action: ViewFlightAction, unitSystem: UnitSystem) {
        this.action = action
        warningText.visibility = if (action.showWarning) View.VISIBLE else View.GONE
        passedActionView.visibility = if (action.isPassed) View.VISIBLE else View.GONE
        currentActionView.visibility = if (action.isCurrent) View.VISIBLE else View.GONE
        // Numbering is one-based, so adapter position 0 shows "1". The text is fixed at bind time,
        // so after a drag the number changes only once the row is rebound.
        numberText.text = (bindingAdapterPosition + 1).toString()
        actionTypeText.text = action.actionContext.type.type
        // A null name is written as an empty string so that a recycled row never keeps the
        // previous action's name.
        val currentName = action.actionContext.currentName
        if (currentName != null) {
            nameText.text = currentName
        } else {
            nameText.text = ""
        }
        // Speed and altitude are cleared first because each is written below only when non-null. A
        // missing value therefore leaves blank text rather than a stale one.
        speedText.text = ""
        altitudeText.text = ""
        // Imperial converts speed with mpsToMph and altitude with metersToFeet before formatting.
        // Metric formats the stored values unchanged, which treats them as meters per second and
        // meters.
        when (unitSystem) {
            UnitSystem.Imperial -> {
                action.actionContext.currentSpeed?.let { speed ->
                    speedText.text = getString(
                        com.selbenex.pilotkit.R.string.unit_mile_per_hour_float,
                        speed.mpsToMph()
                    )
                }

                action.actionContext.currentAltitude?.let { altitude ->
                    altitudeText.text = getString(
                        com.selbenex.pilotkit.R.string.unit_feet_float,
                        altitude.metersToFeet().value
                    )
                }
            }
            UnitSystem.Metric -> {
                action.actionContext.currentSpeed?.let { speed ->
                    speedText.text = getString(
                        com.selbenex.pilotkit.R.string.unit_meter_per_second_float,
                        speed
                    )
                }

                action.actionContext.currentAltitude?.let { altitude ->
                    altitudeText.text = getString(
                        com.selbenex.pilotkit.R.string.unit_meter_float,
                        altitude
                    )
                }
            }
        }
    }

    /**
     * This and the following helpers return an empty string for a null receiver, which lets the
     * bind methods assign their result directly. Non-null values are converted where needed and
     * formatted with a float unit string.
     */
    private fun Float?.toMphString(): String =
        if (this != null) {
            getString(
                com.selbenex.pilotkit.R.string.unit_mile_per_hour_float,
                mpsToMph()
            )
        } else {
            ""
        }

    /**
     * metersToFeet returns a wrapper rather than a Float, so its value property is what gets
     * formatted.
     */
    private fun Float?.toFeetString(): String =
        if (this != null) {
            getString(
                com.selbenex.pilotkit.R.string.unit_feet_float,
                metersToFeet().value
            )
        } else {
            ""
        }

    /**
     * cmToIn's result is converted back to Float before formatting with the inch-per-pixel string.
     */
    private fun Float?.toInchesPerPixelString(): String =
        if (this != null) {
            getString(
                com.selbenex.pilotkit.R.string.unit_inch_per_pixel_float,
                cmToIn().toFloat()
            )
        } else {
            ""
        }

    /**
     * No conversion happens here, because the stored speed is already what the meter-per-second
     * string formats.
     */
    private fun Float?.toMetersPerSecondString(): String =
        if (this != null) {
            getString(
                com.selbenex.pilotkit.R.string.unit_meter_per_second_float,
                this
            )
        } else {
            ""
        }

    private fun Float?.toMeterString(): String =
        if (this != null) {
            getString(
                com.selbenex.pilotkit.R.string.unit_meter_float,
                this
            )
        } else {
            ""
        }

    /**
     * Uses a unit string separate from the float-formatted ones, with the value passed through
     * unchanged.
     */
    private fun Float?.toCmPerPixelString(): String =
        if (this != null) {
            getString(
                com.selbenex.pilotkit.R.string.unit_centimeter_per_pixel,
                this
            )
        } else {
            ""
        }

    /**
     * Formats through the item view's Context, so the text follows that context's locale and
     * resources. The arguments are spread back into varargs for Context.getString.
     */
    private fun getString(@StringRes stringId: Int, vararg formatArgs: Any): String {
        return context.getString(stringId, *formatArgs)
    }
}
