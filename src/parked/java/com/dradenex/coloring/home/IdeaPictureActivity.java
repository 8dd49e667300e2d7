/*
 * Shows a two-column grid of idea images whose list is fetched as JSON from a URL passed in the
 * launching intent. onCreate reads the intent, builds the views and the adapter, shows the
 * progress bar and then starts loadIdeas. The HTTP callback reads and parses the response on its
 * own thread and hands the list to the adapter on the UI thread; any failure instead swaps the
 * progress bar for the empty view. Each cell's image URL is built from the list URL, and tapping a
 * cell opens IdeaDetailActivity with that image URL.
 */
package com.dradenex.coloring.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenex.coloring.ColoringApplication;
import com.dradenex.coloring.data.IntentExtras;
import com.dradenex.coloring.util.ColoringItem;
import com.dradenex.coloring.util.DisplayUtil;
import com.dradenex.coloring.util.GridSpacingDecoration;
import com.dradenex.coloring.util.HttpUtil;
import com.dradenex.coloring.util.IdeaImgItem;
import com.facebook.ads.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import me.melretix.opt.api.OptAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IdeaPictureActivity extends BaseActivity {
    /**
     * Intent extra key for the idea list URL. The URL has to end in ".json", because
     * bindIdeaViewHolder cuts exactly five characters off its end to build each image URL.
     */
    public static String IDEA_URI_KEY_NAME = "IDEA_URI_KEY";

    private RecyclerView recyclerView;
    private IdeaAdapter adapter;

    private ColoringItem pageInfo;
    private RelativeLayout emptyView;
    private ProgressBar progressBar;
    private TextView emptyText;

    private Toolbar toolbar;
    private String ideaListUrl;

    private void refreshData() {}

    /**
     * Must run before loadIdeas. It creates the adapter that the success path of the HTTP callback
     * fills, and it looks up the progress and empty views that every callback path toggles.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        k().b(false);
        k().c(true);
        k().e(com.dradenex.coloring.book.R.string.title_inspiration);

        progressBar = (ProgressBar) findViewById(com.dradenex.coloring.book.R.id.progress_bar);
        emptyView = (RelativeLayout) findViewById(com.dradenex.coloring.book.R.id.empty_view);
        emptyText = (TextView) findViewById(com.dradenex.coloring.book.R.id.emptyTextView);
        emptyText.setText(com.dradenex.coloring.book.R.string.empty_idea_title);


        recyclerView = (RecyclerView) findViewById(com.dradenex.coloring.book.R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // A 16 dp gap between and around cells, passed with a span count of 2 so it matches the
        // two-column GridLayoutManager below.
        int space = DisplayUtil.dpToPx(this, 16);
        recyclerView.a(new GridSpacingDecoration(2, space, true));

        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new IdeaAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Both visibility toggles check for null, so a call made before initViews has looked up the
     * views does nothing.
     */
    public void showProgress(boolean show) {
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showEmptyView(boolean show) {
        if (emptyView != null) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Called from the response callback, which runs off the main thread, so the view changes are
     * posted to the UI thread. It ends in the same state as the failure paths.
     */
    private void showEmptyOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(false);
                showEmptyView(true);
            }
        });
    }

    /**
     * Precondition: ideaListUrl was set from the intent; if it is null, toString throws before any
     * request is made. A network failure and a non-200 status both end with the progress hidden
     * and the empty view shown. A 200 body is parsed by Gson as a JSON array of IdeaImgItem.
     */
    public void loadIdeas() {
       HttpUtil.request(ideaListUrl.toString(), new Callback() {
           @Override
           public void onFailure(Request request, IOException e) {
               // The failure callback also runs off the main thread. The view changes are wrapped
               // in a catch so that an error there cannot escape the runnable.
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       try {
                           showProgress(false);
                           showEmptyView(true);
                       } catch (Exception e) { }
                   }
               });
           }

           @Override
           public void onResponse(Response response) {
               try {
                   if(response.code() != 200) {
                       // The body is closed without being read so the connection is released; only
                       // the 200 branch consumes it.
                       response.body().close();
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               try {
                                   showProgress(false);
                                   showEmptyView(true);
                               } catch (Exception e) { }
                           }
                       });
                   } else {
                       // string() reads the whole body into memory, so the download and the
                       // parsing both happen here on the callback thread and not in the UI
                       // runnable.
                       String json = response.body().string();
                       Gson gson = new Gson();
                       final List<IdeaImgItem> ideas = gson.fromJson(json, new TypeToken<List<IdeaImgItem>>() {}.getType());
                       // A null or empty list is shown the same way as a failure: progress
                       // hidden, empty view shown.
                       if (ideas == null || ideas.size() <= 0) {
                           showEmptyOnUiThread();
                           return;
                       }
                       // setIdeas and the visibility changes touch views, so they run on the UI
                       // thread; the parsed list is final so the runnable can capture it.
                       runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               adapter.setIdeas(ideas);
                               showProgress(false);
                               showEmptyView(false);
                           }
                       });
                   }
               } catch (Exception e) {
                   // Reached on a read or parse error, such as a body that is not a JSON array.
                   // The user then sees the empty view instead of a crash.
                   showEmptyOnUiThread();
               }
           }
       });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(com.dradenex.coloring.book.R.layout.activity_detial);
        pageInfo = (ColoringItem) getIntent().getSerializableExtra(IntentExtras.ITEM_KEY);
        ideaListUrl = getIntent().getStringExtra(IDEA_URI_KEY_NAME);

        initViews();
        // The progress bar is shown before the request starts and stays up until one of the
        // callback paths hides it.
        showProgress(true);
        loadIdeas();
        refreshData();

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
        // The home (up) button closes the screen, and the super call still runs for every item.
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
        refreshData();
    }


    /**
     * The item view is the ImageView itself, as built in createIdeaViewHolder, so the cast in the
     * constructor holds only for views made there.
     */
    class IdeaViewHolder extends RecyclerView.y {
        public ImageView imageView;
        public IdeaViewHolder(View view) {
            super(view);
            this.imageView = (ImageView)view;
        }
    }


    /**
     * The adapter keeps its own list and setIdeas replaces its contents, so the list Gson returned
     * is copied in, not kept.
     */
    class IdeaAdapter extends RecyclerView.a_2 {

        List<IdeaImgItem> ideas = new ArrayList<>();

        @Override
        public int a() {
            return ideas.size();
        }

        /**
         * Cells are built in code as square ImageViews whose side is half the screen width minus
         * 24 dp. For a 1080 px screen where 24 dp is 72 px, each side is 540 - 72 = 468 px.
         * CENTER_CROP fills that square without stretching the image.
         */
        public IdeaViewHolder createIdeaViewHolder(ViewGroup viewGroup, int i) {
            int measuredWidth = DisplayUtil.getScreenWidth(IdeaPictureActivity.this);
            int padding = DisplayUtil.dpToPx(IdeaPictureActivity.this, 24);
            int imageSize = (measuredWidth / 2) - padding;

            ImageView imageView = new ImageView(IdeaPictureActivity.this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageSize, imageSize);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new IdeaViewHolder(imageView);
        }

        @Override
        public void a(RecyclerView.y holder, int i) {
            bindIdeaViewHolder((IdeaViewHolder) holder, i);
        }

        public void bindIdeaViewHolder(IdeaViewHolder ideaViewHolder, int i) {
            // The decode size is half the screen width, which is a little larger than the cell:
            // 540 by 540 on a 1080 px screen. RGB_565 uses two bytes per pixel.
            int measuredWidth = DisplayUtil.getScreenWidth(IdeaPictureActivity.this);
            int imageSize = measuredWidth / 2;
            IdeaImgItem item = ideas.get(i);
            // The image URL is the list URL without its last five characters, then "/", then
            // idea_image. A list at .../ideas.json with idea_image "a.png" gives .../ideas/a.png.
            // A URL shorter than five characters makes substring throw.
            final String url = ideaListUrl.substring(0, ideaListUrl.length() - ".json".length()) + "/" + item.idea_image;

            ColoringApplication.getInstance().getImageLoader().a(url).a(com.dradenex.coloring.book.R.drawable.ic_idea_loading).a(Bitmap.Config.RGB_565).b(imageSize, imageSize).d().a(ideaViewHolder.imageView);
            // The listener is set again on every bind, so a recycled holder always opens the URL
            // of the item it now shows.
            ideaViewHolder.a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IdeaPictureActivity.this, IdeaDetailActivity.class);
                    intent.putExtra("idea_data", url);
                    startActivity(intent);
                }
            });

        }

        /**
         * Clears before adding, so a second call replaces the list instead of appending to it. In
         * this file it is only called from the UI-thread runnable in loadIdeas.
         */
        public void setIdeas(List<IdeaImgItem> contents) {
            this.ideas.clear();
            this.ideas.addAll(contents);
            f();
        }

        @Override
        public RecyclerView.y b(ViewGroup viewGroup, int i) {
            return createIdeaViewHolder(viewGroup, i);
        }
    }

}
