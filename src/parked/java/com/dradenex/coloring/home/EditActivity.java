/*
 * Shows a coloring page on a zoomable view, fills the tapped region with the selected color, and
 * swaps palette, brush and preview fragments in a bottom bar. onCreate reads the page from the
 * intent, initViews restores any saved page and work and starts two bitmap loads whose targets
 * hand the template and work images to coloringView, initDialog builds the share dialog, and
 * switchFragment opens the preview fragment. The bottomBarShown flag decides whether a tap fills
 * or picks a color. share and exitWork both save the work behind a loading overlay that blocks
 * Back, then act 500 ms after the save reports completion.
 */
package com.dradenex.coloring.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.b.aa;
import android.support.v4.b.n;
import android.support.v4.b.s;
import android.support.v4.view.ViewPager;
import android.support.v4.view.u;
import android.support.v4.widget.i;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dradenex.coloring.book.R;
import com.dradenex.coloring.data.IntentExtras;
import com.dradenex.coloring.fragment.BaseFragment;
import com.dradenex.coloring.fragment.BrushFragment;
import com.dradenex.coloring.fragment.ColorFragment;
import com.dradenex.coloring.fragment.PaletteFragment;
import com.dradenex.coloring.home.view.ColorPaletteView;
import com.dradenex.coloring.util.ColoringItem;
import com.dradenex.coloring.util.DisplayUtil;
import com.dradenex.coloring.work.ColoringImageView;
import com.dradenex.coloring.work.ColoringWork;
import com.squareup.a.af;
import com.squareup.a.r;
import com.squareup.a.v;
import com.umeng.analytics.MobclickAgent;
import me.melretix.opt.OptBaseActivity;
import me.melretix.opt.api.OptAgent;

import java.util.ArrayList;
import java.util.List;

public class EditActivity extends OptBaseActivity implements ColorChangeListener {

    /**
     * These values are the arguments to switchFragment and, appended to FRAGMENT_TAG, give the tag
     * strings onBackPressed uses, e.g. brush gives "COLOR_FRAGMENT2".
     */
    public static final int FRAGMENT_COLOR = 1;
    public static final int FRAGMENT_BRUSH = 2;
    public static final int FRAGMENT_PREVIEW = 3;

    public static final String FRAGMENT_TAG = "COLOR_FRAGMENT";

    private com.flyco.pageindicator.b.a_2 pageIndicator;

    private ColoringImageView coloringView;
    private ColoringItem page;
    private ColoringWork work;
    private Toolbar toolbar;
    private View undoButton;
    private View loadingLayout;
    private ViewPager viewPager;
    private int[] colors;
    private int[] allColors;
    private i drawer;
    /**
     * False makes a tap fill a region; true makes the next tap pick a color instead.
     * switchFragment and every pick reset it to false.
     */
    private boolean bottomBarShown;

    private com.afollestad.materialdialogs.g dialog;
    private Uri shareUri;

    /**
     * Receives the decoded template bitmap from the first request in initViews and passes it to
     * coloringView. The failure and placeholder callbacks are empty, so a failed load leaves the
     * view without a template and shows nothing.
     */
    private af templateTarget = new af() {
        @Override
        public void a(Bitmap bitmap, v.d from) {
            coloringView.setTplBmp(bitmap);
        }

        @Override
        public void a(Drawable errorDrawable) {

        }

        @Override
        public void b(Drawable placeHolderDrawable) {

        }
    };
    /**
     * Same as templateTarget but for the saved work bitmap, which goes to setWorkBmp.
     */
    private af workTarget = new af() {
        @Override
        public void a(Bitmap bitmap, v.d from) {
            coloringView.setWorkBmp(bitmap);
        }

        @Override
        public void a(Drawable errorDrawable) {

        }

        @Override
        public void b(Drawable placeHolderDrawable) {

        }
    };
    private EditPopup popup;
    /**
     * Read only by onCreateOptionsMenu to show or hide the idea item; it starts false.
     */
    private boolean ideVisible = false;

    private void refresh() {

    }

