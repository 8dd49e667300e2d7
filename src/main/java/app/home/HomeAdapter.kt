/*
 * Builds the home list from CategoryItem rows, turning sentinel ids into a banner carousel, a
 * picture grid, a promotional card and ordinary category rows. onCreateViewHolder sizes each
 * holder from the width given at construction, and onBindViewHolder fills it from the matching
 * item, so both must agree on the view type numbers. The promotional card reads AdFlags, which are
 * set before the list is filled. The carousel loops only while its holder is attached to the
 * window.
 */
package app.home

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdFlags
import app.board.NativeAdData
import app.gallery.ClickHandler
import app.gallery.AdapterItemClickHandler
import app.gallery.DiffCallback
import app.gallery.ItemClickListener
import data.CategoryItem
import app.support.TypedHolder
import app.binding.AdBinding
import app.ui.binding.BannerItemBinding
import app.ui.binding.ItemCategoryBinding
import app.ui.binding.ItemPictureGridBinding
import app.ui.page.ScalePageTransformer
import app.util.DensityUtils
import app.wrapper.CategorySelectListener
import com.dradenex.coloring.crossstitch.model.Category
import com.dradenex.coloring.crossstitch.model.Picture
import com.zhpan.bannerview.BannerViewPager

/**
 * width is in pixels; it sets the carousel's reveal and page height, the grid's column count and
 * each category row's width. The two listeners are only passed on to category rows.
 */
