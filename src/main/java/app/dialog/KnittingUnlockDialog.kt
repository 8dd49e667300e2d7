/*
 * Shows an unlock dialog that offers either a rewarded ad or a fixed bean payment, and calls
 * onUnlock when either succeeds. onCreateDialog builds the binding, observes the model's gameState
 * (balance) and appState (button enabled) through ButtonStateBinder, wires the clicks and returns
 * a dimmed AlertDialog. onClick routes each click and then dismisses. The observers use the
 * fragment itself as owner, so onDestroyView removes them before clearing the binding.
 */
package app.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.game.KnittingViewModel
import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity
import com.facebook.appevents.CountFormatter
import androidx.appcompat.content.res.AppCompatResources

import dagger.hilt.android.AndroidEntryPoint

import knittingbinding.KnittingUnlockDialogBinding
import app.home.FunctionObserver
import ui.purchase.BeanPurchaseDialog

@AndroidEntryPoint
class KnittingUnlockDialog(val model: KnittingViewModel? = null) : DialogFragment(), View.OnClickListener
{
	// Fixed bean price, shown in two labels and compared with the balance in onClick.
	val unlockCost = 80
	var binding: KnittingUnlockDialogBinding? = null
	// Formatted into the balance label only once, at creation; later changes do not update the
	// label.
	var balanceText: String = "0"
	// Runs after an ad unlock or a successful payment; the default lambda does nothing.
	var onUnlock: () -> Unit = {}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
	{
		this.binding = KnittingUnlockDialogBinding.inflate(LayoutInflater.from(getContext()))
		this.model?.apply()
		{
			this.gameState.observe(this@KnittingUnlockDialog, FunctionObserver(12, ButtonStateBinder(this@KnittingUnlockDialog, 0)))
		}

		this.binding!!.costText.text = CountFormatter.format(this.unlockCost)
		this.binding!!.balanceLabel.text = String.format(this.requireContext().getString(R.string.dialog_knitting_unlock_balance), this.balanceText)
		this.binding!!.unlockCostText.text = String.format(this.requireContext().getString(R.string.dialog_knitting_unlock_cost), this.unlockCost)
		this.binding!!.unlockButton.visibility = View.VISIBLE
		this.binding!!.unlockButton.isEnabled = KnittingApp.instance.isRewardedAdReady
		// dismiss runs as soon as showRewardedAd returns, without waiting for the lambda that
		// calls onUnlock.
		this.binding!!.unlockButton.setOnClickListener { KnittingApp.instance.showRewardedAd(requireActivity(), null) { this.onUnlock() }; this.dismiss() }
		// The kind 1 observer overrides the AvailabilityState value given to the unlock button
		// above whenever appState emits.
		this.model?.apply()
		{
			this.appState.observe(this@KnittingUnlockDialog, FunctionObserver(12, ButtonStateBinder(this@KnittingUnlockDialog, 1)))
		}

		this.binding!!.costText.setOnClickListener(this)
		this.binding!!.cancelButton.setOnClickListener(this)
		this.binding!!.closeIcon.setOnClickListener(this)
		val drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.frame_animation)
		this.binding!!.coinIcon.setImageDrawable(drawable)
		// The cast requires frame_animation to be an animation-list drawable; start makes the coin
		// icon play it.
		val adf = drawable as AnimationDrawable
		adf.start()
		val adfsdd = AlertDialog.Builder(requireActivity())
		adfsdd.setView(this.binding!!.dialogLayout)
		val dialog: Dialog = adfsdd.create()
		// Assigning flags replaces every existing window flag with FLAG_DIM_BEHIND alone, and 0.9
		// dims the content behind to 90 percent.
		dialog.window!!.attributes = dialog.window!!.attributes.also { attributes ->
			attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
			attributes.dimAmount = 0.9f
		}

		// Without a model there is no balance or availability to show, so dismissal is requested,
		// but the dialog is still returned.
		if (this.model == null)
		{
			this.dismiss()
		}

		return dialog
	}

	override fun onClick(view: View)
	{
		when (view.id)
		{
			R.id.bccc_job_scheduler_idle ->
			{
				val psf = BeanPurchaseDialog()
				psf.show(this.requireActivity().supportFragmentManager, "PurchaseBeansDialog")
			}
			R.id.close_button -> this.onUnlock()
			R.id.bef_task_index ->
			{
				// A null or not-yet-emitted gameState counts as 0 beans. For example, a balance of
				// 50 is below 80 and opens the purchase dialog flagged NotEnoughBeans, while 120
				// spends 80 and calls onUnlock.
				val balance = (this.model?.gameState?.value as Int?) ?: 0
				if (balance < this.unlockCost)
				{
					val beanPurchaseDialog = BeanPurchaseDialog()
					beanPurchaseDialog.arguments = Bundle().also { it.putBoolean("NotEnoughBeans", true) }
					beanPurchaseDialog.show(this.requireActivity().supportFragmentManager, "PurchaseBeansDialog")
				}
				else
				{
					this.model?.spendBeans(this.unlockCost, 12)
					this.onUnlock()
				}
			}
			R.id.limit_task_duration ->
			{
				val intent = Intent(getActivity(), SubscribeActivity::class.java)
				requireActivity().startActivity(intent)
			}
		}
		// Every branch, including unmatched ids, ends by dismissing this dialog.
		this.dismiss()
	}

	override fun onDestroyView()
	{
		super.onDestroyView()
		// Removing the observers keeps ButtonStateBinder from dereferencing binding after it is
		// set to null below.
		this.model?.apply { this.gameState.removeObservers(this@KnittingUnlockDialog) }
		this.model?.apply { this.appState.removeObservers(this@KnittingUnlockDialog) }
		this.binding = null
	}
}
