package app.home

import android.view.View
import android.widget.ImageView
import app.compat.CompatUtils
import app.gallery.AdapterItemClickHandler
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.model.Picture
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

/**
 * Pages of the home carousel: each shows a picture's cover, and a tap hands the view, the picture
 * and its position to onItemClick.
 */
class BannerAdapter : BaseBannerAdapter<Picture>() {
    var onItemClick: (View, Any?, Any?) -> Unit = AdapterItemClickHandler(5)

    override fun bindData(holder: BaseViewHolder<Picture>, data: Picture, position: Int, pageSize: Int) {
        val image = holder.findViewById<ImageView>(R.id.banner_image)
        CompatUtils.loadImage(image, data.getCoverPath())
        image.setOnClickListener { onItemClick(it, data, position) }
    }

    override fun getLayoutId(viewType: Int): Int = R.layout.banner_page
}
