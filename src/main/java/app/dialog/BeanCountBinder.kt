/*
 * Fills a PictureUnlockDialog's views from observed values, chosen by kind: kind 0 handles a
 * free-import count, and any other kind writes the formatted bean balance into beanCountText.
 */
package app.dialog

import android.view.View

import com.dradenex.coloring.crossstitch.R
import com.facebook.appevents.CountFormatter

class BeanCountBinder(val fragment: PictureUnlockDialog, val kind: Int) : Function1<Any?, Unit>
{
    override fun invoke(param: Any?)
    {
		when (this.kind)
		{
			0 ->
			{
				val count: Int = param as Int
				// Unless the count is positive and the dialog is unlocked, only the bean-cost view
				// is made clickable; otherwise that view is hidden and freeImport is shown, e.g.
				// "x3" followed by the per-day text for a count of 3.
				if (count <= 0 || !this.fragment.isUnlocked)
				{
					this.fragment.binding!!.beanCount.setOnClickListener(this.fragment)
				}
				else
				{
					val taggedText = "x$count${this.fragment.requireContext().getString(R.string.text_slash_day)}"
					this.fragment.binding!!.freeImport.also {
						it.text = taggedText
						it.visibility = View.VISIBLE
						it.setOnClickListener(this.fragment)
					}

					this.fragment.binding!!.beanCount.visibility = View.GONE
				}
			}
			else ->
			{
				val formatted = CountFormatter.format(param as Int)
				this.fragment.binding!!.beanCountText.text = formatted
			}
		}
    }
}