    /**
     * Views are looked up before the tap listener and loaders use them. A restored bundle replaces
     * the page read from the intent before anything is loaded.
     */
    private void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        a(toolbar);
        k().b(false);
        k().c(true);
        undoButton = findViewById(R.id.undoBtn);
        loadingLayout = findViewById(R.id.loadingLayout);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coloringView.undo();
            }
        });

        coloringView = (ColoringImageView) findViewById(R.id.coloringView);
        coloringView.setMaximumScale(30.f);
        coloringView.setOnViewTapListener(new uk.co.senab.photoview.e.f() {
            @Override
            public void a(View view, float x, float y) {
                try {
                    // The same tap either fills at (x, y) with the selected color or, when the bar
                    // flag is set, reads a color index at that point.
                    if (!bottomBarShown) {
                        int pos = getSelectedColor();
                        coloringView.fillColor(pos, x, y);
                    } else {
                        int colorIndex = coloringView.pickColor(x, y);
                        n fragment = i().a(R.id.bottomToolbar);
                        // The flag is cleared before the fragment is updated, so the following tap
                        // fills again. The picked index reaches the bottom bar only when it
                        // currently holds a ColorFragment.
                        setBottomBarShown(false);
                        if (fragment instanceof ColorFragment ) {
                            ColorFragment colorFragment = (ColorFragment) fragment;
                            colorFragment.setColor(colorIndex);
                            colorFragment.update();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // After recreation the saved page and work take over, and setupReColoring attaches its
        // callback only on this path.
        if (savedInstanceState != null) {
            page = (ColoringItem) savedInstanceState.getSerializable("page");
            work = (ColoringWork) savedInstanceState.getSerializable("work");
            setupReColoring();
        }

        // The view receives page and work before either bitmap request is issued, so the later
        // setTplBmp and setWorkBmp calls land on an already loaded view.
        coloringView.load(page, work);

        // Both requests skip the cache in both directions and are sized width by width, e.g. 1080
        // x 1080 on a screen 1080 pixels wide, so template and work match in size.
        v.a(this)
                .a(page.getTemplatePath())
                .a(r.NO_CACHE, r.NO_STORE)
                .b(DisplayUtil.getScreenWidth(this), DisplayUtil.getScreenWidth(this))
                .e().f()
                .a(templateTarget);

        v.a(this)
                .a(page.getWorkPath())
                .a(r.NO_CACHE, r.NO_STORE)
                .b(DisplayUtil.getScreenWidth(this), DisplayUtil.getScreenWidth(this))
                .e().f()
                .a(workTarget);
        if (shareUri != null) {
            onImageReady();
        }
    }

    /**
     * Does nothing until initDialog has built the dialog. The real image stays hidden and the
     * animated loading image runs until the load succeeds. On error both stay as they are, so the
     * loading animation keeps running.
     */
    public void showShareImage(Uri uri) {
        if (dialog != null) {
            dialog.show();
            final ImageView coreImage = (ImageView) dialog.n().findViewById(R.id.coreIv);
            final ImageView loadImage = (ImageView) dialog.n().findViewById(R.id.loadIv);
            if (coreImage != null && loadImage != null) {
                coreImage.setVisibility(View.GONE);
                loadImage.setVisibility(View.VISIBLE);
                ((AnimationDrawable) loadImage.getDrawable()).start();
                v.a(this).a(uri).a(coreImage, new com.squareup.a.e() {
                    @Override
                    public void onSuccess() {
                        coreImage.setVisibility(View.VISIBLE);
                        loadImage.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        }
    }

    /**
     * The argument must be an EditPopup or the cast throws. It is stored so onBackPressed can
     * dismiss it.
     */
    public void showPopup(PopupWindow popup) {
        this.popup = (EditPopup) popup;
        popup.showAtLocation(findViewById(R.id.main), Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void setBottomBarShown(boolean shown) {
        this.bottomBarShown = shown;
    }

    @Override
    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Starts as red until a fragment calls setSelectedColor, and every fill tap reads it.
     */
    private int selectedColor = Color.RED;

    /**
     * Returns a slice of pageSize colors. With 28 per page and 60 colors, page 0 gives indices 0
     * to 27 and page 2 gives 56 to 59, which is only 4 colors. A page number past the last one
     * yields a negative array length and throws.
     */
    public int[] getPageColors(int pageNb) {
        int startIndex = pageSize*pageNb;
        int endIndex = pageSize*(pageNb+1);
        if (endIndex >= allColors.length)
            endIndex = allColors.length;
        int[] pageColors = new int[endIndex - startIndex];
        int pos = 0;
        for (int i=startIndex; i<endIndex; i++) {
            int color = allColors[i];
            pageColors[pos] = color;
            pos++;
        }
        return pageColors;
    }

    @Override
    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void switchFragment(int fragmentNb) {
        try {
            setBottomBarShown(false);
            final aa ft = i().a();
            ft.a(FRAGMENT_TAG + fragmentNb);
            ft.a(R.anim.bottombar_in_animation, R.anim.bottombar_out_animation);
            switch (fragmentNb) {
                case FRAGMENT_COLOR:
                    ft.b(R.id.bottomToolbar, new PaletteFragment());
                    ft.j();
                    break;
                case FRAGMENT_BRUSH:
                    ft.b(R.id.bottomToolbar, new BrushFragment());
                    ft.j();
                    break;
                case FRAGMENT_PREVIEW:
                    ft.b(R.id.bottomToolbar, new ColorFragment());
                    ft.j();
                    break;
            }
        } catch (Exception e) {
        }
    }

    public void onImageReady() {

    }

    @Override
    public void onBackPressed() {
        // Each Back press closes one layer, in this order: popup, dialog, then the fragment chain.
        // Only after all of them does it leave the screen.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        } else {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                // Back is locked while the loading layout is shown
                return;
            }
            // With more than one fragment recorded, Back steps from preview to brush and from
            // brush to palette. Any other fragment saves and exits.
            if (i().f() > 1) {
                try {
                    s fm = i();
                    n f = fm.a(R.id.bottomToolbar);
                    // The instanceof checks run in order, so a fragment that is both a
                    // BaseFragment and a BrushFragment takes the first branch.
                    if ((f instanceof BaseFragment)  || (f instanceof ColorFragment)) {
                        fm.a(FRAGMENT_TAG + FRAGMENT_BRUSH, 0);
                    } else {
                        if (f instanceof BrushFragment) {
                            fm.a(FRAGMENT_TAG + FRAGMENT_COLOR, 0);
                        } else {
                            exitWork();
                        }
                    }
                } catch (Exception e) {
                }
            } else {
                exitWork();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit2);
        // The page must be read before getShareUri and initViews, because both read it.
        Intent intent = getIntent();
        if (intent != null) {
            page = (ColoringItem) intent.getSerializableExtra(IntentExtras.EXTRA_PAGE);
        }
        shareUri = IntentExtras.getShareUri(page, this);
        initViews(savedInstanceState);
        initDialog();
        // Every session starts with the preview (ColorFragment) in the bottom bar.
        switchFragment(FRAGMENT_PREVIEW);
        // Registration here is paired with unregister in onDestroy.
        OptAgent.getInstance().register(this);
        OptAgent.getInstance().start(this, null);
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_menu, menu);
        MenuItem item = menu.findItem(R.id.ideButton);
        item.setVisible(ideVisible);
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
            // The toolbar home button saves if needed and exits, the same as the last Back press.
            case android.R.id.home:
                exitWork();
                break;
            case R.id.shareButton:
                MobclickAgent.onEvent(EditActivity.this, "share_btn");
                share();
                break;
            case R.id.ideButton:
                MobclickAgent.onEvent(EditActivity.this, "ide_btn");
                startActivity(new Intent(EditActivity.this, IdeaActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // hideLoadingAnim only stops the animation, so this line is what finally hides the overlay
        // when the user returns from FilterActivity after share. It also unlocks Back.
        loadingLayout.setVisibility(View.GONE);
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // The work is taken from coloringView rather than the field, so the bundle holds the
        // current strokes. initViews reads both keys back.
        state.putSerializable("work", coloringView.getWork());
        state.putSerializable("page", page);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Builds the share dialog once. ColorDrawable(0) makes the window background fully
     * transparent, and the fixed 1000 x 1000 pixel size replaces the fill-parent values. A tap
     * anywhere on the dialog's view, the same view showShareImage searches, dismisses it.
     */
    public void initDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.ide_dialoglayout, null);
        dialog = new com.afollestad.materialdialogs.g.a_2(this)
                .a(v, false)
                .h();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        parm.width = 1000;
        parm.height = 1000;
        parm.gravity = Gravity.CENTER;
        dialog.n().setLayoutParams(parm);
        dialog.n().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * The callback is empty, so re-coloring events are received and ignored.
     */
    public void setupReColoring() {
        coloringView.setReColoringCallback(new ColoringWork.ReColoringListener() {
            @Override
            public void onReColored() {
            }
        });
    }

    /**
     * pageSize is the number of colors per palette page. pageCount and colorCount stay 0 until
     * setupPager fills them.
     */
    int pageSize = 28;
    int pageCount = 0;
    int colorCount = 0;

    /**
     * Saves first so FilterActivity reads the up-to-date work through the page. It opens 500 ms
     * after completion whether or not the save succeeded. The Handler binds to the thread that
     * runs onComplete, which therefore needs a Looper.
     */
    public void share() {
        showLoadingAnim();
        coloringView.save(new ColoringWork.CompletionListener() {
            @Override
            public void onComplete(boolean success) {
                int delay = 500;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingAnim();
                        Intent intent = new Intent(EditActivity.this, FilterActivity.class);
                        intent.putExtra(IntentExtras.EXTRA_PAGE, page);
                        EditActivity.this.startActivity(intent);
                        EditActivity.this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                    }
                }, delay);
            }
        });
    }

    public void exitWork() {
        // An unmodified work closes at once. Otherwise the overlay blocks Back until the save
        // completes and a further 500 ms pass, and the screen then finishes even if the save
        // failed.
        if (!coloringView.isModified()) {
            finish();
        } else {
            showLoadingAnim();
            coloringView.save(new ColoringWork.CompletionListener() {
                @Override
                public void onComplete(boolean success) {
                    int delay = 500;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingAnim();
                            finish();
                        }
                    }, delay);
                }
            });
        }
    }

    public void setupPager() {
        // colorCount must be set before countPages, which reads it. Each palette view gets its own
        // slice from getPageColors.
        colorCount = allColors.length;
        pageCount = countPages();

        List<View> palettes = new ArrayList<>();
        for (int i=0; i<pageCount; i++) {
            int[] pageColors = getPageColors(i);
            ColorPaletteView palette = new ColorPaletteView(this);
            palette.setColors(pageColors);
            palette.setOnColorClickListener(new ColorPaletteView.ColorClickListener() {
                @Override
                public void onColorClick(View childView, int color) {
                    // A color click only calls drawer.f with Gravity.RIGHT and does not change
                    // selectedColor.
                    drawer.f(Gravity.RIGHT);
                }
            });
            palettes.add(palette);
        }
        PageAdapter pageAdapter = new PageAdapter(palettes);

        viewPager.setAdapter(pageAdapter);
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * Rounds up: 60 colors at 28 per page give 2 full pages plus a remainder of 4, so 3 pages. 56
     * colors give 2 pages, and 0 colors give 0.
     */
    public int countPages() {
        int pager = colorCount / pageSize;
        if (colorCount % pageSize != 0) {
            pager++;
        }
        if (colorCount == 0) pager = 0;
        return pager;
    }


    /**
     * Serves prebuilt palette views. The view at each position is also the key object that the
     * other methods receive.
     */
    class PageAdapter extends u {

        private List<View> pages;

        PageAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int a(Object object) {
            // Returning POSITION_NONE for every object treats every page as changed whenever the
            // adapter is asked.
            return POSITION_NONE;
        }

        @Override
        public Object a(ViewGroup container, int position) {
            // Adds the stored view at full size and returns the same view as its key. The matching
            // removal takes it off again.
            container.addView(pages.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return pages.get(position);
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean a(View v, Object o) {
            // Since key and view are the same object, identity comparison is enough.
            return v == o;
        }

        @Override
        public int b() {
            return pages.size();
        }
    }

    public void showLoadingAnim() {
        // A visible overlay also makes onBackPressed ignore Back. The drawable is cast to
        // Animatable, so it must be an animatable image.
        loadingLayout.setVisibility(View.VISIBLE);
        if (loadingLayout.findViewById(R.id.loadingView) != null) {
            Animatable animatable = (Animatable) ((ImageView) loadingLayout.findViewById(R.id.loadingView)).getDrawable();
            animatable.start();
        }
    }

    public void hideLoadingAnim() {
        // Only stops the animation and leaves the overlay visible. onResume or finishing the
        // activity removes it.
        if (loadingLayout.findViewById(R.id.loadingView) != null) {
            Animatable animatable = (Animatable) ((ImageView) loadingLayout.findViewById(R.id.loadingView)).getDrawable();
            animatable.stop();
        }
    }
}
