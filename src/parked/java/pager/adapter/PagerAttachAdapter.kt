/*
 * Lets a page indicator attach to either kind of pager. Type 0 treats the view as a ViewPager2 and
 * any other type as a classic ViewPager, and all three methods branch on type the same way. The
 * view's adapter is read, an indicator pager is built around the view, and adapter changes reach
 * the listener through an observer. A view that does not match the type fails its cast.
 */
package pager.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.B_2
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.holder.MultiHolder
import binding.AdBinding
import callbacks.ChangeObserver
import indicator.attach.PagerAttacher
import indicator.pager.IndicatorPager
import listeners.ChangeListener
import observers.DataSetChangeObserver
import pagercontent.PagerContent

class PagerAttachAdapter(val type: Int) : PagerAttacher() {

    override fun adapterOf(itemView: ViewGroup?): Any? {
        return when (type) {
            0 -> (itemView as ViewPager2).adapter
            else -> (itemView as ViewPager).adapter
        }
    }

    override fun createPager(itemView: ViewGroup?, adapter: Any?): IndicatorPager {
        return when (type) {
            0 -> MultiHolder(itemView as ViewPager2, 18)
            else -> AdBinding(itemView as ViewPager)
        }
    }

    override fun observeAdapter(itemView: ViewGroup?, adapter: Any?, listener: ChangeListener) {
        return when (type) {
            0 -> (adapter as B_2).r(ChangeObserver(listener, 3))
            else -> (adapter as PagerContent).observable.registerObserver(DataSetChangeObserver(listener, 2))
        }
    }
}
