/*
 * Shows a floating marker button over a selected map element, with move, remove and info actions
 * and a pager of the element's coordinates. showOptions picks the button's icon by element type,
 * places it on the element's screen point through markerMenu, keeps the element in fabMarker.tag
 * and raises the button; every action reads the element back from that tag. The info action flips
 * a pager filled with the element's location in each CoordinateSystem, and the current page can be
 * copied or shared as text. hideOptions turns the button's position back into a map location for
 * the element, clears the tag and hides the container. markerMenu must be set before showOptions,
 * or the menu never becomes visible.
 */
package com.selbenex.pilotshell.ui.map.menu

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.viewpager2.widget.ViewPager2
import com.sytenix.mapping.symbology.PictureMarkerSymbol
import com.selbenex.pilotkit.common.extension.requireDrawable
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.common.extension.toString
import com.selbenex.pilotkit.model.dpToPx
import com.selbenex.pilotkit.model.log.Log
import com.selbenex.pilotkit.model.map.element.ArcGisSymbolMarkerElement
import com.selbenex.pilotkit.model.map.element.Element
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.FlightActionElement
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.model.map.element.MarkerElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.inject
import org.koin.core.module.Module

/**
 * Koin injection through inject() goes through PilotShellComponent; each override at the end of
 * the class only forwards to that interface's default.
 */
class MenuContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CoordinatorLayout(context, attrs, defStyleAttr), PilotShellComponent {

    /**
     * Converts between screen and map points and receives edit and delete requests; while null,
     * showOptions shows nothing and hideOptions leaves the element's location unchanged.
     */
    var markerMenu: MarkerMenu? = null
    /**
     * Resolved lazily, the first time showOptions handles a MarkerElement.
     */
    private val iconFactory: ArcGisIconFactory by inject()

    /**
     * With attachToRoot true, the layout's views become children of this container and inflate
     * returns the container itself, so the lookups below search those children.
     */
    private val rootView =
        LayoutInflater.from(context).inflate(R.layout.marker_menu_container, this, true)
    private val coordinatesPager: ConstraintLayout = rootView.findViewById(R.id.coordinatesPager)
    private val previousButton: ImageButton = rootView.findViewById(R.id.previousButton)
    private val viewPager: ViewPager2 = rootView.findViewById(R.id.viewPager)
    private val nextButton: ImageButton = rootView.findViewById(R.id.nextButton)
    private val copyButton: Button = rootView.findViewById(R.id.copyButton)
    private val sendButton: Button = rootView.findViewById(R.id.sendButton)
    private val fabMarker: FloatingActionButton = rootView.findViewById(R.id.fabMarker)
    private val fabMove: FloatingActionButton = rootView.findViewById(R.id.fabMove)
    private val fabRemove: FloatingActionButton = rootView.findViewById(R.id.fabRemove)
    private val fabInfo: FloatingActionButton = rootView.findViewById(R.id.fabInfo)

    /**
     * Initializers run in source order, so every view field above is already bound when the
     * listeners are attached here.
     */
    init {
        setupListeners()
    }

    /**
     * Sets the pager VISIBLE first so that togglePager always flips it to GONE, then collapses the
     * button. With elevated true the raised elevation from expandMenu is kept; otherwise
     * translationZ is animated down to 0.
     */
    fun collapseLocationBox(elevated: Boolean) {
        coordinatesPager.visibility = VISIBLE
        togglePager()
        expand(false)
        if (!elevated) {
            val originalElevation = fabMarker.translationZ

            val zAnimator =
                ObjectAnimator.ofFloat(fabMarker, View.TRANSLATION_Z, originalElevation, 0f)

            val animatorSet = AnimatorSet()
            animatorSet.play(zAnimator)
            animatorSet.start()
        }
    }

    /**
     * Only move and remove are switched; the info and marker buttons stay enabled.
     */
    fun enableMarkerEditing(enable: Boolean) {
        fabMove.isEnabled = enable
        fabRemove.isEnabled = enable
    }

    fun isExpanded(): Boolean {
        return fabMarker.isExpanded
    }

    /**
     * xPos and yPos are truncated to Int and taken as the button's centre, which is why callers
     * add half of fab_btn_size. If the conversion returns null the location stays as it was. The
     * tag is cleared and the container hidden even when element is null.
     */
    fun hideOptions(element: Element?, xPos: Float, yPos: Float) {
        if (element != null && markerMenu != null) {
            val location = markerMenu?.touchPointToLocation(Point(xPos.toInt(), yPos.toInt()))
            if (location != null) {
                element.location = location
            }
        }

        fabMarker.tag = null
        visibility = INVISIBLE
    }

