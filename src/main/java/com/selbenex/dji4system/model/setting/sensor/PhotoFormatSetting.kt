/*
 * Exposes the camera's photo file format as a select setting. On construction it loads the
 * supported formats into options and then reads the current format. Each format the user applies
 * is written to the camera. Both the initial read and a successful write end in update, which
 * stores the value and asks the setting host to re-emit its settings. getResource gives every
 * format its label.
 */
package com.selbenex.dji4system.model.setting.sensor

import com.selbenex.dji4system.model.sensor.camera.type.PhotoFormatCamera
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.common.camera.SettingsDefinitions.PhotoFileFormat

class PhotoFormatSetting(
    private val camera: PhotoFormatCamera,
    private val settingHost: SettingHost
) : AbstractSelectSetting<PhotoFileFormat>(
    "photo_format",
    LocalizedResource(R.string.image_format)
) {
    init {
        // The current format is only requested inside this callback, so options are already set
        // before the first update runs.
        camera.supportedPhotoFormats.execute { supportedFormats ->
            options = supportedFormats
            camera.photoFormat.execute { currentFormat ->
                update(currentFormat)
            }
        }
    }

    override fun apply(value: PhotoFileFormat) {
        // update runs only from this callback, so the shown value changes when the write's
        // callback fires, not at the moment the user picks a format.
        camera.setPhotoFormat(value).execute {
            update(value)
        }
    }

    fun update(value: PhotoFileFormat) {
        // Returning early on an equal value keeps repeated reports of the same format from
        // re-emitting the whole settings list.
        if (current == value) return
        current = value

        // Make sure the current value can be shown when no options are known yet
        if (options.isNullOrEmpty()) {
            options = arrayOf(value)
        }

        settingHost.reemitSettings()
    }

    override fun getResource(value: PhotoFileFormat): Resource {
        // Because this when is an expression over the enum, it must cover every PhotoFileFormat,
        // so a new enum constant stops compilation until it gets a label.
        return when (value) {
            PhotoFileFormat.JPEG -> LocalizedResource(R.string.image_format_jpeg)
            PhotoFileFormat.RAW -> LocalizedResource(R.string.image_format_raw)
            PhotoFileFormat.RAW_AND_JPEG -> LocalizedResource(R.string.image_format_raw_jpeg)
            PhotoFileFormat.RADIOMETRIC_JPEG -> LocalizedResource(R.string.image_format_radiometric_jpeg)
            PhotoFileFormat.RADIOMETRIC_JPEG_HIGH -> LocalizedResource(R.string.image_format_radiometric_jpeg_high)
            PhotoFileFormat.RADIOMETRIC_JPEG_LOW -> LocalizedResource(R.string.image_format_radiometric_jpeg_low)
            PhotoFileFormat.TIFF_8_BIT -> LocalizedResource(R.string.image_format_tiff_8_bit)
            PhotoFileFormat.TIFF_14_BIT -> LocalizedResource(R.string.image_format_tiff_14_bit)
            PhotoFileFormat.TIFF_14_BIT_LINEAR_LOW_TEMP_RESOLUTION -> LocalizedResource(R.string.image_format_tiff_14_bit_low)
            PhotoFileFormat.TIFF_14_BIT_LINEAR_HIGH_TEMP_RESOLUTION -> LocalizedResource(R.string.image_format_tiff_14_bit_high)
            PhotoFileFormat.UNKNOWN -> LocalizedResource(R.string.common_unknown)
        }
    }
}
