/*
 * Defines the app's Compose typography: three font families built from bundled font resources,
 * plus named text styles that each pair a color resource with a size, an optional weight and one
 * of those families. Every style is a top-level property with a composable getter. Each read
 * therefore builds a fresh TextStyle and resolves its color through colorResource in the calling
 * composition, and reading one outside a composable does not compile. Styles that set no weight
 * resolve to FontWeight.Normal, so titleTextStyle, for example, draws with inter_regular. Sizes
 * are in sp, so they scale with the user's font-size setting.
 */
package com.selbenex.pilotkit.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.selbenex.pilotkit.R

/**
 * Compose picks the entry whose weight and style best match a request, so FontWeight.Bold maps to
 * roboto_bold and FontWeight.Light maps to roboto_light. An italic request at Normal weight
 * selects the roboto_thin file, because it is the only italic entry.
 */
val robotoFontFamily = FontFamily(
    Font(R.font.roboto_light, FontWeight.Light),
    Font(R.font.roboto_regular, FontWeight.Normal),
    Font(R.font.roboto_thin, FontWeight.Normal, FontStyle.Italic),
    Font(R.font.roboto_medium, FontWeight.Medium),
    Font(R.font.roboto_bold, FontWeight.Bold)
)

/**
 * Uses the same weight-to-file layout as robotoFontFamily, with the Inter files in place of the
 * Roboto ones.
 */
val interFontFamily = FontFamily(
    Font(R.font.inter_light, FontWeight.Light),
    Font(R.font.inter_regular, FontWeight.Normal),
    Font(R.font.inter_thin, FontWeight.Normal, FontStyle.Italic),
    Font(R.font.inter_medium, FontWeight.Medium),
    Font(R.font.inter_bold, FontWeight.Bold)
)

/**
 * Holds a single file registered with the default Normal weight and upright style, so every weight
 * or style request resolves to klartext_mono.
 */
val klarTextFontFamily = FontFamily(
    Font(R.font.klartext_mono)
)

val titleTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.neutral_text_weak),
        fontSize = 20.sp,
        fontFamily = interFontFamily
    )

val subtitleTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.white),
        fontSize = 12.sp,
        fontFamily = robotoFontFamily
    )

val mapSettingsSubtitleTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.gray_n70),
        fontSize = 12.sp,
        fontFamily = robotoFontFamily
    )

/**
 * Matches fpValueTextStyle in color, weight and family; only the size differs, 14sp here against
 * 16sp there.
 */
val fpLabelTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.gray_n85),
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = robotoFontFamily
    )

val fpValueTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.gray_n85),
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = robotoFontFamily
    )

val versionTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.neutral_text_weak),
        fontSize = 8.sp,
        fontFamily = robotoFontFamily
    )

/**
 * Sets no fontFamily or weight, so it keeps the platform default family at Normal weight unless it
 * is merged with a style that supplies them.
 */
val errorTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.salmon),
        fontSize = 12.sp
    )

val buttonTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.white),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = robotoFontFamily
    )

/**
 * Matches buttonTextStyle in size, weight and family, so switching between the two changes only
 * the text color.
 */
val disabledButtonTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.text_button_medium),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = robotoFontFamily
    )

val secondaryButtonTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.neutral_text_weak),
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = robotoFontFamily
    )

val linkButtonTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.neutral_text_weak),
        fontSize = 12.sp,
        fontFamily = robotoFontFamily
    )

val missionTitleTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.white),
        fontSize = 16.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = robotoFontFamily
    )

val missionSubtitleTextStyle: TextStyle
    /**
     * Draws with klartext_mono whatever weight is requested, because klarTextFontFamily has only
     * that one file.
     */
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.gray_n70),
        fontSize = 13.sp,
        fontFamily = klarTextFontFamily
    )

val digitInputTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.black_100),
        fontSize = 18.sp,
        fontFamily = robotoFontFamily
    )

/**
 * Uses 31sp, while pinButtonSmallScreenTextStyle below uses 24sp; the two styles differ in nothing
 * else.
 */
val pinButtonTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.black_100),
        fontSize = 31.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = robotoFontFamily
    )

val pinButtonSmallScreenTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.black_100),
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = robotoFontFamily
    )

val itemTitleTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.white),
        fontSize = 16.sp,
        fontFamily = robotoFontFamily
    )

val itemSubtitleTextStyle: TextStyle
    /**
     * FontWeight.Light selects the roboto_light file from robotoFontFamily.
     */
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.neutral_text_weak),
        fontSize = 14.sp,
        fontWeight = FontWeight.Light,
        fontFamily = robotoFontFamily
    )

val pillButtonTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.white),
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = robotoFontFamily
    )

/**
 * settingTextStyle, pillButtonTextStyle and systemInfoTextStyle carry identical values but are
 * separate getters, so editing one leaves the others unchanged.
 */
val settingTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.white),
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = robotoFontFamily
    )

val systemInfoTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.white),
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = robotoFontFamily
    )

/**
 * Shares its color with mapSettingsSubtitleTextStyle but uses 14sp bold instead of 12sp at Normal
 * weight.
 */
val mapSettingActionTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.gray_n70),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = robotoFontFamily
    )

val restoreStatusTextStyle: TextStyle
    @Composable get() = TextStyle(
        color = colorResource(id = R.color.white),
        fontSize = 13.sp,
        fontFamily = robotoFontFamily
    )
