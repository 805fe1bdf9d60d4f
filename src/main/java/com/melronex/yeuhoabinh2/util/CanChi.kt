package com.melronex.yeuhoabinh2.util

import kotlin.math.PI
import kotlin.math.floor
import kotlin.math.sin

/**
 * Stems and branches of a solar date and time in Vietnam (UTC+7): the lunar date in l.lunar, the
 * year, month, day and hour pillars, and the year and hour stems alone.
 */
class CanChi(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
    /**
     * Time zone 7.0 hours: new moons and solar terms fall on Vietnamese local days.
     */
    val l = SolarLunar(day, month, year, 7.0)
    /**
     * Day stem index % 5 * 2 gives the stem of the Tý hour; add the hour branch. Example: on a Mậu
     * day (4) at 12:00, (8 + 6) % 10 = 4, Mậu.
     */
    private val stemHour = ((l.jd + 9) % 10 % 5 * 2 + (hour + 1) / 2 % 12) % 10
    /**
     * Example: (1990 + 6) % 10 = 6, Canh.
     */
    val canNam = CAN[(l.lunar.year + 6) % 10]
    val canGio = CAN[stemHour]
    /**
     * Example: (2024 + 8) % 12 = 4, Thìn.
     */
    val canChiNam = canNam + " " + CHI[(l.lunar.year + 8) % 12]
    /**
     * Month 1 is Dần and month 11 is Tý. Example: 2024, month 1: (24288 + 1 + 3) % 10 = 2, Bính. A
     * leap month keeps its number and so its pillar.
     */
    val canChiThang = CAN[(l.lunar.year * 12 + l.lunar.month + 3) % 10] + " " + CHI[(l.lunar.month + 1) % 12]
    /**
     * Example: jd 2451545 (1 January 2000) gives stem 4, Mậu, and branch 6, Ngọ.
     */
    val canChiNgay = CAN[(l.jd + 9) % 10] + " " + CHI[(l.jd + 1) % 12]
    // 23:00 to 00:59 is the hour Tý; minute does not move the hour.
    val canChiGio = canGio + " " + CHI[(hour + 1) / 2 % 12]

    companion object {
        val CAN = arrayOf("Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý")
        val CHI = arrayOf("Tý", "Sửu", "Dần", "Mão", "Thìn", "Tỵ", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi")
    }
}

/**
 * leap marks the repeated month, which carries the number of the month before it.
 */
class LunarDate(val day: Int, val month: Int, val year: Int, val leap: Boolean)

/** Solar date to lunar date by the astronomical method: new moons, winter solstice, leap months. */
class SolarLunar(dd: Int, mm: Int, yy: Int, private val timeZone: Double) {
    /**
     * Example: 1 January 2000 gives 2451545.
     */
    val jd = jdFromDate(dd, mm, yy)
    val lunar: LunarDate

    init {
        val k = floor((jd - 2415021.076998695) / 29.530588853).toInt()
        // monthStart is the last new moon on or before jd; the mean estimate k can be one lunation
        // early.
        var monthStart = newMoonDay(k + 1)
        if (monthStart > jd) monthStart = newMoonDay(k)
        var a11 = lunarMonth11(yy)
        var b11 = a11
        var lunarYear: Int
        // A date up to this year's month 11 lies between last year's and this year's month 11; a
        // later date lies between this year's and next year's.
        if (a11 >= monthStart) {
            lunarYear = yy
            a11 = lunarMonth11(yy - 1)
        } else {
            lunarYear = yy + 1
            b11 = lunarMonth11(yy + 1)
        }
        // Months last 29 or 30 days, so dividing by 29 counts whole months: 59 days give 2.
        val diff = (monthStart - a11) / 29
        var lunarMonth = diff + 11
        var leap = false
        // More than 365 days between two months 11 means 13 months, one of them leap.
        if (b11 - a11 > 365) {
            val leapMonthDiff = leapMonthOffset(a11)
            // From the leap month on, the numbers drop by one, so the leap month repeats the
            // number before it.
            if (diff >= leapMonthDiff) {
                lunarMonth = diff + 10
                leap = diff == leapMonthDiff
            }
        }
        if (lunarMonth > 12) lunarMonth -= 12
        // Months 11 and 12 in the first four months after a11 belong to the previous lunar year,
        // e.g. 1 January 2000 gives 11/1999.
        if (lunarMonth >= 11 && diff < 4) lunarYear -= 1
        // The new moon day itself is day 1.
        lunar = LunarDate(jd - monthStart + 1, lunarMonth, lunarYear, leap)
    }

    private fun jdFromDate(dd: Int, mm: Int, yy: Int): Int {
        val a = (14 - mm) / 12
        val y = yy + 4800 - a
        val m = mm + 12 * a - 3
        var jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045
        // Days before JD 2299161, the Gregorian reform of 1582, use the Julian calendar.
        if (jd < 2299161) jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083
        return jd
    }

    /** Day number of the k-th new moon after 1 January 1900, in the time zone. */
    private fun newMoonDay(k: Int): Int {
        val t = k / 1236.85
        val t2 = t * t
        val t3 = t2 * t
        val dr = PI / 180
        var jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * t2 - 0.000000155 * t3
        jd1 += 0.00033 * sin((166.56 + 132.87 * t - 0.009173 * t2) * dr)
        val m = 359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3
        val mpr = 306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3
        val f = 21.2964 + 390.67050646 * k - 0.0016528 * t2 - 0.00000239 * t3
        var c1 = (0.1734 - 0.000393 * t) * sin(m * dr) + 0.0021 * sin(2 * dr * m)
        c1 = c1 - 0.4068 * sin(mpr * dr) + 0.0161 * sin(dr * 2 * mpr)
        c1 -= 0.0004 * sin(dr * 3 * mpr)
        c1 = c1 + 0.0104 * sin(dr * 2 * f) - 0.0051 * sin(dr * (m + mpr))
        c1 = c1 - 0.0074 * sin(dr * (m - mpr)) + 0.0004 * sin(dr * (2 * f + m))
        c1 = c1 - 0.0004 * sin(dr * (2 * f - m)) - 0.0006 * sin(dr * (2 * f + mpr))
        c1 = c1 + 0.0010 * sin(dr * (2 * f - mpr)) + 0.0005 * sin(dr * (2 * mpr + m))
        val deltaT = if (t < -11) 0.001 + 0.000839 * t + 0.0002261 * t2 - 0.00000845 * t3 - 0.000000081 * t * t3
        else -0.000278 + 0.000265 * t + 0.000262 * t2
        // Adding 0.5 and timeZone / 24 turns the Julian date into the local day number.
        return floor(jd1 + c1 - deltaT + 0.5 + timeZone / 24).toInt()
    }

    /** Sun longitude at the start of the day, as one of 12 sectors of 30 degrees. */
    private fun sunLongitude(dayNumber: Int): Int {
        // Julian centuries from J2000.0, taken at local midnight of the day.
        val t = (dayNumber - 0.5 - timeZone / 24 - 2451545.0) / 36525
        val t2 = t * t
        val dr = PI / 180
        val m = 357.52910 + 35999.05030 * t - 0.0001559 * t2 - 0.00000048 * t * t2
        val l0 = 280.46645 + 36000.76983 * t + 0.0003032 * t2
        var dl = (1.914600 - 0.004817 * t - 0.000014 * t2) * sin(dr * m)
        dl += (0.019993 - 0.000101 * t) * sin(dr * 2 * m) + 0.000290 * sin(dr * 3 * m)
        var l = (l0 + dl) * dr
        // Normalised to [0, 2π) so that the sector lies in 0..11.
        l -= PI * 2 * floor(l / (PI * 2))
        // Sector 9 starts at 270 degrees, the winter solstice.
        return floor(l / PI * 6).toInt()
    }

    /** Start of the lunar month that holds the winter solstice of year yy. */
    private fun lunarMonth11(yy: Int): Int {
        val k = floor((jdFromDate(31, 12, yy) - 2415021) / 29.530588853).toInt()
        val nm = newMoonDay(k)
        // If the sun is already past 270 degrees at this new moon, the solstice fell in the month
        // before.
        return if (sunLongitude(nm) >= 9) newMoonDay(k - 1) else nm
    }

    /** Months after month 11 at a11 until the first month with no major solar term. */
    private fun leapMonthOffset(a11: Int): Int {
        // Adding 0.5 rounds to the lunation of a11 itself.
        val k = floor((a11 - 2415021.076998695) / 29.530588853 + 0.5).toInt()
        var i = 1
        var arc = sunLongitude(newMoonDay(k + i))
        var last: Int
        // The first month whose start shares a sector with the next month's start has no major
        // term and is the leap month; i < 14 caps the search.
        do {
            last = arc
            i++
            arc = sunLongitude(newMoonDay(k + i))
        } while (arc != last && i < 14)
        return i - 1
    }
}
