/*
 * Converts shutter speeds between the SDK's CameraShutterSpeed enum and the pilot-kit
 * ShutterSpeed, which carries the speed as a text value. toShutterSpeed goes through the enum
 * constants one by one and gives each a fixed label, or null for UNKNOWN. toCameraShutterSpeed
 * compares that label against whole strings and turns any label it does not list into UNKNOWN. The
 * two tables keep the same branch order, so each branch can be checked against its mirror. Neither
 * function keeps state, so they can be called in any order.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed

import dji.sdk.keyvalue.value.camera.CameraShutterSpeed

/**
 * Extension function to convert DJI SDK CameraShutterSpeed to pilot-kit ShutterSpeed
 */
fun CameraShutterSpeed.toShutterSpeed(): ShutterSpeed? = when (this) {
    // Each branch's string must match a case in toCameraShutterSpeed exactly, character for
    // character, or converting back yields UNKNOWN. The reverse matches auto only by the string
    // "666", so round-tripping SHUTTER_SPEED_AUTO depends on ShutterSpeed.Auto carrying that
    // value. This `when` is an expression with no else branch, so it must cover every constant of
    // the enum; a constant added to CameraShutterSpeed stops compilation here until it gets a
    // branch.
    CameraShutterSpeed.SHUTTER_SPEED_AUTO -> ShutterSpeed.Auto
    // Labels from 4 up to 120 are bare integers with no slash or suffix. The reverse compares
    // whole strings, so a value such as "4.0" or " 4" matches none of its cases and becomes
    // UNKNOWN.
    CameraShutterSpeed.SHUTTER_SPEED4 -> ShutterSpeed("4")
    CameraShutterSpeed.SHUTTER_SPEED5 -> ShutterSpeed("5")
    CameraShutterSpeed.SHUTTER_SPEED6 -> ShutterSpeed("6")
    CameraShutterSpeed.SHUTTER_SPEED7 -> ShutterSpeed("7")
    CameraShutterSpeed.SHUTTER_SPEED8 -> ShutterSpeed("8")
    CameraShutterSpeed.SHUTTER_SPEED9 -> ShutterSpeed("9")
    CameraShutterSpeed.SHUTTER_SPEED10 -> ShutterSpeed("10")
    CameraShutterSpeed.SHUTTER_SPEED11 -> ShutterSpeed("11")
    CameraShutterSpeed.SHUTTER_SPEED13 -> ShutterSpeed("13")
    CameraShutterSpeed.SHUTTER_SPEED15 -> ShutterSpeed("15")
    CameraShutterSpeed.SHUTTER_SPEED16 -> ShutterSpeed("16")
    CameraShutterSpeed.SHUTTER_SPEED20 -> ShutterSpeed("20")
    CameraShutterSpeed.SHUTTER_SPEED23 -> ShutterSpeed("23")
    CameraShutterSpeed.SHUTTER_SPEED25 -> ShutterSpeed("25")
    CameraShutterSpeed.SHUTTER_SPEED30 -> ShutterSpeed("30")
    CameraShutterSpeed.SHUTTER_SPEED40 -> ShutterSpeed("40")
    CameraShutterSpeed.SHUTTER_SPEED50 -> ShutterSpeed("50")
    CameraShutterSpeed.SHUTTER_SPEED60 -> ShutterSpeed("60")
    CameraShutterSpeed.SHUTTER_SPEED80 -> ShutterSpeed("80")
    CameraShutterSpeed.SHUTTER_SPEED100 -> ShutterSpeed("100")
    CameraShutterSpeed.SHUTTER_SPEED120 -> ShutterSpeed("120")
    // Decimal labels use a dot as the separator. A label written with a comma, such as "1,3", has
    // no reverse case and converts to UNKNOWN.
    CameraShutterSpeed.SHUTTER_SPEED1DOT3 -> ShutterSpeed("1.3")
    CameraShutterSpeed.SHUTTER_SPEED1DOT6 -> ShutterSpeed("1.6")
    // Branches are not sorted by value: "2" follows "1.6", and "1" sits among the fractions
    // further down. Order has no effect on the result, because each branch tests one distinct
    // constant.
    CameraShutterSpeed.SHUTTER_SPEED2 -> ShutterSpeed("2")
    CameraShutterSpeed.SHUTTER_SPEED2DOT5 -> ShutterSpeed("2.5")
    CameraShutterSpeed.SHUTTER_SPEED3 -> ShutterSpeed("3")
    CameraShutterSpeed.SHUTTER_SPEED3DOT2 -> ShutterSpeed("3.2")
    // Fractional labels are "1/" followed by a denominator, and the denominator may hold a
    // decimal, as in "1/1.25". The SDK names spell that dot as DOT, so SHUTTER_SPEED1_1DOT25 pairs
    // with "1/1.25".
    CameraShutterSpeed.SHUTTER_SPEED1_1DOT25 -> ShutterSpeed("1/1.25")
    CameraShutterSpeed.SHUTTER_SPEED1_1DOT67 -> ShutterSpeed("1/1.67")
    CameraShutterSpeed.SHUTTER_SPEED1_2 -> ShutterSpeed("1/2")
    // In the reverse, "1/2" and "1/2000" are separate exact cases. A shorter label therefore never
    // captures a longer one, whatever the branch order.
    CameraShutterSpeed.SHUTTER_SPEED1_2000 -> ShutterSpeed("1/2000")
    CameraShutterSpeed.SHUTTER_SPEED1_2500 -> ShutterSpeed("1/2500")
    CameraShutterSpeed.SHUTTER_SPEED1_3 -> ShutterSpeed("1/3")
    CameraShutterSpeed.SHUTTER_SPEED1_3000 -> ShutterSpeed("1/3000")
    CameraShutterSpeed.SHUTTER_SPEED1_3200 -> ShutterSpeed("1/3200")
    CameraShutterSpeed.SHUTTER_SPEED1_4 -> ShutterSpeed("1/4")
    CameraShutterSpeed.SHUTTER_SPEED1_4000 -> ShutterSpeed("1/4000")
    CameraShutterSpeed.SHUTTER_SPEED1_5 -> ShutterSpeed("1/5")
    CameraShutterSpeed.SHUTTER_SPEED1_5000 -> ShutterSpeed("1/5000")
    // The label "1" carries no slash. Converting "1/1" back finds no case and yields UNKNOWN
    // rather than SHUTTER_SPEED1.
    CameraShutterSpeed.SHUTTER_SPEED1 -> ShutterSpeed("1")
    CameraShutterSpeed.SHUTTER_SPEED1_10 -> ShutterSpeed("1/10")
    CameraShutterSpeed.SHUTTER_SPEED1_100 -> ShutterSpeed("1/100")
    CameraShutterSpeed.SHUTTER_SPEED1_1000 -> ShutterSpeed("1/1000")
    CameraShutterSpeed.SHUTTER_SPEED1_10000 -> ShutterSpeed("1/10000")
    CameraShutterSpeed.SHUTTER_SPEED1_120 -> ShutterSpeed("1/120")
    CameraShutterSpeed.SHUTTER_SPEED1_1250 -> ShutterSpeed("1/1250")
    CameraShutterSpeed.SHUTTER_SPEED1_12800 -> ShutterSpeed("1/12800")
    CameraShutterSpeed.SHUTTER_SPEED1_125 -> ShutterSpeed("1/125")
    // "1/12.5" differs from "1/125" two lines up only by its dot. If the dot is dropped here, two
    // constants share one label, and the reverse sends both to SHUTTER_SPEED1_125.
    CameraShutterSpeed.SHUTTER_SPEED1_12DOT5 -> ShutterSpeed("1/12.5")
    CameraShutterSpeed.SHUTTER_SPEED1_1500 -> ShutterSpeed("1/1500")
    CameraShutterSpeed.SHUTTER_SPEED1_15 -> ShutterSpeed("1/15")
    CameraShutterSpeed.SHUTTER_SPEED1_16000 -> ShutterSpeed("1/16000")
    CameraShutterSpeed.SHUTTER_SPEED1_160 -> ShutterSpeed("1/160")
    CameraShutterSpeed.SHUTTER_SPEED1_1600 -> ShutterSpeed("1/1600")
    CameraShutterSpeed.SHUTTER_SPEED1_180 -> ShutterSpeed("1/180")
    CameraShutterSpeed.SHUTTER_SPEED1_20 -> ShutterSpeed("1/20")
    CameraShutterSpeed.SHUTTER_SPEED1_200 -> ShutterSpeed("1/200")
    CameraShutterSpeed.SHUTTER_SPEED1_20000 -> ShutterSpeed("1/20000")
    CameraShutterSpeed.SHUTTER_SPEED1_240 -> ShutterSpeed("1/240")
    CameraShutterSpeed.SHUTTER_SPEED1_250 -> ShutterSpeed("1/250")
    CameraShutterSpeed.SHUTTER_SPEED1_25 -> ShutterSpeed("1/25")
    // "1/2.5" and "1/25" form the same kind of near pair as "1/12.5" and "1/125". Both must stay
    // distinct in both tables.
    CameraShutterSpeed.SHUTTER_SPEED1_2DOT5 -> ShutterSpeed("1/2.5")
    CameraShutterSpeed.SHUTTER_SPEED1_30 -> ShutterSpeed("1/30")
    CameraShutterSpeed.SHUTTER_SPEED1_320 -> ShutterSpeed("1/320")
    CameraShutterSpeed.SHUTTER_SPEED1_350 -> ShutterSpeed("1/350")
    CameraShutterSpeed.SHUTTER_SPEED1_40 -> ShutterSpeed("1/40")
    CameraShutterSpeed.SHUTTER_SPEED1_400 -> ShutterSpeed("1/400")
    CameraShutterSpeed.SHUTTER_SPEED1_50 -> ShutterSpeed("1/50")
    CameraShutterSpeed.SHUTTER_SPEED1_500 -> ShutterSpeed("1/500")
    CameraShutterSpeed.SHUTTER_SPEED1_60 -> ShutterSpeed("1/60")
    CameraShutterSpeed.SHUTTER_SPEED1_640 -> ShutterSpeed("1/640")
    CameraShutterSpeed.SHUTTER_SPEED1_6000 -> ShutterSpeed("1/6000")
    CameraShutterSpeed.SHUTTER_SPEED1_6400 -> ShutterSpeed("1/6400")
    // "1/6.25" is the only label with two decimal places in the denominator. Its reverse case must
    // use exactly the same digits.
    CameraShutterSpeed.SHUTTER_SPEED1_6DOT25 -> ShutterSpeed("1/6.25")
    CameraShutterSpeed.SHUTTER_SPEED1_725 -> ShutterSpeed("1/725")
    CameraShutterSpeed.SHUTTER_SPEED1_8 -> ShutterSpeed("1/8")
    CameraShutterSpeed.SHUTTER_SPEED1_80 -> ShutterSpeed("1/80")
    // Denominators as large as "1/20000" are compared as text, so no numeric range applies. A
    // speed with no branch can only be recognised by adding a matching case to each function.
    CameraShutterSpeed.SHUTTER_SPEED1_8000 -> ShutterSpeed("1/8000")
    CameraShutterSpeed.SHUTTER_SPEED1_800 -> ShutterSpeed("1/800")
    CameraShutterSpeed.SHUTTER_SPEED1_90 -> ShutterSpeed("1/90")
    // UNKNOWN is the only constant that gives null, and it is the reason the return type is
    // nullable. Example: ShutterSpeed("1/7") converts to UNKNOWN, and UNKNOWN converts back to
    // null. An unlisted label therefore does not survive a round trip, and callers see the same
    // null for an unknown SDK reading as for such a label.
    CameraShutterSpeed.UNKNOWN -> null
}

