/*
 * Shows the user's saved coloring pages, taken from the IntentExtras singleton, as a vertical list
 * of square page views. When there are no creations, the empty view is shown and no adapter is
 * set. Tapping an item with an empty saveId opens SmoothEditActivity on a fresh copy with a new
 * saveId; any other item opens an ItemPopup. While that popup is showing, the back key dismisses
 * it instead of leaving the screen.
 */
package com.dradenex.coloring.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dradenex.coloring.coloring2.SmoothEditActivity;
import com.dradenex.coloring.data.IntentExtras;
import com.dradenex.coloring.ui.ColoringPageView;
import com.dradenex.coloring.util.Category;
import com.dradenex.coloring.util.ColoringItem;
import com.dradenex.coloring.util.DisplayUtil;
import com.dradenex.coloring.util.GridSpacingDecoration;
import com.facebook.ads.R;
import com.squareup.a.v;
import com.umeng.analytics.MobclickAgent;
import me.melretix.opt.api.OptAgent;

public class MyCreationActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CreationAdapter adapter;

    private Toolbar toolbar;
    /**
     * Read once in onCreate before initViews, which chooses between the empty view and the list
     * from it. The adapter reads its size and items straight from this field.
     */
    Category creations;
    /**
     * The last popup shown, kept so that onBackPressed can dismiss it.
     */
    private ItemPopup popupWindow;

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        k().b(false);
        k().c(true);
        k().e(com.dradenex.coloring.book.R.string.title_mycreation);
        recyclerView = (RecyclerView) findViewById(com.dradenex.coloring.book.R.id.recyclerView);

        // This early return leaves adapter null, which is why onResume checks it before using it.
        if (creations == null || creations.size() <= 0) {
            findViewById(com.dradenex.coloring.book.R.id.empty_view).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            findViewById(com.dradenex.coloring.book.R.id.empty_view).setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Uses 36 dp spacing with one span, matching the 36 dp side padding subtracted from the
        // screen width for each page.
        int space = DisplayUtil.dpToPx(this, 36);
        recyclerView.a(new GridSpacingDecoration(1, space, true));
        me.everything.a.a.a.c_2.a(recyclerView, 0);
        adapter = new CreationAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * The parent argument is not used; the popup is anchored to the decor view with gravity 0 at
     * offset 0,0. The window must be an ItemPopup, or the cast throws.
     */
    public void showPopup(View parent, PopupWindow window) {
        popupWindow = (ItemPopup) window;
        window.showAtLocation(MyCreationActivity.this.getWindow().getDecorView(), 0, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open popup first; only a press with no popup showing leaves the activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dradenex.coloring.book.R.layout.activity_detial);

        // Must come before initViews, which reads creations to choose between the empty view and
        // the list.
        creations = IntentExtras.getInstance().getCreations();
        initViews();

        //optAgent
        OptAgent.getInstance().register(this);
        OptAgent.getInstance().start(this, null);
    }

    @Override
    public void onDestroy() {
        OptAgent.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Skipped when initViews returned early with no creations, because the adapter was never
        // created.
        if (adapter != null) {
            adapter.f();
        }
    }

    class CreationViewHolder extends RecyclerView.y {

        ColoringPageView flowerView;

        public CreationViewHolder(View view) {
            super(view);

            // The page's minimum size is the screen width minus 36 dp on each side. On a 1080 px
            // screen where 36 dp is 108 px, that gives 864 by 864.
            int measuredWidth = DisplayUtil.getScreenWidth(MyCreationActivity.this);
            int padding = DisplayUtil.dpToPx(MyCreationActivity.this, 36);
            measuredWidth -= (padding * 2);
            flowerView = (ColoringPageView) view.findViewById(com.dradenex.coloring.book.R.id.flowers_file);
            flowerView.setMinimumWidth(measuredWidth);
            flowerView.setMinimumHeight(measuredWidth);
        }
    }


    class CreationAdapter extends RecyclerView.a_2 {
        private int columnWidth;

        @Override
        public int a() {
            return creations.size();
        }

        public CreationViewHolder createCreationViewHolder(ViewGroup viewGroup, int i) {
            int padding = DisplayUtil.dpToPx(MyCreationActivity.this, 36);
            // columnWidth is set here before any bind reads it. It equals the holder's minimum
            // size, so the decode in bind matches the view.
            columnWidth = DisplayUtil.getScreenWidth(MyCreationActivity.this) - (padding * 2);
            View itemView = View.inflate(MyCreationActivity.this, com.dradenex.coloring.book.R.layout.item_flowers, null);
            CreationViewHolder creationViewHolder = new CreationViewHolder(itemView);
            return creationViewHolder;
        }

        @Override
        public void a(RecyclerView.y holder, int position) {
            bindCreationViewHolder((CreationViewHolder) holder, position);
        }

        public void bindCreationViewHolder(final CreationViewHolder holder, final int position) {
            holder.a.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = holder.f();
                    ColoringItem clicked = creations.get(holder.f());
                    // For an empty saveId, the editor gets a new item that copies name, category,
                    // path and type and takes the saveId "v2" plus the current milliseconds. The
                    // item in creations keeps its empty saveId.
                    if (TextUtils.isEmpty(clicked.saveId)) {
                        Intent intent = new Intent(MyCreationActivity.this, SmoothEditActivity.class);
                        ColoringItem adltcolor = new ColoringItem();
                        adltcolor.name = clicked.name;
                        adltcolor.category = clicked.category;
                        adltcolor.path = clicked.path;
                        adltcolor.saveId = "v2" + System.currentTimeMillis();
                        adltcolor.type = clicked.type;
                        intent.putExtra(IntentExtras.ITEM_KEY, adltcolor);
                        startActivity(intent);
                    } else {
                        // A null entry at this position shows no popup. Otherwise the ItemPopup
                        // receives the item, its position, the category's name and the adapter.
                        if (creations.get(position) == null) return;
                        showPopup(holder.flowerView, new ItemPopup(MyCreationActivity.this, creations.get(position), position, creations.name, adapter));
                    }
                }

            });

            ColoringItem item = creations.get(position);
            // The label state is set on every bind, so a recycled view never keeps the previous
            // item's label.
            if (item.hasLabel()) {
                holder.flowerView.setLabelVisual(true);
            } else {
                holder.flowerView.setLabelVisual(false);
            }
            // The page image is decoded as RGB_565 into a columnWidth square and shown in the page
            // view.
            v.a(MyCreationActivity.this).a(item.getImagePath()).a(Bitmap.Config.RGB_565).b(columnWidth, columnWidth).e().a(holder.flowerView);
        }

        @Override
        public RecyclerView.y b(ViewGroup viewGroup, int i) {
            return createCreationViewHolder(viewGroup, i);
        }
    }
}
