package gallery

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkFragment

/** The two tabs of My works: page 0 lists the created works, page 1 the finished ones. */
class GalleryPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        val fragment = MyWorkFragment()
        val args = Bundle()
        args.putBoolean("finish", position != 0)
        fragment.arguments = args
        return fragment
    }
}
