/*
 * One shop row: sku, optional title, item type and optional discount.
 */
package ui.purchase

data class PurchaseItem(
        val sku: String,
        val description: String?,
        val itemType: Int,
        val discount: String? = null
)
