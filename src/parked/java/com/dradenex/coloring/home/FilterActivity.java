/*
 * Lists filters built from two parallel string-array resources in a horizontal strip, renders the
 * selected one onto the page preview, and on Done writes the preview as a PNG to the page's export
 * path before opening ShareActivity. setupViews reads the page from the intent, loads the preview,
 * builds the filter list and wires the adapter. The selectedIndex field is shared: binding uses it
 * to highlight a label and applyFilter uses it to choose the filter. onDestroy releases the
 * preview.
 */
package com.dradenex.coloring.home;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.annotation.ae;
import android.support.v4.d.a.i;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradenex.coloring.ColoringApplication;
import com.dradenex.coloring.book.R;
import com.dradenex.coloring.util.ColoringItem;
import com.dradenex.coloring.util.DisplayUtil;
import com.dradenex.coloring.work.ColoringWork;
import com.dradenex.coloring.work.FilterItem;
import com.dradenex.coloring.work.FilterPreviewView;
import com.dradenex.coloring.data.IntentExtras;
import com.umeng.analytics.MobclickAgent;
import me.melretix.opt.OptBaseActivity;
import me.melretix.opt.api.OptAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class FilterActivity extends OptBaseActivity {

    private Toolbar toolbar;
    private ColoringItem page;
    private FilterPreviewView previewView;
    private RecyclerView filterList;
    private List<FilterItem> filters;
    /**
     * Created once in setupViews and applied only to labels whose image resource is found.
     */
    private Typeface typeface;
    /**
     * Starts at 0, so the first label is highlighted. The preview stays unfiltered until a label
     * is tapped, because setup never calls applyFilter.
     */
    private int selectedIndex = 0;

    @ae
    private TextView styleFilterLabel(TextView textView, FilterItem filterItem) {
        final String filterName = filterItem.name;
        final String textureName = filterItem.resourceName;

        textView.setText(filterName);
        textView.setTextColor(Color.BLACK);

        // getIdentifier returns 0 when no drawable has that name, which selects the text-only
        // label.
        final int imageId = getResources().getIdentifier(textureName, "drawable", getPackageName());
        if (imageId != 0) {
            InputStream is = getResources().openRawResource(imageId);
            android.support.v4.d.a.g innerDrawable = i.a(getResources(), is);

            // The stream is closed once decoding is done, and a close failure is only printed.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            innerDrawable.a(getResources().getDimensionPixelSize(R.dimen.effect_item_corners));
            final int fxTextPadding = getResources().getDimensionPixelSize(R.dimen.effect_item_text_padding);
            final int fxTextMiniPadding = getResources().getDimensionPixelSize(R.dimen.effect_item_padding);
            // Uses equal padding on three sides and doubles it at the bottom; a dimension of 8 px
            // gives 8, 8, 8 and 16.
            textView.setPadding(fxTextMiniPadding, fxTextMiniPadding, fxTextMiniPadding, fxTextMiniPadding + fxTextMiniPadding);

            innerDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.effect_item_width),
                    getResources().getDimensionPixelSize(R.dimen.effect_item_height));

            textView.setText(filterName);
            textView.setTypeface(typeface);
            // The selected state comes first because WILD_CARD matches every state and would
            // otherwise win.
            int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, StateSet.WILD_CARD};
            int[] colors = new int[]{0xFFFF4081, Color.BLACK}; // selected, default
            ColorStateList colorStateList = new ColorStateList(states, colors);
            textView.setTextColor(colorStateList);
            // Load selector stroke drawable
            int strokeRes = R.drawable.selector_stroke;
            // The plain entry uses its own stroke drawable instead of the selector.
            if (textureName.equals("filter_image_plain")) {
                strokeRes = R.drawable.plain_stroke;
            }
            final Drawable stroke = android.support.v4.content.b.c_2.a(getResources(), strokeRes, null);
            final Drawable[] drawables = new Drawable[]{innerDrawable, stroke};
            final LayerDrawable layerDrawable = new LayerDrawable(drawables);
            // setCompoundDrawables draws with existing bounds, so both the image and the layer get
            // explicit bounds.
            layerDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.effect_item_width),
                    getResources().getDimensionPixelSize(R.dimen.effect_item_height));
            textView.setCompoundDrawablePadding(fxTextPadding);
            textView.setCompoundDrawables(null, layerDrawable, null, null);
        }

        return textView;
    }

    private void refresh() {

    }

    private void setupViews() {
        toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        a(toolbar);
        k().b(false);
        k().c(true);
        k().e(R.string.export_title);

        // The page must be read before previewView.load, and filters must be loaded before the
        // adapter, whose count reads the list.
        page = (ColoringItem) getIntent().getSerializableExtra(IntentExtras.EXTRA_PAGE);
        typeface = Typeface.createFromAsset(getAssets(),"MuseoSansRounded-300.otf");
        previewView = (FilterPreviewView) findViewById(R.id.preview);
        previewView.load(page);
        filterList = (RecyclerView) findViewById(R.id.filterList);
        filters = loadFilters();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.b(LinearLayoutManager.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);
        filterList.setHasFixedSize(true);
        me.everything.a.a.a.c_2.a(filterList, 1);
        filterList.setAdapter(new RecyclerView.a_2() {
            @Override
            public RecyclerView.y b(ViewGroup parent, int viewType) {
                TextView textView = new TextView(FilterActivity.this);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new FilterHolder(textView);
            }

            @Override
            public void a(RecyclerView.y holder, final int position) {
                FilterItem filterItem = filters.get(position);
                styleFilterLabel((TextView) holder.a, filterItem);
                holder.a.setSelected(selectedIndex == position);
                holder.a.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIndex = position;
                        applyFilter();
                        f();
                    }
                });
            }

            @Override
            public int a() {
                return filters.size();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ShareActivity opens and the rewarded-ad flag is set whether or not the PNG save
                // succeeded.
                ColoringWork.saveBitmap(previewView.getPreviewBmp(), page.getExportPath(), Bitmap.CompressFormat.PNG, false, new ColoringWork.CompletionListener() {
                    @Override
                    public void onComplete(boolean success) {
                        Intent intent = new Intent(FilterActivity.this, ShareActivity.class);
                        intent.putExtra(IntentExtras.EXTRA_PAGE, page);
                        FilterActivity.this.startActivity(intent);
                        ColoringApplication.getInstance().setNeedShowRewardedAd(true);
                    }
                });
            }
        });
    }

    public List<FilterItem> loadFilters() {
        List<FilterItem> filters = new LinkedList<>();
        final String[] filterNames = getResources().getStringArray(R.array.filterNameList);
        final String[] filterTextures = getResources().getStringArray(R.array.filterTextureList);
        int i = 0;
        for (String filterName : filterNames) {
            FilterItem filterItem = new FilterItem();
            filterItem.name = filterName;
            if (!TextUtils.isEmpty(filterTextures[i])) {
                filterItem.assetUrl = "file:///android_asset/filter/" + filterTextures[i];
                filterItem.resourceName = filterTextures[i].substring(0, filterTextures[i].indexOf('.'));
            } else {
                filterItem.previewSize = DisplayUtil.dpToPx(this, 80.0F);
                filterItem.resourceName = "filter_image_plain";
            }

            // This listener applies whichever filter selectedIndex points to, not necessarily this
            // item's.
            filterItem.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyFilter();
                }
            };

            filters.add(filterItem);
            i++;
        }
        return filters;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        setupViews();

        OptAgent.getInstance().register(this);
        OptAgent.getInstance().start(this, null);

        refresh();
    }

    @Override
    public void onDestroy() {
        // Releases the preview before unregistering and before super.onDestroy.
        if (previewView != null) {
            previewView.release();
        }
        OptAgent.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home just finishes this activity and exports nothing.
            case android.R.id.home:
                finish();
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
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        refresh();
    }

    public void applyFilter() {
        // Callers must set selectedIndex first, because it chooses the item that is rendered.
        FilterItem filterItem = filters.get(selectedIndex);
        previewView.setFilterItem(filterItem);
        previewView.render();
    }

    /**
     * Adds no fields; the adapter creates it with the new TextView as its item view.
     */
    public class FilterHolder extends RecyclerView.y {

        public FilterHolder(View itemView) {
            super(itemView);
        }
    }


}
