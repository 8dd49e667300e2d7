package com.dradenex.coloring.crossstitch

import android.os.Bundle
import android.view.View
import com.google.firebase.auth.FirebaseAuth
import ui.purchase.BeanPurchaseDialog
import ui.purchase.TransactionHistoryDialogFragment

// action selects the click behaviour: 0 and 1 open purchase dialogs, 2 acts on the
// navigation controller, anything else starts login when no user is signed in.
class HomeClickListener(private val activity: HomeActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        with(activity) {
            when (action) {
                0 -> BeanPurchaseDialog().apply {
                    // This path always passes NotEnoughBeans as false in the dialog arguments.
                    arguments = Bundle().apply { putBoolean("NotEnoughBeans", false) }
                }.show(supportFragmentManager, "PurchaseBeansDialog")
                // This reuses the tag PurchaseBeansDialog, so a lookup by tag cannot tell this
                // dialog from the purchase dialog.
                1 -> TransactionHistoryDialogFragment().show(supportFragmentManager, "PurchaseBeansDialog")
                2 -> navController.navigateUp()
                else -> if (FirebaseAuth.getInstance().currentUser == null) signIn()
            }
        }
    }
}
