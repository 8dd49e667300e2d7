/*
 * Shows a dialog that unlocks a picture by paying requiredBeans, by using a free import, or by
 * subscribing, and opens the picture once it is unlocked. onCreateDialog inflates the purchase
 * layout by hand, checks every required view and builds the binding. It also observes the view
 * model's importsState and currentState through BeanCountBinder, which fills the free-import and
 * balance views and makes this fragment their click listener. onClick records the picture through
 * the view model, opens it with openPicture and then dismisses.
 */
package app.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import com.dradenex.coloring.crossstitch.HiltDialogFragment
import androidx.fragment.app.viewModels
import androidx.viewbinding.ViewBindings

import com.dradenex.coloring.crossstitch.GameStateViewModel
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.model.Picture
import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity
import com.dradenex.coloring.editor.ColoringActivity
import com.facebook.appevents.CountFormatter

import dagger.hilt.android.AndroidEntryPoint

import app.compat.CompatUtils
import app.home.FunctionObserver
import ui.purchase.BeanPurchaseDialog
import purchasebinding.PurchaseDialogBinding

/**
 * Every constructor parameter has a default, so a no-argument constructor also exists. With an
 * empty picturePath and zero requiredBeans, the created dialog dismisses itself as soon as it is
 * shown.
 */
