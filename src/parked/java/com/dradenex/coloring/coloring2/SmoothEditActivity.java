/*
 * Runs a coloring-page editor. onCreate loads the page's model and wraps it in a PaintingView,
 * which is added to the layout 300 ms later; initViews then restores the stored color and palette
 * page and wires a horizontal palette pager whose side buttons step between pages. Colors travel
 * as hex text in local broadcasts: the palette menu button and back press send them, and a
 * receiver registered in onResume and dropped in onPause applies each one to the painting view and
 * stores it in the "editor" preferences. A progress overlay covers the screen while the page loads
 * or saves and blocks back presses. The exit and done paths save any changes first, then either
 * finish or open the filter screen.
 */
package com.dradenex.coloring.coloring2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ac;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.dradenex.coloring.ColoringApplication;
import com.dradenex.coloring.book.R;
import com.dradenex.coloring.colorpicker.ColorPalettes;
import com.dradenex.coloring.colorpicker.ColorUtils;
import com.dradenex.coloring.colorpicker.CustomPaletteFragment;
import com.dradenex.coloring.colorpicker.PaletteAdapter;
import com.dradenex.coloring.data.IntentExtras;
import com.dradenex.coloring.home.ColorChangeListener;
import com.dradenex.coloring.home.FilterActivity;
import com.dradenex.coloring.util.ColoringItem;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.math.BigInteger;

import me.melretix.opt.OptBaseActivity;
import me.melretix.opt.api.OptAgent;

public class SmoothEditActivity extends OptBaseActivity implements ColorChangeListener {
    public static final int REQUEST_WRITE_STORAGE = 888;
    public static final String PREF_COLOR_LONG = "colorLong";
    public static final String PREF_PALETTE_PAGE = "palettePage";
    /**
     * Equals the number of primary palettes, because it counts up from zero.
     */
    public static final int PRIMARY_PAGE_END = 0 + ColorPalettes.primaryPalettes.length;
    /**
     * Index of the final entry in pagePalettes; the receiver jumps there after a color is picked
     * with the dropper.
     */
    public static final int LAST_PAGE = ColorPalettes.pagePalettes.length - 1;

    public static final String TAG = "SmoothEditActivity";
    public static final String COLOR_FRAGMENT_TAG = "COLOR_FRAGMENT";
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    public static final int TYPE_THIRD = 3;

    /**
     * Color stored before the palette menu switched the flipper, so onBackPressed can broadcast it
     * again and restore it.
     */
    private long lastColor = -3121624L;
    private int selectedColor = Color.RED;
    /**
     * Mirrors the dropper button's selected state; it is written only through setPickerOpen.
     */
    private boolean pickerOpen;

    private View progressView;
    /**
     * Holds the PaintingView built in onCreate; initViews reads it, so it must exist before
     * initViews runs.
     */
    PaintingView paintingModel;
    View pickerView;
    ViewFlipper paletteFlipper;
    ImageButton undoButton, dropperButton, paletteMenuButton;

    PaletteAdapter paletteAdapter;
    RecyclerViewPager palettePager;
    BroadcastReceiver colorReceiver;

    Button paletteLeftButton;
    Button paletteRightButton;

    private int[] paletteSwatches, paletteColors;
    private PaintingModel model;
    private ColoringItem page;
    /**
     * Set by onLoaded; onResume checks it so the overlay is hidden again only after loading has
     * finished.
     */
    private boolean loaded;
    /**
     * Set by every onPainted callback; each save path checks it together with hasChanges().
     */
    private boolean modified;