/**
 * Extension function to convert pilot-kit ShutterSpeed to DJI SDK CameraShutterSpeed
 */
fun ShutterSpeed.toCameraShutterSpeed(): CameraShutterSpeed = when (value) {
    // "666" stands for automatic shutter speed
    "666" -> CameraShutterSpeed.SHUTTER_SPEED_AUTO
    "4" -> CameraShutterSpeed.SHUTTER_SPEED4
    "5" -> CameraShutterSpeed.SHUTTER_SPEED5
    "6" -> CameraShutterSpeed.SHUTTER_SPEED6
    "7" -> CameraShutterSpeed.SHUTTER_SPEED7
    "8" -> CameraShutterSpeed.SHUTTER_SPEED8
    "9" -> CameraShutterSpeed.SHUTTER_SPEED9
    "10" -> CameraShutterSpeed.SHUTTER_SPEED10
    "11" -> CameraShutterSpeed.SHUTTER_SPEED11
    "13" -> CameraShutterSpeed.SHUTTER_SPEED13
    "15" -> CameraShutterSpeed.SHUTTER_SPEED15
    "16" -> CameraShutterSpeed.SHUTTER_SPEED16
    "20" -> CameraShutterSpeed.SHUTTER_SPEED20
    "23" -> CameraShutterSpeed.SHUTTER_SPEED23
    "25" -> CameraShutterSpeed.SHUTTER_SPEED25
    "30" -> CameraShutterSpeed.SHUTTER_SPEED30
    "40" -> CameraShutterSpeed.SHUTTER_SPEED40
    "50" -> CameraShutterSpeed.SHUTTER_SPEED50
    "60" -> CameraShutterSpeed.SHUTTER_SPEED60
    "80" -> CameraShutterSpeed.SHUTTER_SPEED80
    "100" -> CameraShutterSpeed.SHUTTER_SPEED100
    "120" -> CameraShutterSpeed.SHUTTER_SPEED120
    "1.3" -> CameraShutterSpeed.SHUTTER_SPEED1DOT3
    "1.6" -> CameraShutterSpeed.SHUTTER_SPEED1DOT6
    "2" -> CameraShutterSpeed.SHUTTER_SPEED2
    "2.5" -> CameraShutterSpeed.SHUTTER_SPEED2DOT5
    "3" -> CameraShutterSpeed.SHUTTER_SPEED3
    "3.2" -> CameraShutterSpeed.SHUTTER_SPEED3DOT2
    "1/1.25" -> CameraShutterSpeed.SHUTTER_SPEED1_1DOT25
    "1/1.67" -> CameraShutterSpeed.SHUTTER_SPEED1_1DOT67
    "1/2" -> CameraShutterSpeed.SHUTTER_SPEED1_2
    "1/2000" -> CameraShutterSpeed.SHUTTER_SPEED1_2000
    "1/2500" -> CameraShutterSpeed.SHUTTER_SPEED1_2500
    "1/3" -> CameraShutterSpeed.SHUTTER_SPEED1_3
    "1/3000" -> CameraShutterSpeed.SHUTTER_SPEED1_3000
    "1/3200" -> CameraShutterSpeed.SHUTTER_SPEED1_3200
    "1/4" -> CameraShutterSpeed.SHUTTER_SPEED1_4
    "1/4000" -> CameraShutterSpeed.SHUTTER_SPEED1_4000
    "1/5" -> CameraShutterSpeed.SHUTTER_SPEED1_5
    "1/5000" -> CameraShutterSpeed.SHUTTER_SPEED1_5000
    "1" -> CameraShutterSpeed.SHUTTER_SPEED1
    "1/10" -> CameraShutterSpeed.SHUTTER_SPEED1_10
    "1/100" -> CameraShutterSpeed.SHUTTER_SPEED1_100
    "1/1000" -> CameraShutterSpeed.SHUTTER_SPEED1_1000
    "1/10000" -> CameraShutterSpeed.SHUTTER_SPEED1_10000
    "1/120" -> CameraShutterSpeed.SHUTTER_SPEED1_120
    "1/1250" -> CameraShutterSpeed.SHUTTER_SPEED1_1250
    "1/12800" -> CameraShutterSpeed.SHUTTER_SPEED1_12800
    "1/125" -> CameraShutterSpeed.SHUTTER_SPEED1_125
    "1/12.5" -> CameraShutterSpeed.SHUTTER_SPEED1_12DOT5
    "1/1500" -> CameraShutterSpeed.SHUTTER_SPEED1_1500
    "1/15" -> CameraShutterSpeed.SHUTTER_SPEED1_15
    "1/16000" -> CameraShutterSpeed.SHUTTER_SPEED1_16000
    "1/160" -> CameraShutterSpeed.SHUTTER_SPEED1_160
    "1/1600" -> CameraShutterSpeed.SHUTTER_SPEED1_1600
    "1/180" -> CameraShutterSpeed.SHUTTER_SPEED1_180
    "1/20" -> CameraShutterSpeed.SHUTTER_SPEED1_20
    "1/200" -> CameraShutterSpeed.SHUTTER_SPEED1_200
    "1/20000" -> CameraShutterSpeed.SHUTTER_SPEED1_20000
    "1/240" -> CameraShutterSpeed.SHUTTER_SPEED1_240
    "1/250" -> CameraShutterSpeed.SHUTTER_SPEED1_250
    "1/25" -> CameraShutterSpeed.SHUTTER_SPEED1_25
    "1/2.5" -> CameraShutterSpeed.SHUTTER_SPEED1_2DOT5
    "1/30" -> CameraShutterSpeed.SHUTTER_SPEED1_30
    "1/320" -> CameraShutterSpeed.SHUTTER_SPEED1_320
    "1/350" -> CameraShutterSpeed.SHUTTER_SPEED1_350
    "1/40" -> CameraShutterSpeed.SHUTTER_SPEED1_40
    "1/400" -> CameraShutterSpeed.SHUTTER_SPEED1_400
    "1/50" -> CameraShutterSpeed.SHUTTER_SPEED1_50
    "1/500" -> CameraShutterSpeed.SHUTTER_SPEED1_500
    "1/60" -> CameraShutterSpeed.SHUTTER_SPEED1_60
    "1/640" -> CameraShutterSpeed.SHUTTER_SPEED1_640
    "1/6000" -> CameraShutterSpeed.SHUTTER_SPEED1_6000
    "1/6400" -> CameraShutterSpeed.SHUTTER_SPEED1_6400
    "1/6.25" -> CameraShutterSpeed.SHUTTER_SPEED1_6DOT25
    "1/725" -> CameraShutterSpeed.SHUTTER_SPEED1_725
    "1/8" -> CameraShutterSpeed.SHUTTER_SPEED1_8
    "1/80" -> CameraShutterSpeed.SHUTTER_SPEED1_80
    "1/8000" -> CameraShutterSpeed.SHUTTER_SPEED1_8000
    "1/800" -> CameraShutterSpeed.SHUTTER_SPEED1_800
    "1/90" -> CameraShutterSpeed.SHUTTER_SPEED1_90
    else -> CameraShutterSpeed.UNKNOWN
}
