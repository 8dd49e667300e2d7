/*
 * Binds a list of groups to RecyclerView rows, where the sign and value of each group's id choose
 * between a group card, a hidden template-ad row and a house ad filled with fixed content. Group
 * cards take their fields from the Group, route clicks through ClickHandler, and observe a
 * per-group flag read from the view model's game-state DAO. The adapter remembers one observed
 * LiveData per holder, so rebinding a recycled holder drops the previous group's observer before
 * adding the new one. Which house ad appears depends on AdFlags, which StartupAdsCoroutine sets
 * before the groups are handed over.
 */
package app.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdFlags
import app.holder.MultiHolder
import app.board.NativeAdData
import app.binding.AdBinding
import app.ui.binding.GroupItemBinding
import androidx.viewbinding.ViewBindings
import kotlinx.coroutines.flow.map
import com.dradenex.coloring.crossstitch.model.Group
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryViewModel
import com.dradenex.coloring.crossstitch.R
import com.google.android.ads.nativetemplates.TemplateView

/**
 * Submitted lists are diffed with DiffCallback(0), and viewModel supplies the game-state
 * repository used while binding cards.
 */
class GroupAdapter(
    @JvmField val viewModel: CategoryViewModel,
    val listener: GroupActionListener
) : ListAdapter<Group, RecyclerView.ViewHolder>(DiffCallback(0)) {

    @JvmField
    val pendingItems = ArrayList<Any>()

    // The group state each holder currently observes
    private val observedStates = HashMap<RecyclerView.ViewHolder, LiveData<Boolean>>()

    // Non-negative ids are regular groups (type 0); negative ids are ad slots
    override fun getItemViewType(position: Int): Int {
        val g = getItem(position)
        // An ad slot's view type is its own id: id -1 gives type -1, the template row, while id -3
        // gives type -3 and falls to the native-ad branch in onCreateViewHolder.
        return if (g.id >= 0) 0 else g.id
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            -1 -> {
                // The root of the template-ad layout must be a LinearLayout for the cast to hold,
                // and a missing TemplateView child raises a NullPointerException that names the
                // missing id.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.group_template_ad, parent, false)
                val layout = view as LinearLayout
                val templateView = ViewBindings.findChildViewById<TemplateView>(view, R.id.my_template)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + view.resources.getResourceName(R.id.my_template)
                    )
                // MultiHolder kind 20 carries the layout and the template view, and
                // onBindViewHolder later reads the template back from arg2.
                ContainerViewHolder(MultiHolder(20, layout, templateView))
            }
            0 -> {
                // The binding gets the RecyclerView's view-tree lifecycle owner here, and
                // onBindViewHolder needs that owner to be non-null when it observes group state.
                CategoryViewHolder(GroupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply { lifecycleOwner = parent.findViewTreeLifecycleOwner() }, viewModel, listener)
            }
            else -> {
                // Every negative type other than -1 gets a native-ad row.
                NativeAdViewHolder(AdBinding.inflate(LayoutInflater.from(parent.context), parent))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (getItemViewType(position) == 0) {
            val h = holder as CategoryViewHolder
            val binding = h.binding
            // A new ClickHandler is built on every bind, so clicks on a recycled holder act on the
            // group it shows now.
            binding.clickHandler = ClickHandler(0, h, item)
            // INVISIBLE keeps the badge's space, so the row layout is the same whether or not the
            // group is new.
            binding.newBadge.visibility = if (item.isNew) View.VISIBLE else View.INVISIBLE
            binding.imageString = item.coverPath()
            binding.childCount = item.displayName(h.itemView.context)
            // For example, size 120 shows as "120" followed by the tail_stitch string.
            binding.description = item.size.toString() + h.itemView.context.getString(R.string.tail_stitch)
            binding.nameString = item.price.toString()
            // Observe the stored state of this group and update the item when it changes
            val key = "group_" + item.id
            // For group id 7 the DAO key is "group_7"; a stored state of 1 maps to true and any
            // other value maps to false.
            val groupState = h.viewModel.gameStateRepository.gameStateDao.observeGameState(key).map { it == 1 }.asLiveData()
            val owner = binding.lifecycleOwner!!
            // HashMap.put returns the LiveData this holder observed before, if there was one, and
            // removing its observers stops a recycled row from reacting to the group it showed
            // last.
            observedStates.put(h, groupState)?.removeObservers(owner)
            // CallbackLambda gets this binding and this item, so state changes are applied to the
            // group being bound now.
            groupState.observe(owner, ObserverDelegate(0, CallbackLambda(0, binding, item)))
            // Pending bindings are applied at once, so a recycled row does not show the previous
            // group's values until the next frame.
            binding.executePendingBindings()
        } else if (getItemViewType(position) == -1) {
            val h = holder as ContainerViewHolder
            (h.binding.arg2 as TemplateView).visibility = View.GONE
        } else {
            val h = holder as NativeAdViewHolder
            val ad: NativeAdData
            // AdFlags.showCrossStitchAd is set at startup from whether a package is installed, and
            // both branches fill the same fields with fixed text and bundled asset images.
            if (AdFlags.showCrossStitchAd) {
                ad = NativeAdData()
                ad.callToAction = "Install Now"
                ad.headline = "Cross Stitch Book"
                ad.body = "Cross stitch your own photo."
                ad.imageUrl = "file:///android_asset/ad/ad1.jpg"
                ad.iconUrl = "file:///android_asset/ad/ad1_icon.png"
                ad.starRating = 4.5f
                ad.packageName = "com.dradenex.crossstitch"
            } else {
                ad = NativeAdData()
                ad.callToAction = "Install Now"
                ad.headline = "Coloring Book 2023"
                ad.body = "Bring colors to your life."
                ad.imageUrl = "file:///android_asset/ad/ad2.jpg"
                ad.iconUrl = "file:///android_asset/ad/ad2_icon.png"
                ad.starRating = 4.5f
                ad.packageName = "com.dradenex.coloring.book"
            }
            h.binding.root.bind(ad)
        }
    }
}
