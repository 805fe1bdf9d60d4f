package com.melronex.yeuhoabinh2

import com.melronex.yeuhoabinh2.util.CanChi
import com.melronex.yeuhoabinh2.util.Vietnamese
import org.junit.Assert.assertEquals
import org.junit.Test

/** Lunar dates and pillars of dates whose values the almanacs publish. */
class CanChiTest {
    /**
     * The lunar date, then the year, month, day and hour pillars.
     */
    private fun facts(cc: CanChi) = listOf(
        "${cc.l.lunar.day}/${cc.l.lunar.month}/${cc.l.lunar.year}",
        cc.canChiNam, cc.canChiThang, cc.canChiNgay, cc.canChiGio
    )

    @Test
    fun almanacDates() {
        // 1 January 2000 is still in month 11 of lunar 1999.
        assertEquals(listOf("25/11/1999", "Kỷ Mão", "Bính Tý", "Mậu Ngọ", "Mậu Ngọ"), facts(CanChi(2000, 1, 1, 12, 0)))
        // Lunar new year of 2024.
        assertEquals(listOf("1/1/2024", "Giáp Thìn", "Bính Dần", "Giáp Thìn", "Giáp Tý"), facts(CanChi(2024, 2, 10, 0, 30)))
        // First day of the leap second month of 2023.
        val leap = CanChi(2023, 3, 22, 23, 15)
        assertEquals(listOf("1/2/2023", "Quý Mão", "Ất Mão", "Kỷ Mão", "Giáp Tý"), facts(leap))
        // The leap month repeats the number 2.
        assertEquals(true, leap.l.lunar.leap)
        // The day before the lunar new year of 2024 is the last day of month 12 of 2023.
        assertEquals("30/12/2023", facts(CanChi(2024, 2, 9, 1, 0))[0])
        assertEquals("DinhDauQuyGiap", Vietnamese.Encode("ĐinhDậuQuýGiáp"))
    }
}
