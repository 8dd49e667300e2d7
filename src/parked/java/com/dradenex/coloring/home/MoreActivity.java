/*
 * Lists recommended apps read from a remote config parameter, falling back to a built-in JSON
 * list. onCreate builds the list views and shows the progress bar; loadRecommendations then parses
 * the JSON synchronously into Patch entries and fills the adapter. Each row shows an icon, a name
 * and a description, plus either a download icon or an open label depending on whether the package
 * is installed. Tapping a row launches the installed app or opens its store details page.
 */
package com.dradenex.coloring.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenex.coloring.ColoringApplication;
import com.dradenex.coloring.util.DisplayUtil;
import com.dradenex.coloring.util.Patch;
import com.dradenex.coloring.util.SpaceDecoration;
import com.facebook.ads.R;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import me.melretix.opt.OptBaseActivity;
import me.melretix.opt.api.OptAgent;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends OptBaseActivity {

    private RecyclerView recyclerView;
    private PatchAdapter adapter;
    private Toolbar toolbar;
    private LinearLayout emptyView;
    private ProgressBar progressBar;

    /**
     * Builds the toolbar, a vertical fixed-size list spaced by the activity_vertical_margin
     * dimension, and the adapter. It has to run before loadRecommendations, which calls setPatches
     * on that adapter.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        k().b(false);
        k().c(true);
        k().e(com.dradenex.coloring.book.R.string.title_more);

        progressBar = (ProgressBar) findViewById(com.dradenex.coloring.book.R.id.progress_bar);
        emptyView = (LinearLayout) findViewById(com.dradenex.coloring.book.R.id.empty_view);

        recyclerView = (RecyclerView) findViewById(com.dradenex.coloring.book.R.id.recyclerView);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        int space = getResources().getDimensionPixelSize(com.dradenex.coloring.book.R.dimen.activity_vertical_margin);
        recyclerView.a(new SpaceDecoration(space) );

        adapter = new PatchAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both toggles check for null, so a call made before initViews does nothing.
     */
    public void showEmptyView(boolean show) {
        if (emptyView != null) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
    public void showProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void loadRecommendations() {
        // The value is read synchronously from whatever the config agent holds at this moment. A
        // null or empty value falls through to the built-in list.
        String recommendApp = OnlineConfigAgent.getInstance().getConfigParams(this, "recommend_app");
        if (TextUtils.isEmpty(recommendApp)) {
            // The built-in fallback is a JSON array of three entries with the keys name, imageUrl
            // (asset file URIs), packageName and descript. These are the Patch fields the adapter
            // reads when it binds a row.
            recommendApp = "[{\"name\":\"Coloring Games\",\"imageUrl\":\"file:///android_asset/icon/icon_cfp.png\",\"packageName\":\"com.example.paintgames\",\"descript\":\"Including garden, seaworld and other 12 albums.\"},\n" +
                    "{\"name\":\"Mandala Coloring\",\"imageUrl\":\"file:///android_asset/icon/mandala.png\",\"packageName\":\"com.example.patternart\",\"descript\":\"The best app for coloring book therapy!\"},\n" +
                    "{\"name\":\"Coloring Book\",\"imageUrl\":\"file:///android_asset/icon/icon_cf2.png\",\"packageName\":\"com.example.paintbook\",\"descript\":\"100+ beautiful illustrations and it is ALL FREE!\"}\n" +
                    "]";
        }

        Gson gson = new Gson();
        // The value must be a JSON array of such objects. A value that cannot be parsed, or that
        // parses to null, leaves the list empty.
        List<Patch> patches = null;
        try {
            patches = gson.fromJson(recommendApp, new TypeToken<List<Patch>>() {}.getType());
        } catch (JsonParseException e) {
        }
        // Makes sure setPatches always gets a list, so the adapter shows zero rows instead of
        // throwing.
        if (patches == null) {
            patches = new ArrayList<>();
        }
        // Runs on the calling UI thread and hides the progress bar shown in onCreate in the same
        // pass. The empty view is set hidden even when the list has no entries.
        adapter.setPatches(patches);
        showProgress(false);
        showEmptyView(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dradenex.coloring.book.R.layout.activity_more);

        initViews();
        showProgress(true);
        loadRecommendations();
        OptAgent.getInstance().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates gift_menu. onOptionsItemSelected acts itself only on the home item; every other
        // item goes straight to the super call.
        getMenuInflater().inflate(com.dradenex.coloring.book.R.menu.gift_menu, menu);
        return true;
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
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Looks up the five child views of item_more once, so binding only has to set their content.
     */
    class PatchViewHolder extends RecyclerView.y {

        public ImageView iconView;
        public TextView titleView;
        public TextView descView;
        public ImageView downloadButton;
        public TextView openView;

        public PatchViewHolder(View view) {
            super(view);
            iconView = (ImageView)view.findViewById(com.dradenex.coloring.book.R.id.patchImageView);
            titleView = (TextView)view.findViewById(com.dradenex.coloring.book.R.id.patchTextView);
            descView = (TextView)view.findViewById(com.dradenex.coloring.book.R.id.patchDescView);
            downloadButton = (ImageView)view.findViewById(com.dradenex.coloring.book.R.id.patchDownloadBtn);
            openView = (TextView)view.findViewById(com.dradenex.coloring.book.R.id.openView);
        }
    }

    class PatchAdapter extends RecyclerView.a_2 {

        List<Patch> patches = new ArrayList<>();

        @Override
        public int a() {
            return patches.size();
        }

        /**
         * Inflates with the parent but without attaching to it, so the row gets the parent's
         * layout params and the RecyclerView adds the row itself.
         */
        public PatchViewHolder createPatchViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(MoreActivity.this)
                    .inflate(com.dradenex.coloring.book.R.layout.item_more, viewGroup, false);

            PatchViewHolder ideaViewHolder = new PatchViewHolder(view);
            return ideaViewHolder;
        }

        @Override
        public void a(RecyclerView.y holder, int i) {
            bindPatchViewHolder((PatchViewHolder) holder, i);
        }

        public void bindPatchViewHolder(PatchViewHolder ideaViewHolder, int i) {
            final Patch patch = patches.get(i);
            // The icon is decoded as an 80 dp square, and the loading drawable is passed in the
            // same call chain.
            int imageSize = DisplayUtil.dpToPx(MoreActivity.this, 80);
            ColoringApplication.getInstance().getImageLoader().a(patch.imageUrl)
                    .b(imageSize, imageSize).d()
                    .a(com.dradenex.coloring.book.R.drawable.ic_idea_loading)
                    .a(ideaViewHolder.iconView);

            ideaViewHolder.titleView.setText(patch.name);
            ideaViewHolder.descView.setText(patch.descript);
            // Install state is read at bind time, so a row switches between download and open only
            // when it is bound again.
            if (DisplayUtil.isAppInstalled(MoreActivity.this, patch.packageName)) {
                ideaViewHolder.downloadButton.setVisibility(View.GONE);
                ideaViewHolder.openView.setVisibility(View.VISIBLE);
            } else {
                ideaViewHolder.downloadButton.setVisibility(View.VISIBLE);
                ideaViewHolder.openView.setVisibility(View.GONE);
            }
            // Install state is checked again when the row is tapped, so the action follows the
            // current state even if the row was bound earlier.
            ideaViewHolder.a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no activity handles either intent, the ActivityNotFoundException is
                    // caught and the tap does nothing.
                    try {
                        if (DisplayUtil.isAppInstalled(MoreActivity.this, patch.packageName)) {
                            Intent intent = getPackageManager().getLaunchIntentForPackage(patch.packageName);
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivity(intent);
                        } else {
                            // Opens a market details URI with the package name as its id, in a new
                            // task.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + patch.packageName));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                    }
                }
            });
        }

        /**
         * Clears and then copies the list in, so later changes to the caller's list do not reach
         * the adapter.
         */
        public void setPatches(List<Patch> contents) {
            this.patches.clear();
            this.patches.addAll(contents);
            f();
        }

        @Override
        public RecyclerView.y b(ViewGroup viewGroup, int i) {
            return createPatchViewHolder(viewGroup, i);
        }
    }
}
