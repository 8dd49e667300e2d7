package app.dialog

import com.google.android.gms.ads.rewarded.RewardItem

/** The finish reward given without an ad (none was loaded): RewardCallback then shows the 200 beans at once. */
class EarnedReward : RewardItem {
    override fun getAmount(): Int = 200

    override fun getType(): String = "beans"
}