class HomeAdapter(private val width: Int,
                  private val categoryListener: CategorySelectListener,
                  private val itemListener: TypedHolder) : ListAdapter<CategoryItem, RecyclerView.ViewHolder>(DiffCallback(3)) {

    /**
     * Sentinel ids select the layout: -1 gives the carousel (0), -2 the picture grid (1) and -3
     * the ad card (3). Any other id, such as a real category id of 5, gives a category row (2).
     */
    override fun getItemViewType(position: Int): Int {
        val categoryItem = getItem(position)
        return when (categoryItem.id) {
            // 首页banner
            -1 -> 0
            -2 -> 1
            // NativeAd
            -3 -> 3
            else -> 2
        }
    }

    /**
     * Each cast below relies on onCreateViewHolder having built the holder class that belongs to
     * the same view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                val bannerItem = getItem(position)
                val carouselHolder = holder as CarouselViewHolder
                // A new BannerAdapter is created on every bind, and the carousel is refilled from
                // this item's picture list, which must be non-null.
                val bannerAdapter = BannerAdapter()
                val binding = carouselHolder.binding
                val viewPager = binding.carouselVp as BannerViewPager<Picture>
                viewPager.setAdapter(bannerAdapter)
                viewPager.create(bannerItem.pictures!!)
                bannerAdapter.onItemClick = AdapterItemClickHandler(4)
                binding.executePendingBindings()
            }
            1 -> {
                val categoryItem = getItem(position)
                val thumbnailHolder = holder as ThumbnailListViewHolder
                val pictureAdapter = PictureAdapter(DiffCallback(4))
                // Grid clicks are forwarded to AdapterItemClickHandler(4) together with the
                // picture's own id.
                pictureAdapter.itemClickCallback = { view, picture -> AdapterItemClickHandler(4).invoke(view, picture, picture.id) }
                val binding = thumbnailHolder.binding
                binding.recyclerView.adapter = pictureAdapter
                // wide screens get four columns
                val spanCount = if (thumbnailHolder.width >= DensityUtils.dpToPx(720)) 4 else 3
                (binding.recyclerView.layoutManager as GridLayoutManager).spanCount = spanCount
                val pictures = categoryItem.pictures
                // With four columns, only the first eight pictures are shown, which makes two full
                // rows; the list must then hold at least eight pictures or subList throws.
                if (spanCount == 4) {
                    pictureAdapter.submitList(pictures!!.subList(0, 8))
                } else {
                    pictureAdapter.submitList(pictures!!)
                }
                binding.executePendingBindings()
            }
            3 -> {
                // The cross-stitch card takes precedence over the coloring-book card. When both
                // flags are false, adData stays null and the card is hidden below.
                var adData: NativeAdData? = null
                if (AdFlags.showCrossStitchAd) {
                    val ad = NativeAdData()
                    ad.callToAction = "Install Now"
                    ad.headline =  "Cross Stitch Book"
                    ad.body =  "Cross stitch your own photo."
                    ad.imageUrl =  "file:///android_asset/ad/ad1.jpg"
                    ad.iconUrl =  "file:///android_asset/ad/ad1_icon.png"
                    ad.starRating =  4.5f
                    ad.packageName = "com.example.crossstitch"
                    adData = ad
                } else if (AdFlags.showColoringBookAd) {
                    val ad = NativeAdData()
                    ad.callToAction = "Install Now"
                    ad.headline =  "Coloring Book 2023"
                    ad.body =  "Bring colors to your life."
                    ad.imageUrl =  "file:///android_asset/ad/ad2.jpg"
                    ad.iconUrl =  "file:///android_asset/ad/ad2_icon.png"
                    ad.starRating =  4.5f
                    ad.packageName = "com.example.coloring.book"
                    adData = ad
                }
                val binding = (holder as AdViewHolder).binding
                if (adData != null) {
                    binding.cardView.visibility = View.VISIBLE
                    binding.nativeAdView.setNativeAd(adData)
                } else {
                    binding.cardView.visibility = View.GONE
                }
            }
            else -> {
                // Category rows show a title, an optional badge, a localized description and a
                // horizontal picture list.
                val categoryItem = getItem(position)
                val categoryHolder = holder as CategoryViewHolder
                val binding = categoryHolder.binding
                binding.title = categoryItem.getName(binding.root.context)
                if (categoryItem.id == Category.CROSS_STITCH) {
                    binding.crossStitchBadge.visibility = View.VISIBLE
                } else {
                    binding.crossStitchBadge.visibility = View.GONE
                }
                val context = binding.root.context
                val language = context.resources.configuration.locales[0].language
                val country = context.resources.configuration.locales[0].country
                // Chinese locales use the simplified or traditional description when present
                var desc = categoryItem.desc
                // For example, zh-CN and a zh locale with no country take descCn, while zh-TW and
                // zh-HK take descTw. Other languages, and a missing variant, keep the default
                // desc.
                if (language.equals("zh", ignoreCase = true)) {
                    if (!country.equals("tw", ignoreCase = true) && !country.equals("hk", ignoreCase = true)) {
                        val descCn = categoryItem.descCn
                        if (descCn != null) {
                            desc = descCn
                        }
                    } else {
                        val descTw = categoryItem.descTw
                        if (descTw != null) {
                            desc = descTw
                        }
                    }
                }
                binding.desc = desc
                // This is the gallery package's PictureAdapter, which is sized from the row width,
                // not the grid adapter in this package.
                val pictureAdapter = app.gallery.PictureAdapter(categoryHolder.width)
                binding.pictureList.adapter = pictureAdapter
                pictureAdapter.submitList(categoryItem.pictures)
                pictureAdapter.itemClickCallback = ItemClickListener(categoryHolder, 2)
                // Row-level clicks carry both the holder and the item, so the handler can reach
                // the row's listeners.
                binding.clickListener = ClickHandler(1, categoryHolder, categoryItem)
                binding.executePendingBindings()
            }
        }
    }

    /**
     * The else branch handles view type 3, the ad card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> { //首页轮播图布局
                val binding = BannerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                // The binding follows the lifecycle owner found on the parent's view tree.
                binding.lifecycleOwner = parent.findViewTreeLifecycleOwner()
                val viewPager = binding.carouselVp as BannerViewPager<Picture>
                // The reveal width is half the space beyond 320dp, clamped between 24dp and 180dp.
                // Where one dp is one pixel, a width of 720 gives 200, capped to 180; a width of
                // 360 gives 20, raised to 24.
                val revealWidth = maxOf(
                    minOf((width - DensityUtils.dpToPx(320)) / 2, DensityUtils.dpToPx(180)),
                    DensityUtils.dpToPx(24)
                )
                viewPager.setRevealWidth(revealWidth)
                viewPager.addPageTransformer(ScalePageTransformer(0.2f))
                // 16:9 pages between the revealed edges
                viewPager.layoutParams.height = (width - revealWidth * 2) * 9 / 16
                CarouselViewHolder(binding)
            }
            1 -> {
                val binding = ItemPictureGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                binding.lifecycleOwner = parent.findViewTreeLifecycleOwner()
                ThumbnailListViewHolder(binding, width)
            }
            2 -> {
                val binding = ItemCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                binding.lifecycleOwner = parent.findViewTreeLifecycleOwner()
                CategoryViewHolder(binding, width, categoryListener, itemListener)
            }
            else -> // 广告
                AdViewHolder(AdBinding.inflate(LayoutInflater.from(parent.context), parent))
        }
    }

    /**
     * The carousel auto-scrolls only while on screen, starting when attached here and stopping
     * when detached below.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is CarouselViewHolder) {
            (holder.binding.carouselVp as BannerViewPager<Picture>).startLoop()
            Log.d("Knitting", "===============startLoop" )
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is CarouselViewHolder) {
            (holder.binding.carouselVp as BannerViewPager<Picture>).stopLoop()
            Log.d("Knitting", "===============stopLoop" )
        }
    }

}
