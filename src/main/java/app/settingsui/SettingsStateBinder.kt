/*
 * Binds view-model values into the settings root view, with kind choosing the value type. Kind 0
 * takes an InvitationInfo and fills the avatar, user name and login button. Any other kind takes a
 * Pair of subscription type and start Date and toggles the no-ads panel, showing the plan and its
 * next date. Views are looked up on each call and missing ones are skipped, except the plan and
 * new-date TextViews, which are cast directly.
 */
package app.settingsui

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dradenex.coloring.crossstitch.R
import coil.Coil
import coil.request.ImageRequest
import com.dradenex.coloring.crossstitch.ui.settings.SettingsFragment
import model.InvitationInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SettingsStateBinder(
    @JvmField val root: View?,
    @JvmField val fragment: SettingsFragment,
    @JvmField val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when(kind){
            0 -> {
                val it = p1 as InvitationInfo?
                val view = root?.findViewById<ImageView>(R.id.avatar)
                val tvUserName = root?.findViewById<TextView>(R.id.tv_user_name)
                val tvLoginButton = root?.findViewById<TextView>(R.id.tvLoginButton)
                if (tvUserName != null) {
                    // A null info or a null name falls back to the hint string.
                    tvUserName.text =
                        it?.name ?: fragment.resources.getText(R.string.hint_user_name)
                }

                if (view != null) {
                    // With a null photoUrl, Coil shows the fallback drawable; a failed load shows
                    // the error drawable. Both are the same icon as the placeholder.
                    val photoUrl = it?.photoUrl
                    val imageLoader = Coil.imageLoader(view.context)
                    val request =
                        ImageRequest.Builder(view.context)
                    request.data(photoUrl)
                    request.target(view)
                    request.placeholder(R.drawable.icon_male)
                    request.error(R.drawable.icon_male)
                    request.fallback(R.drawable.icon_male)
                    imageLoader.enqueue(request.build())
                }
                // The label is only ever switched to logout here; a null info leaves its current
                // text untouched.
                if (it != null && tvLoginButton != null) {
                    tvLoginButton.setText(R.string.tv_label_logout)
                }
            }
            else ->{
                val pair = p1 as Pair<*, *>?
                Log.d("Knitting", "SettingFragment===================" + (pair?.first as String?))
                val noAdsLayout = root?.findViewById<View>(R.id.layoutNoAds)
                val tvNoAdsDesc = root?.findViewById<View>(R.id.tvNoAdDesc)
                // A null pair, or a null or empty type, counts as no subscription and takes the
                // else branch.
                if (pair != null && !(pair.first as CharSequence?).isNullOrEmpty()) {
                    noAdsLayout?.visibility = View.VISIBLE
                    tvNoAdsDesc?.visibility = View.GONE
                    val c = Calendar.getInstance()
                    val tvNewPlan = root?.findViewById<View>(R.id.tvNewPlan)
                    // Once the type is non-empty, second must be a Date or the cast throws.
                    val subType = pair.first as String
                    val subDate = pair.second as Date
                    c.time = subDate
                    // Adds one period to the start date, and Calendar carries over: a weekly start
                    // on the 28th of a 30-day month gives the 5th of the next month. A monthly
                    // start on the 31st clamps to the next month's last day. Any other type adds
                    // nothing, so the start date itself is shown and tvNewPlan keeps its text.
                    when (subType) {
                        "weekly" -> {
                            c.add(Calendar.DAY_OF_MONTH, 7)
                            (tvNewPlan as TextView).text = fragment.getString(R.string.msg_subscription_weekly)
                        }
                        "monthly" -> {
                            c.add(Calendar.MONTH, 1)
                            (tvNewPlan as TextView).text = fragment.getString(R.string.msg_subscription_monthly)
                        }
                        "yearly" -> {
                            c.add(Calendar.YEAR, 1)
                            (tvNewPlan as TextView).text = fragment.getString(R.string.msg_subscription_yearly)
                        }
                    }
                    val formatter = "yyyy-MM-dd"
                    // Uses the default locale, producing year-month-day with zero-padded fields.
                    val sdf = SimpleDateFormat(formatter)
                    val newDate = sdf.format(c.time)
                    val tvNewSubDate = root?.findViewById<View>(R.id.tvNewSubDate) as TextView
                    tvNewSubDate.text = fragment.getString(R.string.msg_new_sub_date, newDate)
                } else {
                    noAdsLayout?.visibility = View.GONE
                    tvNoAdsDesc?.visibility = View.VISIBLE
                }
            }
        }

    }

}