    fun showOptions(pair: Pair<InteractiveElement, ElementState>) {
        when (val element = pair.first) {
            is ArcGisSymbolMarkerElement -> {
                fabMarker.setImageDrawable(element.symbol.image as Drawable)
            }
            is MarkerElement -> {
                (iconFactory.getIcon(element.type) as? PictureMarkerSymbol)?.let {
                    // If the icon is not a PictureMarkerSymbol, the button keeps whatever image it
                    // showed before.
                    fabMarker.setImageDrawable(it.image as Drawable)
                }
            }
            is FlightActionElement -> {
                // Draws the element's index in white, centred, onto a bitmap of the button's
                // content background at its current size. The baseline sits at height / 1.2, so a
                // 60 px bitmap puts it at y = 50. With no content background the image is left
                // unchanged.
                val sequenceNumber = element.index.toString()
                val drawable = fabMarker.contentBackground

                if (drawable != null) {
                    val bitmap = drawable.toBitmap(fabMarker.width, fabMarker.height)
                    val paint = Paint().apply {
                        style = Paint.Style.FILL
                        color = Color.WHITE
                        textAlign = Paint.Align.CENTER
                        textSize = 48f.dpToPx(context)
                    }
                    val canvas = Canvas(bitmap)
                    canvas.drawText(sequenceNumber, bitmap.width / 2f, bitmap.height / 1.2f, paint)
                    fabMarker.setImageDrawable(BitmapDrawable(context.resources, bitmap))
                }
            }
            else -> {
                fabMarker.setImageDrawable(context.requireDrawable(R.drawable.ic_empty))
            }
        }

        // Subtracting half of fab_btn_size centres the button on the element. For a touch point
        // (300, 400) and a 56 px size, the button goes to (272, 372). If markerMenu or the
        // conversion gives null, the icon is still changed but nothing is shown.
        val touchPoint = markerMenu?.mapPointToTouchPoint(pair.first.location.toPoint())
        touchPoint?.let {
            fabMarker.x =
                it.x.toFloat() - fabMarker.resources.getDimension(R.dimen.fab_btn_size) / 2F
            fabMarker.y =
                it.y.toFloat() - fabMarker.resources.getDimension(R.dimen.fab_btn_size) / 2F
            fabMarker.visibility = VISIBLE
            fabMarker.isSelected = true
            // The action listeners and togglePager read the element back from this tag;
            // hideOptions clears it.
            fabMarker.tag = pair.first
            visibility = VISIBLE
            expandMenu()
        }
    }

    /**
     * isSelected set here is what the marker button's click listener tests to choose between
     * expanding and collapsing.
     */
    private fun expand(expand: Boolean) {
        fabMarker.isExpanded = expand
        fabMarker.isSelected = expand
        fabMarker.isActivated = expand
    }

    /**
     * Raises the button from its current translationZ to 32 px, then marks it expanded, selected
     * and activated.
     */
    private fun expandMenu() {
        val originalElevation = fabMarker.translationZ

        val zAnimator =
            ObjectAnimator.ofFloat(fabMarker, View.TRANSLATION_Z, originalElevation, 32f)

        val animatorSet = AnimatorSet()
        animatorSet.play(zAnimator)
        animatorSet.start()
        expand(true)
    }

    /**
     * Ignored unless the adapter is the CoordinatesPageAdapter installed in setupListeners.
     */
    private fun updatePager(data: List<Triple<CoordinateSystem, String, String>>) {
        (viewPager.adapter as? CoordinatesPageAdapter)?.setData(data)
    }

    /**
     * The position is computed from measured sizes before the flip. The pager is centred under the
     * button, its top 1.4 button heights below the button's top. For button x = 272, width 56 and
     * pager width 200, x is 272 − 100 + 28 = 200. The data is refilled only when the pager becomes
     * visible and the tag holds an element; otherwise it keeps its earlier pages.
     */
    private fun togglePager() {
        coordinatesPager.x = fabMarker.x - coordinatesPager.measuredWidth / 2 + fabMarker.measuredWidth / 2
        coordinatesPager.y = fabMarker.y + fabMarker.measuredHeight * 1.4f
        coordinatesPager.visibility = if (coordinatesPager.visibility == VISIBLE) GONE else VISIBLE

        if (coordinatesPager.visibility == VISIBLE) {
            (fabMarker.tag as? InteractiveElement)?.let { element ->
                updatePager(prepareCoordinates(element))
            }
        }
    }

    /**
     * Builds one triple per CoordinateSystem entry, in enum order: the system, then the first and
     * second display lines.
     */
    private fun prepareCoordinates(marker: InteractiveElement): List<Triple<CoordinateSystem, String, String>> {
        val coordinates = mutableListOf<Triple<CoordinateSystem, String, String>>()

        for (coordinateSystem in CoordinateSystem.entries) {
            val convertedCoordinates = when (coordinateSystem) {
                CoordinateSystem.Usng -> {
                    // USNG: first two space-separated parts form the first line, the rest the second
                    marker.location.toString(coordinateSystem).split(" ").let {
                        listOf(it.subList(0, 2).joinToString(" "), it.subList(2, it.size).joinToString(" "))
                    }
                }
                else -> {
                    // Splits on commas and keeps only the first two parts. Any space after the
                    // comma stays at the start of the second line.
                    marker.location.toString(coordinateSystem).split(",")
                }
            }

            coordinates.add(Triple(coordinateSystem, convertedCoordinates[0], convertedCoordinates[1]))
        }

        return coordinates
    }

