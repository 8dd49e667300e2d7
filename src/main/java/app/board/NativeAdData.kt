package app.board

/**
 * A house ad for a sister app: texts, images (asset URLs), star rating and the app's package.
 */
class NativeAdData {
    var callToAction: String? = null
    var headline: String? = null
    var body: String? = null
    var imageUrl: String? = null
    var iconUrl: String? = null
    var starRating: Float = 0f
    var packageName: String? = null
}
