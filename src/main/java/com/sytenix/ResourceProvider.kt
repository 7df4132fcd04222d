package com.sytenix

import android.content.res.Configuration
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreElement
import com.sytenix.internal.jni.CoreGetResourceStringCallbackListener
import com.sytenix.internal.jni.CoreResourceProvider
import java.util.Locale

/**
 * The ResourceProvider class provides localized strings from the application's resources to the core.
 */
public object ResourceProvider {

    /**
     * @suppress
     */
    internal val coreResourceProvider = CoreResourceProvider()

    /**
     * A listener used by the core to compute ArcGIS localized strings when requested.
     */
    private val coreGetResourceStringCallbackListener =
        CoreGetResourceStringCallbackListener { language, key, arguments, outputArgument ->
            var outputStringElement: CoreElement? = null
            // Any failure, including a null language or format arguments that don't fit the
            // resource, is caught here, so the callback never throws and the output stays unset.
            try {
                // A null or empty key, or no output slot, skips the lookup entirely and the core
                // receives no value.
                if (!key.isNullOrEmpty() && outputArgument != null) {
                    // String resources are looked up by the key prefixed with "com_sytenix_".
                    val resourceName = "com_sytenix_$key"
                    // A null language fails at language!! and is caught below, leaving the output
                    // unset.
                    outputStringElement =
                        CoreElement.fromString(
                            getStringResourceByName(
                                resourceName,
                                language!!,
                                arguments.convertToPublic()
                            )
                        )
                    // set the output string to the required element
                    outputArgument.value = outputStringElement
                }
            } catch (e: Throwable) {
                // a failed lookup leaves the output unset
            } finally {
                // Runs on every path, including failure, so the arguments, the output slot and any
                // element created above are always disposed.
                arguments?.dispose()
                outputArgument?.dispose()
                outputStringElement?.dispose()
            }
        }

    /**
     * Keys are matched exactly against the language passed by the core. Both "he"/"iw" and
     * "id"/"in" are listed so either code finds a locale. Plain "pt" has no entry and falls back
     * to the default locale.
     */
    private val supportedLanguages = mapOf(
        "en" to Locale("en"),
        "ar" to Locale("ar"),
        "bg" to Locale("bg"),
        "bs" to Locale("bs"),
        "ca" to Locale("ca"),
        "cs" to Locale("cs"),
        "da" to Locale("da"),
        "de" to Locale("de"),
        "el" to Locale("el"),
        "es" to Locale("es"),
        "et" to Locale("et"),
        "fi" to Locale("fi"),
        "fr" to Locale("fr"),
        "he" to Locale("he"),
        "hu" to Locale("hu"),
        "iw" to Locale("iw"),
        "hr" to Locale("hr"),
        "id" to Locale("id"),
        "in" to Locale("in"),
        "it" to Locale("it"),
        "ja" to Locale("ja"),
        "ko" to Locale("ko"),
        "lt" to Locale("lt"),
        "lv" to Locale("lv"),
        "nl" to Locale("nl"),
        "no" to Locale("no"),
        "pl" to Locale("pl"),
        "pt-BR" to Locale("pt", "BR"),
        "pt-PT" to Locale("pt", "PT"),
        "ro" to Locale("ro"),
        "ru" to Locale("ru"),
        "sl" to Locale("sl"),
        "sr" to Locale("sr"),
        "sv" to Locale("sv"),
        "th" to Locale("th"),
        "tr" to Locale("tr"),
        "uk" to Locale("uk"),
        "vi" to Locale("vi"),
        "zh" to Locale("zh"),
        "zh-CN" to Locale("zh", "CN"),
        "zh-HK" to Locale("zh", "HK"),
        "zh-TW" to Locale("zh", "TW")
    )

    /**
     * Registers the callback once, on first use of this object, after the map above is built.
     */
    init {
        coreResourceProvider.setGetResourceStringCallback(coreGetResourceStringCallbackListener)
    }

    /**
     * Retrieves a localized string from the application's resources.
     *
     * @param resourceName the name of the string resource.
     * @param language the language of the locale.
     * @param formatArguments the optional arguments to format the localized string.
     * @return a string with the specified resource name, in the locale of the specified language, or an empty
     * string if no application context is set or the resource is not found.
     */
    private fun getStringResourceByName(
        resourceName: String,
        language: String,
        vararg formatArguments: Any
    ): String {
        // Without an application context no lookup is attempted and the empty string is returned.
        val context = ArcGISEnvironment.applicationContext ?: return ""
        // Works on a copy so the application's own configuration is not changed by setLocale.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(getLocale(language))
        // Resources from this derived context resolve strings in the requested locale only.
        val localizedResources = context.createConfigurationContext(configuration).resources
        // getIdentifier returns 0 when no string with this name exists in the application package.
        val id = localizedResources.getIdentifier(
            resourceName,
            "string",
            context.packageName
        )

        // Return the empty string if the resourceName is not found
        return if (id != 0) {
            // Arguments are spread into the format call. A mismatch can throw, which the callback
            // catches.
            localizedResources.getString(id, *formatArguments)
        } else {
            ""
        }
    }

    /**
     * Returns the supported [Locale] for the language, or the default locale.
     */
    private fun getLocale(language: String): Locale {
        // For example, "pt-BR" gives Locale("pt", "BR"), while "pt" or any unlisted code gives
        // Locale.getDefault().
        return supportedLanguages[language] ?: Locale.getDefault()
    }
}