@AndroidEntryPoint
class PictureUnlockDialog(
    val picturePath: String = "",
    val requiredBeans: Int = 0,
    val pictureId: Int = 0,
    isUnlockedFlag: Boolean = false
) : HiltDialogFragment(), View.OnClickListener {
	private val viewModelDelegate: Lazy<GameStateViewModel> = viewModels()

    /**
     * Chooses what a successful unlock records: true adds an imported picture, false a finished
     * one. BeanCountBinder also offers the free-import button only when this is true.
     */
    val isUnlocked = isUnlockedFlag

    var binding: PurchaseDialogBinding? = null

    /**
     * Reads the lazy delegate, so the view model is obtained on the first call; this needs the
     * fragment to be attached.
     */
    private fun viewModel(): GameStateViewModel = this.viewModelDelegate.value

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog
    {
        // Inflated without a parent, because the view is attached later through the AlertDialog
        // builder's setView.
        val inflateView = LayoutInflater.from(context).inflate(R.layout.purchase_dialog, null as ViewGroup?, false)
        // Every view of the layout must be present; the first missing one is reported below.
        var id = R.id.bccc_job_scheduler_idle
        val imageView = ViewBindings.findChildViewById<ImageView>(inflateView, id)
        if (imageView != null)
        {
            id = R.id.dialogButton
            // dialogButton, dialogSubscribe and bean_1 are only checked for presence; they are not
            // passed to the binding.
            if (ViewBindings.findChildViewById<TextView>(inflateView, id) != null)
            {
                id = R.id.bought
                val boughtView = ViewBindings.findChildViewById<TextView>(inflateView, id)
                if (boughtView != null)
                {
                    id = R.id.bef_proxy
                    val proxyView = ViewBindings.findChildViewById<TextView>(inflateView, id)
                    if (proxyView != null)
                    {
                        id = R.id.bcc_max_transc_bytes
                        val iconView = ViewBindings.findChildViewById<ImageView>(inflateView, id)
                        if (iconView != null)
                        {
                            id = R.id.bef_task_index
                            val taskIndexView = ViewBindings.findChildViewById<TextView>(inflateView, id)
                            if (taskIndexView != null)
                            {
                                id = R.id.limit_task_duration
                                val durationView = ViewBindings.findChildViewById<TextView>(inflateView, id)
                                if (durationView != null)
                                {
                                    id = R.id.dialogSubscribe
                                    if (ViewBindings.findChildViewById<Button>(inflateView, id) != null)
                                    {
                                        id = R.id.desc_2
                                        val descView = ViewBindings.findChildViewById<TextView>(inflateView, id)
                                        if (descView != null)
                                        {
                                            id = R.id.bean_1
											if (ViewBindings.findChildViewById<TextView>(inflateView, id) != null)
											{
												id = R.id.trailing_text
												val trailingView = ViewBindings.findChildViewById<TextView>(inflateView, id)
												if (trailingView != null)
												{
													// The binding takes nine views, and the cast
													// requires the layout's root to be a LinearLayout.
													this.binding = PurchaseDialogBinding(inflateView as LinearLayout, imageView, boughtView, proxyView, iconView, taskIndexView, durationView, descView, trailingView)
													// The description shows the price, e.g. a
													// requiredBeans of 80 is inserted into
													// text_then_next.
													descView.text = String.format(requireContext().getString(R.string.text_then_next), requiredBeans)
													this.binding!!.subscribeButton.setOnClickListener(this)
													this.binding!!.closeButton.setOnClickListener(this)
													this.binding!!.closeIcon.setOnClickListener(this)
													CompatUtils.loadImage(this.binding!!.pictureView, this.picturePath)
													// Kind 0 reacts to the free-import count and kind 1
													// to the bean balance; both use this fragment as
													// lifecycle owner.
													this.viewModel().importsState.observe(this, FunctionObserver(11, BeanCountBinder(this, 0)))
													this.viewModel().currentState.observe(this, FunctionObserver(11, BeanCountBinder(this, 1)))

													val beanText = CountFormatter.format(this.requiredBeans)
													this.binding!!.beanCount.text = beanText

													val adf = AlertDialog.Builder(requireActivity())
													adf.setView(this.binding!!.dialogLayout)
													return adf.create().also {
														it.window!!.attributes = it.window!!.attributes.also { attributes ->
															attributes.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
															attributes.dimAmount = 0.9f
														}

														// Dismissal waits for the show listener, so
														// onCreateDialog still returns a complete dialog.
														if (TextUtils.isEmpty(this.picturePath) && this.requiredBeans == 0)
														{
															it.setOnShowListener { this.dismiss() }
														}
													}
												}
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the failing id into its
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: " + inflateView.resources.getResourceName(id))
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
            R.id.bef_proxy ->
            {
                // The free import is used up before the picture is recorded and opened.
                viewModel().useFreeImport()
                if (isUnlocked)
				{
                    this.viewModel().addImportedPicture(this.pictureId)
                }
				else
				{
                    this.viewModel().addFinishedPicture(this.pictureId)
                }

                this.openPicture()
            }
            R.id.bef_task_index ->
            {
                val calledSubscripeActivity = true
                // A null balance counts as 0, so a price of 0 always passes. For example, a
                // balance of 120 with a price of 80 spends 80 and opens the picture, while 50
                // opens the purchase dialog flagged NotEnoughBeans.
                if (((this.viewModel().currentState.value as Int?) ?: 0) >= this.requiredBeans)
				{
                    this.viewModel().spendBeans(this.requiredBeans)
                    if (this.isUnlocked)
					{
                        this.viewModel().addImportedPicture(this.pictureId)
                    }
					else
					{
                        this.viewModel().addFinishedPicture(this.pictureId)
                    }

                    this.openPicture()
                }
				else
				{
                    val beanPurchaseDialog = BeanPurchaseDialog()
                    beanPurchaseDialog.arguments = Bundle().also {
                        it.putBoolean("NotEnoughBeans", calledSubscripeActivity)
                    }

                    beanPurchaseDialog.show(this.requireActivity().supportFragmentManager, "PurchaseBeansDialog")
                }
            }
            R.id.limit_task_duration ->
            {
                val intent = Intent(getActivity(), SubscribeActivity::class.java)
                requireActivity().startActivity(intent)
            }
        }
		// Each branch, including unmatched ids, ends with dismiss; openPicture runs before it,
		// while the fragment still has its context.
		this.dismiss()
	}

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view hierarchy is no longer held by this fragment.
        this.binding = null
    }

	/**
	 * Chooses the activity from the picture's type: coloring pictures open ColoringActivity with
	 * the picture's name, and all others open KnittingActivity with the raw picturePath.
	 */
	private fun openPicture()
	{
		val picture = Picture(this@PictureUnlockDialog.pictureId, this@PictureUnlockDialog.picturePath)
		if (picture.isColoringPic())
		{
			val intent = Intent(this.requireContext(), ColoringActivity::class.java)
			intent.putExtra("name", picture.name)
			this.requireContext().startActivity(intent)
		}
		else
		{
			val intent = Intent(getContext(), KnittingActivity::class.java)
			intent.putExtra("imgPath", this@PictureUnlockDialog.picturePath)
			this.startActivity(intent)
		}

	}
}