    /**
     * Joins the current page's two lines back into one string: with a space for USNG and ", " for
     * the others. Returns null when there is no adapter or no item.
     */
    private fun getPagerData(): String? {
        val page = (viewPager.adapter as? CoordinatesPageAdapter)
            ?.getItem(viewPager.currentItem)
            ?: return null

        return when (page.first) {
            CoordinateSystem.Usng ->
                "${page.second} ${page.third}"
            else ->
                "${page.second}, ${page.third}"
        }
    }

    private fun setupListeners() {
        // The element's location is first set from the button's centre, so a marker that was
        // dragged keeps its new place. The state then becomes Editing, and only
        // FlightActionElement is passed on to editMarker.
        fabMove.setOnClickListener {
            (fabMarker.tag as? InteractiveElement)?.let { element ->
                collapseLocationBox(false)
                hideOptions(
                    element,
                    fabMarker.x + resources.getDimension(R.dimen.fab_btn_size) / 2,
                    fabMarker.y + resources.getDimension(R.dimen.fab_btn_size) / 2
                )
                element.state = ElementState.Editing

                when (element) {
                    is FlightActionElement -> markerMenu?.editMarker(element)
                }
            }
        }

        fabInfo.setOnClickListener {
            togglePager()
        }

        // Hides the menu, writing the location back as move does, then asks markerMenu to delete
        // the element.
        fabRemove.setOnClickListener {
            (fabMarker.tag as? InteractiveElement)?.let { element ->
                collapseLocationBox(false)
                hideOptions(
                    element,
                    fabMarker.x + resources.getDimension(R.dimen.fab_btn_size) / 2,
                    fabMarker.y + resources.getDimension(R.dimen.fab_btn_size) / 2
                )
                markerMenu?.deleteMarker(element)
            }
        }

        // A first tap only expands. A tap while selected collapses with elevated true, so no
        // elevation animation runs, then hides the menu and writes the button's centre back as the
        // location.
        fabMarker.setOnClickListener {
            if (!it.isSelected) {
                expandMenu()
            } else {
                (fabMarker.tag as? InteractiveElement)?.let { element ->
                    collapseLocationBox(true)
                    hideOptions(
                        element,
                        it.x + resources.getDimension(R.dimen.fab_btn_size) / 2,
                        it.y + resources.getDimension(R.dimen.fab_btn_size) / 2
                    )
                }
            }
        }

        // Installed here, so updatePager and getPagerData find this adapter from construction on.
        viewPager.adapter = CoordinatesPageAdapter()

        nextButton.setOnClickListener {
            val currentItem = viewPager.currentItem
            // At the last page this asks for index itemCount; ViewPager2 clamps the index to the
            // last page, so the page stays the same.
            if (currentItem < (viewPager.adapter?.itemCount ?: 0)) {
                viewPager.currentItem = currentItem + 1
            }
        }

        previousButton.setOnClickListener {
            val currentItem = viewPager.currentItem
            if (currentItem > 0) {
                viewPager.currentItem = currentItem - 1
            }
        }

        // Copies the current page's text under the label "marker"; nothing happens if there is no
        // text or no clipboard service.
        copyButton.setOnClickListener {
            val data = getPagerData()
            data?.let {
                val clipboard = ContextCompat.getSystemService(
                    context,
                    ClipboardManager::class.java
                )
                val clip = ClipData.newPlainText("marker", data)
                clipboard?.setPrimaryClip(clip)
            }
        }

        // Offers the current page's text to any app that accepts ACTION_SEND plain text, through a
        // chooser with no title started from this view's context.
        sendButton.setOnClickListener {
            getPagerData()?.let { data ->
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, data)
                    type = "text/plain"
                }
                val shareIntent = Intent.createChooser(sendIntent, null)
                context.startActivity(shareIntent)
            }
        }
    }

    /**
     * Each member below only calls the PilotShellComponent default, choosing that implementation
     * explicitly.
     */
    override val koinApplication: KoinApplication
        get() = super<PilotShellComponent>.koinApplication

    override fun getKoin(): Koin {
        return super<PilotShellComponent>.getKoin()
    }

    override val log: Log
        get() = super<PilotShellComponent>.log

    override fun loadModule(module: Module) {
        super<PilotShellComponent>.loadModule(module)
    }

    override fun loadModules(modules: List<Module>) {
        super<PilotShellComponent>.loadModules(modules)
    }

    override fun unloadModule(module: Module) {
        super<PilotShellComponent>.unloadModule(module)
    }

    override fun unloadModules(modules: List<Module>) {
        super<PilotShellComponent>.unloadModules(modules)
    }

    override fun unloadModules(vararg modules: Module) {
        super<PilotShellComponent>.unloadModules(*modules)
    }
}
