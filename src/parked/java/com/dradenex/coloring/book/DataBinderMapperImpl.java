/*
 * Turns a layout resource id plus its inflated root view into the matching data-binding object. A
 * static table maps 24 resource ids to local indices. getDataBinder switches on the index, checks
 * that the root's tag names the expected layout, and builds the binding, throwing when the tag is
 * missing or different. Most layouts need one constructor call; four are wired inline by mapping
 * child views, storing the binding on the root and requesting a rebind. Unknown ids yield null,
 * and getDependencies names one further mapper from the androidx base adapters library.
 */
package com.dradenex.coloring.book;

import databinding.BindingUtil;
import databinding.DataBinderMapper;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zhpan.bannerview.BannerViewPager;

import util.TagMessages;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.PhotoItemBinding;
import app.ui.binding.GroupListItemBinding;
import app.ui.binding.WorkItemBinding;
import app.ui.binding.HomeFreePicItemBinding;
import app.ui.binding.SelectedWorkItemBinding;
import app.ui.binding.ColorSwatchBinding;
import app.ui.binding.LayoutImageViewBinding;
import app.ui.binding.MyPicItemBinding;
import app.ui.binding.MyWorkColoringItemBinding;
import app.ui.binding.MyWorkItemBinding;
import app.ui.binding.PictureItemBinding2;
import app.ui.binding.TextHeaderBinding;
import app.ui.binding.BeanStoreGiftBinding;
import app.ui.binding.BeanStoreSubBinding;
import app.ui.binding.CenterCropCardBinding;
import app.ui.binding.EditorChoicePicItemBinding;
import app.ui.binding.BannerItemBinding;
import app.ui.binding.FragmentHomeBinding;
import app.ui.binding.FragmentLocalPicsBinding;
import app.ui.binding.FragmentMyworkBinding;
import app.ui.binding.FreePicListItemBinding;
import app.ui.binding.GameMode2ItemBinding;
import app.ui.binding.GameModeItemBinding2;
import app.ui.binding.StatusCardBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local indices start at 1 because SparseIntArray.get returns 0 for a key it does not hold,
     * and getDataBinder treats 0 as an unknown layout. Adding a layout therefore needs a new
     * unused positive constant, a table entry and a switch case.
     */
    private static final int LAYOUT_BEANSTOREGIFT = 1;
    private static final int LAYOUT_BEANSTOREITEM = 2;
    private static final int LAYOUT_BEANSTORESUB = 3;
    private static final int LAYOUT_CATEGORYITEM = 4;
    private static final int LAYOUT_EDITORCHOICEPICITEM = 5;
    private static final int LAYOUT_EDITORCHOICEPICLISTITEM = 6;
    private static final int LAYOUT_FRAGMENTHOME = 7;
    private static final int LAYOUT_FRAGMENTLOCALPICS = 8;
    private static final int LAYOUT_FRAGMENTMYWORK = 9;
    private static final int LAYOUT_FREEPICLISTITEM = 10;
    private static final int LAYOUT_GAMEMODE2ITEM = 11;
    private static final int LAYOUT_GAMEMODEITEM = 12;
    private static final int LAYOUT_GROUPITEM = 13;
    private static final int LAYOUT_GROUPLISTITEM = 14;
    private static final int LAYOUT_HOMECATEGORYITEM = 15;
    private static final int LAYOUT_HOMEFREEPICITEM = 16;
    private static final int LAYOUT_HOMEPICLISTITEM = 17;
    private static final int LAYOUT_ITEMHOME = 18;
    private static final int LAYOUT_LAYOUTIMAGEVIEW = 19;
    private static final int LAYOUT_MYPICITEM = 20;
    private static final int LAYOUT_MYWORKCOLORINGITEM = 21;
    private static final int LAYOUT_MYWORKITEM = 22;
    private static final int LAYOUT_PICTUREITEM = 23;
    private static final int LAYOUT_TEXTHEADER = 24;

    // Maps layout resource ids to the local layout indices above
    public static final SparseIntArray layoutIds = new SparseIntArray(24);

    static {
        // Each resource id appears once and maps to its own index; the 24 puts match the capacity
        // given above, and a duplicate key would simply overwrite the earlier mapping.
        layoutIds.put(2131492919, LAYOUT_BEANSTOREGIFT);
        layoutIds.put(2131492920, LAYOUT_BEANSTOREITEM);
        layoutIds.put(2131492921, LAYOUT_BEANSTORESUB);
        layoutIds.put(2131492928, LAYOUT_CATEGORYITEM);
        layoutIds.put(2131492968, LAYOUT_EDITORCHOICEPICITEM);
        layoutIds.put(2131492969, LAYOUT_EDITORCHOICEPICLISTITEM);
        layoutIds.put(2131492981, LAYOUT_FRAGMENTHOME);
        layoutIds.put(2131492983, LAYOUT_FRAGMENTLOCALPICS);
        layoutIds.put(2131492985, LAYOUT_FRAGMENTMYWORK);
        layoutIds.put(2131492988, LAYOUT_FREEPICLISTITEM);
        layoutIds.put(2131493017, LAYOUT_GAMEMODE2ITEM);
        layoutIds.put(2131493019, LAYOUT_GAMEMODEITEM);
        layoutIds.put(2131493023, LAYOUT_GROUPITEM);
        layoutIds.put(2131493024, LAYOUT_GROUPLISTITEM);
        layoutIds.put(2131493025, LAYOUT_HOMECATEGORYITEM);
        layoutIds.put(2131493026, LAYOUT_HOMEFREEPICITEM);
        layoutIds.put(2131493027, LAYOUT_HOMEPICLISTITEM);
        layoutIds.put(2131493032, LAYOUT_ITEMHOME);
        layoutIds.put(2131493037, LAYOUT_LAYOUTIMAGEVIEW);
        layoutIds.put(2131493098, LAYOUT_MYPICITEM);
        layoutIds.put(2131493099, LAYOUT_MYWORKCOLORINGITEM);
        layoutIds.put(2131493100, LAYOUT_MYWORKITEM);
        layoutIds.put(2131493123, LAYOUT_PICTUREITEM);
        layoutIds.put(2131493160, LAYOUT_TEXTHEADER);
    }

    @Override
    public final List<DataBinderMapper> getDependencies() {
        // Returns a fresh one-element list on each call, holding a new instance of the androidx
        // base adapters mapper.
        List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Takes the id the layout was inflated from and that layout's root view; the table index, not
     * the view, decides which binding class is built.
     */
    @Override
    public final BindingUtil getDataBinder(final View view, final int layoutId) {
        // Example: an id absent from the table gives 0, fails the positive check and falls through
        // to return null without reading the view's tag.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the root's plain tag is read, and each case below needs it to be exactly the
            // string layout/<name>_0 for its own layout.
            final Object tag = view.getTag();
            if(tag == null) {
                // This check runs for every known id before the switch, so a missing tag produces
                // this generic RuntimeException rather than the layout-specific message.
                throw new RuntimeException("view must have a tag");
            }
            // Every case has the same shape: an exact equals test on the tag, then either a
            // binding for that layout or an IllegalArgumentException whose message
            // TagMessages.prefixed builds from the tag and a layout-specific text. The binding
            // class for each index is fixed here, so index 2 yields StatusCardBinding and index 4
            // yields CenterCropCardBinding.
            switch(localizedLayoutId) {
                case LAYOUT_BEANSTOREGIFT: {
                    // The string literal is the receiver of equals, so a tag of any other type
                    // simply fails the comparison and reaches the throw below.
                    if("layout/bean_store_gift_0".equals(tag)) {
                        return new BeanStoreGiftBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for bean_store_gift is invalid. Received: "));
                }
                case LAYOUT_BEANSTOREITEM: {
                    if("layout/bean_store_item_0".equals(tag)) {
                        return new StatusCardBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for bean_store_item is invalid. Received: "));
                }
                case LAYOUT_BEANSTORESUB: {
                    if("layout/bean_store_sub_0".equals(tag)) {
                        return new BeanStoreSubBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for bean_store_sub is invalid. Received: "));
                }
                case LAYOUT_CATEGORYITEM: {
                    if("layout/category_item_0".equals(tag)) {
                        return new CenterCropCardBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for category_item is invalid. Received: "));
                }
                case LAYOUT_EDITORCHOICEPICITEM: {
                    if("layout/editor_choice_pic_item_0".equals(tag)) {
                        return new EditorChoicePicItemBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for editor_choice_pic_item is invalid. Received: "));
                }
                case LAYOUT_EDITORCHOICEPICLISTITEM: {
                    if("layout/editor_choice_piclist_item_0".equals(tag)) {
                        // mapBindings is asked for one view with no id table, and element 0 is
                        // cast to BannerViewPager; if the layout's first mapped view changes type,
                        // this cast fails at runtime.
                        BannerItemBinding binding = new BannerItemBinding(view,(BannerViewPager) BindingUtil.mapBindings(view, 1, null)[0]);
                        // Setting -1 turns on every dirty bit while the binding is still being
                        // wired. The child's plain tag is then cleared and the binding stored on
                        // the root under a fixed key, and only after that are the flags narrowed.
                        binding.dirtyFlags = -1L;
                        binding.bannerViewPager.setTag(null);
                        // Link the root view to its binding
                        view.setTag(2131296549, binding);
                        // The narrowed value is written while holding the binding's own lock, so
                        // code that reads the flags under that same lock sees it; requestRebind is
                        // called only once the binding is stored on the root.
                        synchronized (binding) {
                            binding.dirtyFlags = 1L;
                        }
                        binding.requestRebind();
                        return binding;
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for editor_choice_piclist_item is invalid. Received: "));
                }
                case LAYOUT_FRAGMENTHOME: {
                    if("layout/fragment_home_0".equals(tag)) {
                        // Two views are mapped using the binding's id table. Element 0 is cast to
                        // ConstraintLayout and becomes the container, and element 1 is cast to
                        // RecyclerView; the constructor takes them in reverse order.
                        Object[] views = BindingUtil.mapBindings(view, 2, FragmentHomeBinding.viewsWithIds);
                        FragmentHomeBinding binding = new FragmentHomeBinding(view, (RecyclerView) views[1],(ConstraintLayout) views[0]);
                        binding.dirtyFlags = -1L;
                        // The container's plain tag is cleared before the binding is stored on the
                        // root under the same fixed key as the other inline cases.
                        binding.container.setTag(null);
                        view.setTag(2131296549, binding);
                        synchronized (binding) {
                            binding.dirtyFlags = 1L;
                        }
                        binding.requestRebind();
                        return binding;
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for fragment_home is invalid. Received: "));
                }
                case LAYOUT_FRAGMENTLOCALPICS: {
                    if("layout/fragment_local_pics_0".equals(tag)) {
                        // Layouts like this one hand the whole root to a constructor that does its
                        // own wiring, so no child mapping or flag setup happens in this mapper.
                        return new FragmentLocalPicsBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for fragment_local_pics is invalid. Received: "));
                }
                case LAYOUT_FRAGMENTMYWORK: {
                    if("layout/fragment_mywork_0".equals(tag)) {
                        // Five views are mapped, and the constructor receives them in the order 3,
                        // 4, 1, 0, 2, cast to ImageView, TextView, RecyclerView,
                        // LinearLayoutCompat and LinearLayout. Reordering the id table without
                        // updating these indices breaks the casts.
                        Object[] views = BindingUtil.mapBindings(view, 5, FragmentMyworkBinding.viewsWithIds);
                        FragmentMyworkBinding binding = new FragmentMyworkBinding(view,(ImageView) views[3],(TextView) views[4],(RecyclerView) views[1],(LinearLayoutCompat) views[0],(LinearLayout) views[2]);
                        binding.dirtyFlags = -1L;
                        // Here the cleared tag belongs to rootLayout, element 0 of the mapped
                        // views, followed by the same store, flag and rebind steps as the other
                        // inline cases.
                        binding.rootLayout.setTag(null);
                        view.setTag(2131296549, binding);
                        synchronized (binding) {
                            binding.dirtyFlags = 1L;
                        }
                        binding.requestRebind();
                        return binding;
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for fragment_mywork is invalid. Received: "));
                }
                case LAYOUT_FREEPICLISTITEM: {
                    if("layout/free_piclist_item_0".equals(tag)) {
                        return new FreePicListItemBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for free_piclist_item is invalid. Received: "));
                }
                case LAYOUT_GAMEMODE2ITEM: {
                    if("layout/game_mode2_item_0".equals(tag)) {
                        return new GameMode2ItemBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for game_mode2_item is invalid. Received: "));
                }
                case LAYOUT_GAMEMODEITEM: {
                    if("layout/game_mode_item_0".equals(tag)) {
                        return new GameModeItemBinding2(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for game_mode_item is invalid. Received: "));
                }
                case LAYOUT_GROUPITEM: {
                    if("layout/group_item_0".equals(tag)) {
                        return new PhotoItemBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for group_item is invalid. Received: "));
                }
                case LAYOUT_GROUPLISTITEM: {
                    if("layout/grouplist_item_0".equals(tag)) {
                        return new GroupListItemBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for grouplist_item is invalid. Received: "));
                }
                case LAYOUT_HOMECATEGORYITEM: {
                    if("layout/home_category_item_0".equals(tag)) {
                        return new WorkItemBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for home_category_item is invalid. Received: "));
                }
                case LAYOUT_HOMEFREEPICITEM: {
                    if("layout/home_freepic_item_0".equals(tag)) {
                        return new HomeFreePicItemBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for home_freepic_item is invalid. Received: "));
                }
                case LAYOUT_HOMEPICLISTITEM: {
                    if("layout/home_piclist_item_0".equals(tag)) {
                        return new SelectedWorkItemBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for home_piclist_item is invalid. Received: "));
                }
                case LAYOUT_ITEMHOME: {
                    if("layout/item_home_0".equals(tag)) {
                        return new ColorSwatchBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for item_home is invalid. Received: "));
                }
                case LAYOUT_LAYOUTIMAGEVIEW: {
                    if("layout/layout_imageview_0".equals(tag)) {
                        return new LayoutImageViewBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for layout_imageview is invalid. Received: "));
                }
                case LAYOUT_MYPICITEM: {
                    if("layout/mypic_item_0".equals(tag)) {
                        return new MyPicItemBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for mypic_item is invalid. Received: "));
                }
                case LAYOUT_MYWORKCOLORINGITEM: {
                    if("layout/mywork_coloring_item_0".equals(tag)) {
                        return new MyWorkColoringItemBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for mywork_coloring_item is invalid. Received: "));
                }
                case LAYOUT_MYWORKITEM: {
                    if("layout/mywork_item_0".equals(tag)) {
                        return new MyWorkItemBinding(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for mywork_item is invalid. Received: "));
                }
                case LAYOUT_PICTUREITEM: {
                    if("layout/picture_item_0".equals(tag)) {
                        return new PictureItemBinding2(view);
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for picture_item is invalid. Received: "));
                }
                case LAYOUT_TEXTHEADER: {
                    if("layout/text_header_0".equals(tag)) {
                        // Same inline pattern with a single AppCompatTextView at element 0, except
                        // that the flags are narrowed to 2 rather than 1 before the rebind.
                        TextHeaderBinding binding = new TextHeaderBinding(view, (AppCompatTextView) BindingUtil.mapBindings(view, 1, null)[0]);
                        binding.dirtyFlags = -1L;
                        binding.headerText.setTag(null);
                        view.setTag(2131296549, binding);
                        synchronized (binding) {
                            binding.dirtyFlags = 2L;
                        }
                        binding.requestRebind();
                        return binding;
                    }
                    throw new IllegalArgumentException(TagMessages.prefixed(tag, "The tag for text_header is invalid. Received: "));
                }
            }
        }
        // Reached only when the id is not in the table; every known id returns a binding or throws
        // inside the switch.
        return null;
    }

    @Override
    public final BindingUtil getDataBinderForViews(View[] views, int layoutId) {
        // An empty array returns null before any view is touched, so views[0] below is never read
        // out of bounds.
        if(views.length == 0) {
            return null;
        }
        // Only the first view's tag is checked, and only for ids in the table. An untagged first
        // view throws, and every other path, known id or not, returns null.
        if(layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }
}
