package billing

import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Text of one product for the shop screens, from Play's details: kind 0 is the title, any other
 * kind the price. Both are "" until Play has answered.
 */
class ProductPriceSource(details: Flow<SkuDetails?>, kind: Int) :
    Flow<String> by details.map({ if (kind == 0) it?.title ?: "" else it?.price ?: "" })
