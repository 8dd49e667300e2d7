/*
 * Writes observed values into a KnittingUnlockDialog: kind 0 shows the formatted bean balance, and
 * any other kind enables or disables the unlock button.
 */
package app.dialog

import com.facebook.appevents.CountFormatter

class ButtonStateBinder(val owner: KnittingUnlockDialog, val kind: Int) : Function1<Any?, Unit>
{
	override fun invoke(param: Any?)
	{
		when (kind)
		{
			0 -> 
			{
				val formatted = CountFormatter.format(param as Int)
				this.owner.binding!!.beanCountText.text = formatted
			}
			else -> 
			{
				this.owner.binding!!.unlockButton.isEnabled = param as Boolean
			}
		}
	}
}
