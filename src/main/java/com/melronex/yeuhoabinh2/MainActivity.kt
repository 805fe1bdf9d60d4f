/*
 * Shows the tabs in a ViewPager and moves the shared banner adView into the bottom container. The
 * number of pages and their titles both come from the tab_titles array. The adView global must be
 * assigned before this activity is created, or reading the lateinit property throws.
 */
package com.melronex.yeuhoabinh2

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.melronex.yeuhoabinh2.fragments.Tab10Fragment
import com.melronex.yeuhoabinh2.fragments.Tab1Fragment
import com.melronex.yeuhoabinh2.fragments.Tab2Fragment
import com.melronex.yeuhoabinh2.fragments.Tab3Fragment
import com.belrivik.tuvitrondoi2016.R

/** The four tabs in a ViewPager, with the banner adView at the bottom. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val titles = resources.getStringArray(R.array.tab_titles)
        findViewById<ViewPager>(R.id.pager).adapter =
            object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount() = titles.size

                // Positions 0 to 2 each get their own fragment type, and any later position gets
                // Tab10Fragment. With four titles, position 3 is Tab10; a fifth title would add
                // another Tab10Fragment.
                override fun getItem(position: Int): Fragment = when (position) {
                    0 -> Tab1Fragment.newInstance(position)
                    1 -> Tab2Fragment.newInstance(position)
                    2 -> Tab3Fragment.newInstance(position)
                    else -> Tab10Fragment.newInstance(position)
                }

                override fun getPageTitle(position: Int) = titles[position]
            }
        (adView.parent as? ViewGroup)?.removeView(adView)
        // The banner may still sit in an earlier parent, for example when the activity is
        // recreated. Android rejects adding a view that already has a parent, so it is removed
        // from any earlier parent first.
        findViewById<FrameLayout>(R.id.ad_container).addView(adView)
    }
}