    private void initViews(Bundle savedInstanceState) {
        progressView = findViewById(R.id.progressView);
        undoButton = (ImageButton) findViewById(R.id.action_undo);
        dropperButton = (ImageButton) findViewById(R.id.action_dropper);

        // The stored color defaults to the first color of palette 5; the cast to int keeps the low
        // 32 bits, which hold the ARGB value.
        long colorLong = getPrefs().getLong(PREF_COLOR_LONG, ColorPalettes.palettes[5].colors[0]);
        paintingModel.setSelectedColor((int) colorLong);

        palettePager = (RecyclerViewPager) findViewById(R.id.viewpager);
        paletteAdapter = new PaletteAdapter(i());
        if (palettePager != null) {
            palettePager.setAdapter(paletteAdapter);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        palettePager.setLayoutManager(linearLayoutManager);
        me.everything.a.a.a.c_2.a(palettePager, 1);
        paletteLeftButton = (Button) findViewById(R.id.palette_pager_left);
        paletteRightButton = (Button) findViewById(R.id.palette_pager_right);
        paletteLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "pageLeft");
                int position = palettePager.getCurrentPosition();
                // Does nothing on the first page, so the position never goes below zero.
                if (position > 0) {
                    palettePager.g(position - 1);
                }
            }
        });

        paletteRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "pageRight");
                int position = palettePager.getCurrentPosition();
                // Stops at getPageCount() - 1; with five pages, position 4 is the last one and a
                // click there does nothing.
                if (position < paletteAdapter.getPageCount() - 1) {
                    palettePager.g(position + 1);
                }
            }
        });
        // The second argument is the page now shown; the listener resets both side buttons, stores
        // that page and resets the painting view's picker state.
        RecyclerViewPager.a_2 pageListener = new RecyclerViewPager.a_2() {
            @Override
            public void a(int position1, int position2) {
                Log.d(TAG, "palette onpage " + position2);
                int buttonSize = getResources().getDimensionPixelSize(R.dimen.color_picker_button_size);
                // The side buttons preview the neighbouring palettes
                if (position2 == 0) {
                    paletteLeftButton.setBackgroundResource(0);
                    paletteLeftButton.setEnabled(false);
                } else {
                    Drawable d = paletteAdapter.getPalette(position2 - 1).createPreviewDrawable(8, getResources(), buttonSize);
                    // setBackground exists only from API 16, so older devices fall back to
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= 16)
                        paletteLeftButton.setBackground(d);
                    else
                        paletteLeftButton.setBackgroundDrawable(d);
                    paletteLeftButton.setEnabled(true);
                }
                // Using >= also disables the right button for any position past the end; with 3
                // pages, positions 2 and higher disable it.
                if (position2 >= paletteAdapter.getPageCount() - 1) {
                    paletteRightButton.setBackgroundResource(0);
                    paletteRightButton.setEnabled(false);
                } else {
                    Drawable d = paletteAdapter.getPalette(position2 + 1).createPreviewDrawable(0, getResources(), buttonSize);
                    if (Build.VERSION.SDK_INT >= 16)
                        paletteRightButton.setBackground(d);
                    else
                        paletteRightButton.setBackgroundDrawable(d);
                    paletteRightButton.setEnabled(true);
                }

                // The page saved here is read back a few lines below on the next launch, so the
                // editor reopens the same palette.
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putInt(PREF_PALETTE_PAGE, position2);
                editor.commit();
                paintingModel.setPickerState(false, false);
            }
        };
        int position = getPrefs().getInt(PREF_PALETTE_PAGE, 0);
        palettePager.e(position);
        palettePager.a(pageListener);
        // The listener is called by hand with the restored position, so the side buttons get set
        // up even though no page change has happened yet.
        pageListener.a(0, position);

        pickerView = findViewById(R.id.pickerView);
        pickerView.setEnabled(false);
        ac.c(pickerView, 0.0F);
        // The picker view starts disabled and is shared with the painting view through its
        // pickerView field.
        paintingModel.pickerView = pickerView;
        paletteFlipper = (ViewFlipper) findViewById(R.id.palette_vp);
        paletteFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.bottombar_in_animation));
        paletteFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.bottombar_out_animation));

        paletteMenuButton = (ImageButton) findViewById(R.id.paletteMenuButton);
        paletteMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastColor must be read before the broadcast, because the receiver overwrites
                // PREF_COLOR_LONG with the color it receives.
                lastColor = getPrefs().getLong(PREF_COLOR_LONG, ColorPalettes.palettes[5].colors[0]);
                broadcastColor(CustomPaletteFragment.c());
                paletteFlipper.showNext();
            }
        });

        // Runs after the saved page is restored, so a palette that contains the stored color takes
        // over from the saved page.
        selectPaletteForColor(colorLong);
    }

    /**
     * Scans palettes in order and stops at the first match, so a color found in several palettes
     * selects the lowest index. The palette index is used directly as both the adapter page and
     * the pager position. Each int color is widened to long with sign extension before the
     * compare. If nothing matches, the pager and highlight are left as they are.
     */
    private void selectPaletteForColor(long colorLong) {
        int length = ColorPalettes.palettes.length;
        for (int pager = 0; pager < length; pager++) {
            int[] colors = ColorPalettes.palettes[pager].colors;
            for (int color : colors) {
                if (color == colorLong) {
                    paletteAdapter.getPage(pager).highlight();
                    palettePager.e(pager);
                    return;
                }
            }
        }
    }

    private void refreshState() {
    }

    private void showDoneDialog() {
        // Shown by saveAndExit when there is nothing to save; the single callback attached only
        // dismisses the dialog.
        com.afollestad.materialdialogs.g dlg = new com.afollestad.materialdialogs.g.a_2(this).e(true)
                .j(R.string.do_nothing)
                .A(R.string.close).b(new com.afollestad.materialdialogs.g.j() {
                    @Override
                    public void a(com.afollestad.materialdialogs.g dialog, com.afollestad.materialdialogs.c_2 which) {
                        dialog.dismiss();
                    }
                }).h();
        // The window animation is set before show() so that it applies when the dialog appears.
        dlg.getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        dlg.show();
    }

    void showPaletteAt(int palettePosition, boolean scroll) {
        // Without scrolling, the target page is refreshed before the pager moves to it. In both
        // cases the pager and its side buttons are then made visible.
        if (scroll) {
            palettePager.g(palettePosition);
        } else {
            paletteAdapter.getPage(palettePosition).refresh();
            palettePager.e(palettePosition);
        }
        palettePager.setVisibility(View.VISIBLE);
        paletteLeftButton.setVisibility(View.VISIBLE);
        paletteRightButton.setVisibility(View.VISIBLE);
    }

    // Colors are exchanged as hex values in a local "color:" URI broadcast
    public void broadcastColor(long colorLong) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        // Long.toHexString prints two's-complement digits, so -1 becomes sixteen f characters. The
        // receiver parses that as 2^64 - 1 with BigInteger, and longValue() turns it back into -1.
        Uri uri = Uri.fromParts("color", Long.toHexString(colorLong), null);
        intent.setData(uri);
        android.support.v4.content.g.a(this).b(intent);
    }

    public void onPaletteScrolled(int offset) {
    }

    @Override
    public void setPickerOpen(boolean open) {
        // Only records the flag; the dropper button's selected state is kept separately.
        pickerOpen = open;
    }

    @Override
    public void onColorSelected(int color) {
        // Forwarded to the painting view but not written to preferences; only colors that arrive
        // by broadcast are stored.
        selectedColor = color;
        paintingModel.setSelectedColor(selectedColor);
    }

    public void showProgress(boolean transparent) {
        progressView.setVisibility(View.VISIBLE);
        // A translucent background is used while saving over the visible drawing, and an opaque
        // white one while the page first loads.
        if (transparent) {
            progressView.setBackgroundColor(getResources().getColor(R.color.truncent));
        } else {
            progressView.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPaletteSelected(int palettePosition) {}

    public boolean isPickerOpen() {
        return pickerOpen;
    }

    public void closePicker() {
        setPickerOpen(false);
    }

    @Override
    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    public void onBackPressed() {
        // While the overlay shows, back presses are ignored, so leaving during a load or save is
        // blocked.
        if (progressView.getVisibility() == View.VISIBLE) {
            return;
        }
        // If the custom palette page is showing, back returns to the first flipper child and
        // rebroadcasts the color from before the menu opened, instead of leaving.
        if (paletteFlipper.getDisplayedChild() > 0) {
            paletteFlipper.setDisplayedChild(0);
            broadcastColor(lastColor);
        } else {
            exitEditor();
        }
    }

    public void onClickDone(View target) {
        Log.d(TAG, "done");
        // Done takes the save path that opens the filter screen rather than the one that finishes.
        saveAndExit();
    }

    public void onClickDropper(View target) {
        Log.d(TAG, "dropper");
        // Toggles the dropper and copies the new state into pickerOpen; the receiver clears the
        // button when a picked color arrives.
        boolean selected = dropperButton.isSelected();
        dropperButton.setSelected(!selected);
        setPickerOpen(dropperButton.isSelected());
    }

    public void onClickHelp(View target) {
        Log.d(TAG, "help");
    }

    public void onClickHome(View target) {
        Log.d(TAG, "home");
        exitEditor();
    }

    public void onClickRedo(View target) {
        Log.d(TAG, "redo");
        paintingModel.redo();
    }

    public void onClickUndo(View target) {
        Log.d(TAG, "undo");
        paintingModel.undo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smooth_edit);
        Intent intent = getIntent();
        if (intent != null) {
            // The intent's page takes priority and saved state is only a fallback. One of the two
            // must supply it, since loadModel is called on page directly.
            page = (ColoringItem) intent.getSerializableExtra(IntentExtras.EXTRA_PAGE);
        }
        if (savedInstanceState != null && page == null) {
            page = (ColoringItem) savedInstanceState.getSerializable("page");
        }
        model = page.loadModel(this);
        // Loading ends in onLoaded, which sets loaded, hides the overlay and may show the tip.
        // Painting marks the page as modified.
        paintingModel = new PaintingView(this, model, new PaintingListener() {

            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onLoaded() {
                loaded = true;
                hideProgress();
                showTipOnce();
            }

            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onPainted(int progress) {
                modified = true;
            }
        });
        // The view is added to its container 300 ms later, after initViews and showProgress have
        // already run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup container = (ViewGroup) findViewById(R.id.painting_container);
                container.addView(paintingModel);
            }
        }, 300);
        initViews(savedInstanceState);
        OptAgent.getInstance().register(this);
        OptAgent.getInstance().init(SmoothEditActivity.this, null);
        // The opaque overlay covers the screen until onLoaded hides it.
        showProgress(false);

        refreshState();
    }

    public void exitEditor() {
        // If there are changes, the save runs behind a translucent overlay and finish() follows
        // 300 ms after success. On failure or cancel, the overlay is hidden and the editor stays
        // open.
        if (modified || paintingModel.hasChanges()) {
            showProgress(true);
            paintingModel.save(new PaintingCallback() {
                @Override
                public void onFailed() {
                    hideProgress();
                }

                @Override
                public void onCancelled() {
                    hideProgress();
                }

                @Override
                public void onSaved(PaintingResult result) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 300);
                }
            });
        } else {
            finish();
        }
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
                exitEditor();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Changes are saved here with no callback. The receiver is unregistered and nulled, so
        // each onResume registers a fresh one and registrations stay paired.
        if (modified || paintingModel.hasChanges()) {
            paintingModel.save(null);
        }
        paintingModel.onPause();
        MobclickAgent.onPause(this);
        android.support.v4.content.g.a(this).a(colorReceiver);
        colorReceiver = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // Only the first grant result is checked; a null or empty array counts as a denial
                // and shows the toast.
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveAndExit();
                } else {
                    Toast.makeText(this, "Permission denied,Save failed!", Toast.LENGTH_SHORT).show();
                }
            }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // On a return after loading has finished, the overlay is hidden again; before that, it
        // stays until onLoaded.
        if (loaded) {
            hideProgress();
        }
        paintingModel.onResume();
        refreshState();
        colorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "BroadcastReceiver");
                // The scheme-specific part is the hex text after "color:", written by
                // broadcastColor.
                BigInteger b = new BigInteger(intent.getData().getSchemeSpecificPart(), 16);
                long c = b.longValue();
                paintingModel.setSelectedColor((int) c);
                SharedPreferences.Editor editor = getPrefs().edit();
                editor.putLong(PREF_COLOR_LONG, c);
                editor.commit();
                boolean isPicker = intent.getBooleanExtra("isPicker", false);
                // When a picked color arrives, the dropper is cleared and the current palette view
                // shows the color. The pager then jumps to LAST_PAGE without scrolling, and the
                // flipper returns to its first child.
                if (isPicker) {
                    dropperButton.setSelected(false);
                    int h = ColorUtils.convertColor((int) c);
                    paletteAdapter.getPage(palettePager.getCurrentPosition()).getPaletteView()
                            .showPickedColor(pickerView, h, c);
                    showPaletteAt(LAST_PAGE, false);

                    if (paletteFlipper.getDisplayedChild() > 0) {
                        paletteFlipper.setDisplayedChild(0);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_EDIT);
        // An IntentFilter with no data scheme matches only intents that carry no URI. Since
        // broadcastColor attaches a "color:" URI, this scheme is required to receive it.
        filter.addDataScheme("color");
        android.support.v4.content.g.a(this).a(colorReceiver, filter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate restore the page when the intent does not carry it.
        outState.putSerializable("page", page);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void saveAndExit() {
        // On success the filter screen opens 300 ms later with the same page, and the rewarded-ad
        // flag is set. This activity is not finished, so pressing back there returns to the
        // editor.
        if (modified || paintingModel.hasChanges()) {
            // The storage permission is checked here but not requested
            if (android.support.v4.b.b_2.b(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            }
            showProgress(true);
            paintingModel.save(new PaintingCallback() {
                @Override
                public void onFailed() {
                    hideProgress();
                }

                @Override
                public void onCancelled() {
                    hideProgress();
                }

                @Override
                public void onSaved(PaintingResult result) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(SmoothEditActivity.this, FilterActivity.class);
                            intent.putExtra(IntentExtras.EXTRA_PAGE, page);
                            startActivity(intent);
                            ColoringApplication.getInstance().setNeedShowRewardedAd(true);
                            hideProgress();
                        }
                    }, 300);
                }
            });
        } else {
            showDoneDialog();
        }
    }

    public SharedPreferences getPrefs() {
        // Holds the stored color and palette page in a private file named "editor".
        return getSharedPreferences("editor", Activity.MODE_PRIVATE);
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    public void showTipOnce() {
        // SHOW_TIP stays false until the tip is tapped, so the tip appears on every load until it
        // is dismissed once.
        boolean showTip = ColoringApplication.getInstance().getBooleanPref("SHOW_TIP", false);
        if (!showTip) {
            final ImageView tapTipView = (ImageView) findViewById(R.id.tap_tip);
            final View tipView = findViewById(R.id.tip_view);
            tipView.setVisibility(View.VISIBLE);
            // The tip fades in over 300 ms while the tap_tip drawable animates; that drawable must
            // implement Animatable or the cast throws.
            ObjectAnimator animator = ObjectAnimator.ofFloat(tipView, "alpha", 0.f, 1.f);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.start();
            ((Animatable) tapTipView.getDrawable()).start();
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColoringApplication.getInstance().setBooleanPref("SHOW_TIP", true);
                    ((Animatable) tapTipView.getDrawable()).stop();
                    tipView.setVisibility(View.GONE);
                }
            });
        }
    }
}
