/*
 * Submits each tab's form under Robolectric, as its page's button would, and checks the HTML the
 * tab's WebView was given. Each test instance starts MainActivity lazily on first use. The page
 * helper switches the pager to the tab, submits from another thread and runs the looper. It then
 * returns the loaded data after checking its base URL.
 */
package com.melronex.yeuhoabinh2

import com.melronex.yeuhoabinh2.fragments.Tab3Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each tab's form gives its result page, through the fragments that MainActivity makes. */
@RunWith(RobolectricTestRunner::class)
class TabsTest {
    private val main by lazy { startMain() }

    private fun page(tab: Int, vararg form: String): String {
        val web = openTab(main, tab)
        submit(web, *form)
        // The base URL must be that tab's asset folder so relative image paths resolve; TABS maps
        // pager index 2 to tab3.
        assertEquals("file:///android_asset/${TABS[tab]}/", shadowOf(web).lastLoadDataWithBaseURL.baseUrl)
        return shadowOf(web).lastLoadDataWithBaseURL.data
    }

    @Test
    fun tab1ReadsTheYearAndGender() {
        val page = page(0, "1990", "nu")
        assertTrue(page.contains("<h2>Kết quả</h2>"))
        assertTrue(page.contains("tuổi Canh Ngọ (1990), Nữ mạng"))
        assertTrue(page.contains("<img src=\"file:///android_asset/tab1/images/nu.png\">"))
    }

    @Test
    fun tab2ChoosesTheSeasonFromDayAndMonth() {
        assertTrue(page(1, "7", "15", "8", "1990").contains("Sinh mùa Hạ, giờ Ngọ"))
    }

    @Test
    fun tab2SeasonBoundaries() {
        val seasons = mapOf(
            "4/4" to "Đông", "5/4" to "Xuân", "6/7" to "Xuân", "7/7" to "Hạ",
            "7/10" to "Hạ", "8/10" to "Thu", "5/1" to "Thu", "6/1" to "Đông"
        )
        // Each pair straddles a boundary: for example, day 4 of month 4 is still Đông, while day 5
        // is already Xuân.
        for ((date, season) in seasons) {
            val (day, month) = date.split("/")
            assertTrue(date, page(1, "1", day, month, "2000").contains("Sinh mùa $season, giờ Tý"))
        }
    }

    @Test
    fun tab10ShowsItsReading() {
        assertTrue(page(3, "An").contains("Luận giải chung"))
    }

    @Test
    fun inputWithoutReadingGivesThePageWithoutIt() {
        // This year and gender have no reading asset, so loadFullHtml returns only its empty page
        // wrapper.
        assertEquals(
            "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" " +
                    "content=\"width=device-width, initial-scale=1\"></head><body></body></html>",
            page(0, "1995", "nam")
        )
    }

    @Test
    fun tab3ShowsLunarDatePillarsAndReading() {
        // The form is day, month, year, hour, minute; 1/1/2000 at 12:00 gives the same lunar date
        // and pillars as in CanChiTest.
        val page = page(2, "1", "1", "2000", "12", "0")
        assertTrue(page.contains("Ngày Sinh Tây Lịch: 1/1/2000 <br>- Ngày Sinh Âm Lịch: 25/11/1999"))
        assertTrue(page.contains("Tứ Trụ: năm Kỷ Mão, tháng Bính Tý, ngày Mậu Ngọ, giờ Mậu Ngọ"))
        assertTrue(page.contains("<div style=\"background:url(images/menubg.jpg)\">"))
        assertTrue(page.contains("Bài mẫu cho năm Kỷ, giờ Mậu Ngọ."))
    }

    @Test
    fun loadFullBodyReturnsTheTaggedText() {
        openTab(main, 2)
        val tab3 = main.supportFragmentManager.fragments.filterIsInstance<Tab3Fragment>().single()
        assertEquals("Bài mẫu cho năm Giáp, giờ Mậu Thìn.", tab3.loadFullBody("tab3/mol/hlGiapMauMauThin", "tuvi"))
    }
}
