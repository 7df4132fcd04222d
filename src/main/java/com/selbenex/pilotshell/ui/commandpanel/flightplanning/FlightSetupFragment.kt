/*
 * Lets the user pick a drone, then a camera sensor, then an image format, using three cascading
 * spinners backed by an activity-scoped FlightPlanViewModel. Each emission of the view model's
 * setup package rebuilds all three adapters and restores the matched drone, sensor and format. A
 * drone selection filters the sensor list by drone id; a sensor selection refills the format list;
 * a format selection stores the resolution and, once all three are set, pushes a configuration.
 * Touch flags tell a user's tap apart from a programmatic selection, and isEnabled stops
 * configuration pushes while setup is rebuilding the spinners.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.model.StockDrone
import com.selbenex.pilotkit.model.StockSensor
import com.selbenex.pilotkit.model.StockSensorFormat
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentCommandFlightSetupBinding

class FlightSetupFragment : Fragment() {

    companion object {
        val TAG: String = FlightSetupFragment::class.java.simpleName
    }

    /**
     * Scoped to the activity, so the selections and configuration written here are held in the
     * same view model instance as other fragments of that activity that use this scoping.
     */
    private val viewModel: FlightPlanViewModel by viewModels(ownerProducer = { requireActivity() })
    /**
     * Only valid between onViewCreated and onDestroyView; every helper goes through
     * viewBinding?.let, so calls after the view is gone do nothing.
     */
    private var viewBinding: FragmentCommandFlightSetupBinding? = null

    /**
     * False only while setup runs; the format listener checks it before calling setConfiguration.
     */
    private var isEnabled = true

    /**
     * Set on ACTION_DOWN and cleared before programmatic selections, so the listeners can tell a
     * user's change from a restore.
     */
    private var isDroneSpinnerTouched = false;
    private var isSensorSpinnerTouched = false;

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_command_flight_setup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding = FragmentCommandFlightSetupBinding.bind(view)
        // The triple carries the drone list, the sensor list and the previously matched drone,
        // sensor and format; each emission rebuilds every spinner from scratch.
        viewModel.getSetupPackage().observe(viewLifecycleOwner) { triple ->
            setup(
                drones = triple.first,
                sensors = triple.second,
                match = triple.third
            )
        }
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    private fun setup(
        drones: List<StockDrone>,
        sensors: List<StockSensor>,
        match: Triple<StockDrone?, StockSensor?, StockSensorFormat?>,
    ) {
        // Skipped entirely if the view has been destroyed before the LiveData delivers.
        viewBinding?.let { binding ->
            isEnabled = false

            // Index 0 is the prompt, so drone k of the list appears at spinner position k+1.
            val droneStrings: MutableList<String> = getDronesSpinnerData(drones)

            val dronesSpinnerAdapter = ArrayAdapter(
                requireContext(),
                R.layout.item_spinner,
                droneStrings
            )
            dronesSpinnerAdapter.setDropDownViewResource(R.layout.item_spinner_list)
            binding.droneSpinner.adapter = dronesSpinnerAdapter
            // The listener captures this drones list, so position p maps back to drones[p - 1].
            setDronesSelectListener(drones)
            match.first?.let {
                // Clearing the flag makes the following selection look programmatic, so the drone
                // listener keeps the matched sensor if it stays compatible.
                isDroneSpinnerTouched = false
                // Looks up by model text, which is the same text getDronesSpinnerData put into the
                // adapter.
                val position = dronesSpinnerAdapter.getPosition(it.model)
                binding.droneSpinner.setSelection(position)
            }

            val sensorsSpinnerAdapter =
                SensorAdapter(
                    requireContext(),
                    R.layout.item_spinner,
                    sensors
                )
            sensorsSpinnerAdapter.setDropDownViewResource(R.layout.item_spinner_list)
            binding.sensorSpinner.adapter = sensorsSpinnerAdapter
            setSensorsSelectListener()
            match.second?.let {
                isSensorSpinnerTouched = false
                // The adapter's items already include the placeholder at 0, so the index is the
                // spinner position directly.
                val position = sensorsSpinnerAdapter.items.indexOf(it)
                binding.sensorSpinner.setSelection(position)
            }

            // The format spinner is only filled here when both a format and its sensor were
            // matched.
            match.third?.let {
                match.second?.let { sensor ->
                    var formatStrings: MutableList<String> = getFormatsSpinnerData(sensor.formats)
                    val formatsSpinnerAdapter = ArrayAdapter(
                        requireContext(),
                        R.layout.item_spinner,
                        formatStrings
                    )
                    formatsSpinnerAdapter.setDropDownViewResource(R.layout.item_spinner_list)
                    binding.formatSpinner.adapter = formatsSpinnerAdapter
                    // With the flag cleared, the sensor listener restores the stored resolution
                    // instead of resetting the format spinner to the prompt.
                    isSensorSpinnerTouched = false
                    sensor.formats?.let { formats -> setFormatsSelectListener(formats.toList()) }
                    // formatResolution yields the same string used in the adapter, so getPosition
                    // finds the entry; e.g. the second format of the sensor lands at position 2.
                    binding.formatSpinner.setSelection(
                        formatsSpinnerAdapter.getPosition(formatResolution(it))
                    )
                    showFormatDetails(it)
                }
            }

            // With no sensor or format matched, the format spinner gets a list holding only its
            // prompt and the format details are hidden.
            if (match.second == null && match.third == null) {
                var formatStrings: MutableList<String> = getFormatsSpinnerData(null)
                val formatsSpinnerAdapter = ArrayAdapter(
                    requireContext(),
                    R.layout.item_spinner,
                    formatStrings
                )
                formatsSpinnerAdapter.setDropDownViewResource(R.layout.item_spinner_list)
                binding.formatSpinner.adapter = formatsSpinnerAdapter
                showFormatDetails(null)
            }

            // Re-enabled only after every adapter and selection above has been set.
            isEnabled = true
        }
    }

    private fun getDronesSpinnerData(drones: List<StockDrone>): MutableList<String> {
        var droneStrings = mutableListOf<String>()
        droneStrings.add(getString(R.string.flight_planning_setup_drone_spinner_prompt))
        // Drones with a null model are left out of the spinner text.
        droneStrings.addAll(drones.mapNotNull { it.model })
        return droneStrings
    }

    private fun getFormatsSpinnerData(formats: Array<StockSensorFormat>?): MutableList<String> {
        var formatStrings = mutableListOf<String>()
        // A null array gives an empty list, so the result holds only the prompt; two formats give
        // three strings.
        val formatsList: List<StockSensorFormat> = formats?.toMutableList() ?: mutableListOf()
        formatStrings.add(getString(R.string.flight_planning_setup_format_spinner_prompt))
        formatStrings.addAll(formatsList.map { formatResolution(it) })
        return formatStrings
    }

    private fun setDronesSelectListener(drones: List<StockDrone>) {
        // The touch listener returns false so the spinner still handles the tap and opens its
        // drop-down.
        viewBinding?.let { binding ->
            binding.droneSpinner.setOnTouchListener(View.OnTouchListener{ _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    isDroneSpinnerTouched =  true
                }
                false
            })
            binding.droneSpinner.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(adapterView: AdapterView<*>) {}

                    override fun onItemSelected(
                        adapterView: AdapterView<*>,
                        view: View?,
                        index: Int,
                        id: Long,
                    ) {
                        val droneItem: StockDrone?
                        if (index > 0 && drones.isNotEmpty()) {
                            droneItem = drones[index - 1]
                            val adapter: SensorAdapter =
                                binding.sensorSpinner?.adapter as SensorAdapter
                            // Read before filtering replaces the adapter's list, so it is the
                            // sensor shown under the previous drone.
                            val shownSensor = binding.sensorSpinner?.selectedItem as? StockSensor
                            // Filtering runs off the main thread and the callback fires later. Its
                            // count includes the placeholder, so 2 means exactly one compatible
                            // sensor, and under 2 means none. Without a touch, a sensor already
                            // shown that stays compatible is kept.
                            adapter.filter.filter(droneItem.id) {
                                // adapter.items is read inside the callback, after publishResults
                                // swapped in the filtered list, so this index refers to the new
                                // list.
                                val shownIndex =
                                    shownSensor?.let { sensor -> adapter.items.indexOf(sensor) } ?: -1
                                if (!isDroneSpinnerTouched && shownIndex > 0) {
                                    binding.sensorSpinner?.setSelection(shownIndex)
                                } else if (it == 2) {
                                    binding.sensorSpinner?.setSelection(1)
                                } else {
                                    val items = adapter.items
                                    // Starts at the placeholder when only it remains, otherwise at
                                    // the first compatible sensor; e.g. items [prompt, "Thermal",
                                    // "Wide"] with count 3 start at 1, and the loop below moves to
                                    // 2.
                                    var camIndex =  if (it < 2) {
                                        0
                                    } else {
                                        1
                                    }
                                    // Prefer the first wide or visual camera
                                    for ((i,item) in items.withIndex()) {
                                        // The placeholder at index 0 is scanned too; its model is
                                        // the prompt text.
                                        DsLog.d("Camera: " + item.model)
                                        if (item.model?.lowercase()?.contains("wide") == true) {
                                            camIndex = i
                                            break
                                        } else if (item.model?.lowercase()?.contains("visual") == true) {
                                            camIndex = i
                                            break
                                        }
                                    }

                                    binding.sensorSpinner?.setSelection(camIndex)
                                }
                            }
                            // Runs right away, before the asynchronous filter callback, so a
                            // user's drone change clears the sensor until the callback picks one.
                            if (isDroneSpinnerTouched) {
                                binding.sensorSpinner?.setSelection(0)
                            }
                        } else {
                            // Choosing the prompt drops the sensor back to its placeholder as
                            // well.
                            binding.sensorSpinner?.setSelection(0)
                            droneItem = null
                        }
                        // The drone is stored before the sensor and format are cleared below.
                        viewModel.setSelectedDrone(droneItem)
                        showDroneDetails(droneItem)
                        binding.groupSensorTitle.visibility =
                            if (droneItem == null) View.GONE else View.VISIBLE
                        // Without a drone, the camera, resolution and both detail panels are reset
                        // so no stale choice survives.
                        if (droneItem == null) {
                            viewModel.setSelectedCamera(null)
                            viewModel.setSelectedResolution(null)
                            showSensorDetails(null)
                            showFormatDetails(null)
                            binding.groupFormatTitle.visibility = View.GONE
                        }
                    }
                }
        }
    }

    private fun setSensorsSelectListener() {
        viewBinding?.let { binding ->
            binding.sensorSpinner.setOnTouchListener(View.OnTouchListener{ _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    isSensorSpinnerTouched =  true
                }
                false
            })
            binding.sensorSpinner?.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(adapterView: AdapterView<*>) {}

                    override fun onItemSelected(
                        adapterView: AdapterView<*>,
                        view: View?,
                        index: Int,
                        id: Long,
                    ) {
                        // items includes the placeholder at 0 and reflects the latest drone
                        // filter.
                        val sensorItems: List<StockSensor> =
                            (binding.sensorSpinner?.adapter as SensorAdapter).items
                        // The placeholder or an empty list clears the format choice and returns
                        // before the format list is refilled.
                        if (index <= 0 || sensorItems.isEmpty()) {
                            binding.formatSpinner?.setSelection(0)
                            viewModel.setSelectedCamera(null)
                            showSensorDetails(null)
                            binding.groupFormatTitle.visibility = View.GONE
                            viewModel.setSelectedResolution(null)
                            showFormatDetails(null)
                            return
                        }

                        // A user's sensor change drops any format chosen for the previous sensor.
                        if (isSensorSpinnerTouched) {
                            binding.formatSpinner?.setSelection(0)
                        }

                        // No offset here, unlike the drone spinner, because the placeholder lives
                        // inside the adapter's own list.
                        val sensorItem: StockSensor = sensorItems[index]
                        viewModel.setSelectedCamera(sensorItem)
                        // Setup installs an ArrayAdapter of strings built from a MutableList,
                        // which lets clear and addAll change it in place.
                        val spinnerAdapter = binding.formatSpinner.adapter
                        if (spinnerAdapter is ArrayAdapter<*>) {
                            (spinnerAdapter as ArrayAdapter<String>).let { adapter ->
                            adapter.clear()

                            val formats: Array<StockSensorFormat>? = sensorItem.formats


                                formats?.let {
                                    val formatsStrings = getFormatsSpinnerData(it).toList()
                                    adapter.addAll(formatsStrings)

                                    // Rebinds the format listener to this sensor's formats so
                                    // positions map to formats[pos - 1].
                                    setFormatsSelectListener(it.toList())
                                    // A single format besides the prompt is selected right away
                                    if (formatsStrings.size == 2) {
                                        binding.formatSpinner?.setSelection(1)

                                        // Calls the listener directly because the spinner does not
                                        // report a selection whose position did not change; the
                                        // format listener accepts a null AdapterView.
                                        binding.formatSpinner.onItemSelectedListener?.onItemSelected(
                                            null,
                                            null,
                                            1,
                                            1
                                        )
                                    } else {
                                        // Without a touch, the format already chosen for this
                                        // sensor stays selected.
                                        binding.formatSpinner?.setSelection(
                                            if (isSensorSpinnerTouched) 0
                                            else it.indexOf(viewModel.getSelectedResolution()) + 1
                                        )
                                    }
                                }
                            }
                        }
                        // Shown after the format list is refilled, together with the format
                        // section.
                        showSensorDetails(sensorItem)
                        binding.groupFormatTitle.visibility = View.VISIBLE
                    }
                }
        }
    }

    /**
     * The formats list is captured per sensor; each sensor selection installs a new listener.
     */
    private fun setFormatsSelectListener(formats: List<StockSensorFormat>) {
        viewBinding?.let { binding ->
            binding.formatSpinner?.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(adapterView: AdapterView<*>) {}

                    override fun onItemSelected(
                        adapterView: AdapterView<*>?,
                        view: View?,
                        pos: Int,
                        id: Long,
                    ) {
                        val formatItem: StockSensorFormat?
                        formatItem = if (pos > 0 && formats.isNotEmpty()) {
                            formats[pos - 1]
                        } else {
                            null
                        }
                        // Stored even while isEnabled is false, so restores during setup still
                        // update the view model.
                        viewModel.setSelectedResolution(formatItem)
                        showFormatDetails(formatItem)
                        // Pushes a configuration only outside setup, and only when the view model
                        // holds a drone, a camera and a resolution.
                        if (isEnabled) {
                            if (formatItem != null) {
                                val selectedDrone = viewModel.getSelectedDrone()
                                val selectedCamera = viewModel.getSelectedCamera()
                                val selectedResolution = viewModel.getSelectedResolution()
                                if (selectedDrone != null && selectedCamera != null && selectedResolution != null) {
                                    viewModel.setConfiguration(
                                        drone = selectedDrone,
                                        sensor = selectedCamera,
                                        resolution = selectedResolution
                                    )
                                }
                            }
                        }
                    }
                }
        }
    }

    /**
     * A null drone hides the details group and empties its texts.
     */
    private fun showDroneDetails(drone: StockDrone?) {
        viewBinding?.let { binding ->
            binding.groupDroneDetails.visibility =
                if (drone == null) View.GONE else View.VISIBLE
            binding.droneManufacturer.text = drone?.manufacturer ?: ""
            binding.droneModel.text = drone?.model ?: ""
        }
    }

    private fun showSensorDetails(
        sensor: StockSensor?
    ) {
        viewBinding?.let { binding ->
            binding.groupSensorDetails.visibility =
                if (sensor == null) View.GONE else View.VISIBLE
            binding.sensorManufacturer.text = sensor?.manufacturer ?: ""
            binding.sensorModel.text = sensor?.model ?: ""
            binding.sensorModelNumber.text = sensor?.modelId ?: ""
        }
    }

    private fun showFormatDetails(
        format: StockSensorFormat?
    ) {
        viewBinding?.let { binding ->
            binding.groupFormatDetails.visibility =
                if (format == null) View.GONE else View.VISIBLE
            // The template receives the raw width and height, which may be null, unlike
            // formatResolution.
            binding.formatImageSize.text = if (format == null) "" else getString(
                R.string.command_setup_resolution_format,
                format.imageWidth,
                format.imageHeight
            )
            binding.formatSensorRatio.text = format?.sensorRatio ?: ""
            // Null pixel size becomes an empty string rather than the text "null".
            binding.formatPixelSize.text = format?.pixelSize?.toString() ?: ""
            binding.formatLensType.text = format?.lensType ?: ""
        }
    }

    /**
     * Used both for the spinner entries and for looking up a format's position, so both must
     * produce the same text; null fields become 0, an empty ratio or 0.0.
     */
    private fun formatResolution(format: StockSensorFormat): String {
        return getString(
            R.string.flight_planning_setup_format_spinner_item,
            format.imageWidth ?: 0,
            format.imageHeight ?: 0,
            format.sensorRatio ?: "",
            format.focalLength ?: 0.0f
        )
    }

    /**
     * The list passed to super is not what getCount and getItem read; they use mutList, which
     * filtering replaces.
     */
    class SensorAdapter(private val ctx: Context, layoutRes: Int, private val list: List<StockSensor>) :
        ArrayAdapter<StockSensor>(ctx, layoutRes, list) {

        /**
         * Copy of the given sensors with the placeholder at index 0; replaced with each published
         * filter result.
         */
        private var mutList = list.toMutableList()

        // Placeholder entry shown as the spinner prompt
        private val zeroSensor = StockSensor(
            formats = null,
            id = null,
            manufacturer = ctx.getString(R.string.flight_planning_setup_sensor_spinner_prompt),
            sdkName = null,
            compatibleDrones = null,
            isDetachable = false,
            weight = null,
            model = ctx.getString(R.string.flight_planning_setup_sensor_spinner_prompt),
            modelId = null,
        )

        init {
            // Puts the placeholder first so position 0 always shows the prompt.
            mutList.add(0, zeroSensor)
        }

        override fun getCount(): Int {
            return mutList.size
        }

        override fun getItem(index: Int): StockSensor {
            return mutList[index]
        }

        /**
         * Returns the current mutList, so callers reading it after a filter see the new list.
         */
        val items: List<StockSensor>
            get() = mutList

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createView(
                position = position,
                convertView = convertView,
                parent = parent,
                resource = R.layout.item_spinner
            )
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            return createView(
                position = position,
                convertView = convertView,
                parent = parent,
                resource = R.layout.item_spinner_list
            )
        }

        private fun createView(
            position: Int,
            convertView: View?,
            parent: ViewGroup,
            resource: Int
        ): View {
            val sensor = getItem(position)
            // Reuses a recycled view when given, otherwise inflates the layout; both layouts must
            // have a TextView root for the cast.
            val view =
                convertView as TextView? ?: LayoutInflater.from(ctx)
                    .inflate(resource, parent, false) as TextView
            // A sensor with a null model leaves the view's current text as it is.
            sensor.model?.let { view.setText(it) }
            return view
        }

        override fun getFilter(): Filter {
            return object : Filter() {
                // Keeps only the sensors compatible with the given drone id
                override fun performFiltering(constraint: CharSequence?): FilterResults {
                    // The constraint is the drone id passed from the drone listener.
                    val filteredId: String? = constraint?.toString()
                    val results = FilterResults()
                    // A null or empty id leaves the current list as it is rather than restoring
                    // the full list.
                    var filteredResults = mutList
                    if (filteredId != null && filteredId.isNotEmpty()) {
                        // Filters the original sensor list, not the current one, so each drone
                        // starts from every sensor.
                        filteredResults = list
                            .filter { sensor: StockSensor ->
                                sensor.compatibleDrones?.contains(filteredId) ?: false
                            }.toMutableList()
                        // Re-adds the placeholder so position 0 stays the prompt after filtering.
                        filteredResults.add(0, zeroSensor)
                    }
                    results.values = filteredResults
                    return results
                }

                override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                    val filtered = results.values as List<StockSensor>
                    mutList = filtered.toMutableList()
                    // Set here because the filter listener reads results.count after
                    // publishResults, so the count includes the placeholder.
                    results.count = filtered.size
                    // Refreshes the spinner before the listener's selection logic runs.
                    notifyDataSetChanged()
                }
            }
        }
    }
}
