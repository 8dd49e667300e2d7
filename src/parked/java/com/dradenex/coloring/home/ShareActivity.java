/*
 * Shows a preview of a finished coloring picture received through the launching intent and lets
 * the user save it to a public location or share it. initViews reads the item and wires the save
 * and share buttons. Save first checks the write-storage permission: it either saves at once or
 * requests permissions and finishes in onRequestPermissionsResult. A successful save sets the
 * application's rewarded-ad flag, then shows either a one-time review prompt or a success toast. A
 * loading overlay shown and hidden by showLoading and hideLoading also blocks the back key while
 * visible.
 */
package com.dradenex.coloring.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dradenex.coloring.ColoringApplication;
import com.dradenex.coloring.data.IntentExtras;
import com.dradenex.coloring.util.AppLauncher;
import com.dradenex.coloring.util.ColoringItem;
import com.dradenex.coloring.util.DisplayUtil;
import com.dradenex.coloring.work.ColoringWork;
import com.dradenex.coloring.work.WorkFileUtils;
import com.facebook.ads.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import me.melretix.opt.OptBaseActivity;
import me.melretix.opt.api.OptAgent;

import java.io.File;

public class ShareActivity extends OptBaseActivity {

    private ProgressBar progressBar;
    private ImageView previewImage;
    private Toolbar toolbar;
    /**
     * Set once in initViews from the intent extra and read by every save and share path, so the
     * activity needs this extra: without it initViews fails at the preview load.
     */
    private ColoringItem shareInfo;
    private View cancelButton;
    private View saveView;
    private View shareView;
    /**
     * Its visibility is what onBackPressed checks, so it doubles as the lock on leaving the
     * screen.
     */
    private View loadingLayout;
    private View loadingView;
    private View progressLayout;

    public static final String REFRESH_ACTION = "com.picsmoon.coloring.REFRESH_SHARE_PNG_ACTION";
    private static final String[] PUBLISH_PERMISSIONS =
            new String[]{"publish_actions"};

    /**
     * onRequestPermissionsResult matches this code to resume the save. Any other code is passed on
     * to the superclass.
     */
    public static final int PERMISSION_REQUEST_CODE = 888;

    private void refresh() {

    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        k().c(true);
        k().d(true);
        k().e(com.dradenex.coloring.book.R.string.shareaty_title);
        shareInfo = (ColoringItem) getIntent().getSerializableExtra(IntentExtras.COLORING_ITEM);
        loadingLayout = (View) findViewById(com.dradenex.coloring.book.R.id.loadingLayout);
        loadingView = (View) findViewById(com.dradenex.coloring.book.R.id.loadingView);
        progressLayout = (View) findViewById(com.dradenex.coloring.book.R.id.progressLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        cancelButton = findViewById(com.dradenex.coloring.book.R.id.btn_cancel);
        previewImage = (ImageView) findViewById(com.dradenex.coloring.book.R.id.preview);
        // Leaves a 36 dp margin on each side. For example, if space is 108 px on a 1080 px wide
        // screen, imgsize = 1080 - 2 * 108 = 864.
        int space = DisplayUtil.dpToPx(this, 36.0F);
        int imgsize = (int) (DisplayUtil.getScreenWidth(this) - space * 2);
        // Square minimum size so the layout reserves room for the preview before the asynchronous
        // image load finishes.
        previewImage.setMinimumWidth(imgsize);
        previewImage.setMinimumHeight(imgsize);
        saveView = findViewById(com.dradenex.coloring.book.R.id.save_view);
        shareView = findViewById(com.dradenex.coloring.book.R.id.share_View);
        saveView.setVisibility(View.VISIBLE);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the write permission is checked here, but both read and write are
                // requested. If write is already granted the save runs immediately.
                if (ActivityCompat.checkSelfPermission(ShareActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    // The answer arrives later in onRequestPermissionsResult, which calls
                    // saveLocal only if the grant succeeded.
                    ActivityCompat.requestPermissions(ShareActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                } else {
                    saveLocal();
                }
            }
        });
        shareView.setVisibility(View.VISIBLE);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing uses the image path directly, with no permission check and without
                // setting the rewarded-ad flag, unlike the toolbar share action.
                DisplayUtil.shareImage(ShareActivity.this, new File(shareInfo.getImagePath()));
            }
        });

        // NO_CACHE and NO_STORE stop Picasso from reading or filling its memory cache, so a
        // picture re-saved at the same path is reloaded rather than shown from an older bitmap.
        // The request is sized to the imgsize square.
        Picasso.with(this).load(shareInfo.getPreviewPath()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).b(imgsize, imgsize).e().f().into(previewImage);
    }

    private void showCommentDialog() {
        // Not cancelable, so only its two buttons close it.
        final AlertDialog dialog = new AlertDialog.Builder(this).b();
        dialog.setCancelable(false);
        dialog.show();
        // The layout is placed on the dialog window after show(), and the buttons are then looked
        // up in that window.
        dialog.getWindow().setContentView(com.dradenex.coloring.book.R.layout.layout_app_comment);
        dialog.getWindow().findViewById(com.dradenex.coloring.book.R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(com.dradenex.coloring.book.R.id.commentButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLauncher.openAppMarket(ShareActivity.this, getPackageName());
                // Only the comment button sets this flag. Cancel leaves it unset, so the prompt
                // appears again on the next successful save.
                ColoringApplication.getInstance().setShowComment(true);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
    /**
     * Copies the finished image to the save path and registers it with the media scanner. If any
     * step throws, the remaining steps are skipped and a failure message is shown.
     */
    public void saveLocal() {
        try {
            MobclickAgent.onEvent(ShareActivity.this, "save_local");
            // The copy happens before the scan so the media scanner indexes the new file. The
            // reward flag and the dialog or toast are reached only if the copy and scan calls did
            // not throw.
            String newPath = ColoringWork.getSavePath(shareInfo);
            WorkFileUtils.copyFile(newPath, new File(shareInfo.getImagePath()));
            MediaScannerConnection.scanFile(this, new String[]{newPath}, null, null);
            ColoringApplication.getInstance().setNeedShowRewardedAd(true);
            // The review prompt replaces the success toast until the user has chosen to comment
            // once.
            if (!ColoringApplication.getInstance().isShowComment()) {
                showCommentDialog();
            } else {
                Toast.makeText(ShareActivity.this, com.dradenex.coloring.book.R.string.save_success, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(ShareActivity.this, "Save failed!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the loading overlay is visible the back key is ignored entirely. After
        // hideLoading, normal back handling returns.
        if (loadingLayout.getVisibility() != View.VISIBLE) {
            super.onBackPressed();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dradenex.coloring.book.R.layout.activity_share);
        initViews();
        // The agent is attached here and detached in onDestroy, so every attach is paired with a
        // detach over the activity's lifetime.
        OptAgent.getInstance().attach(this);
        OptAgent.getInstance().start(this, null);
        refresh();
    }

    @Override
    public void onDestroy() {
        OptAgent.getInstance().detach(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case com.dradenex.coloring.book.R.id.shareButton:
                MobclickAgent.onEvent(ShareActivity.this, "share_btn");
                DisplayUtil.shareImage(this, new File(shareInfo.getImagePath()));
                // Unlike the on-screen share button, the toolbar share also sets the rewarded-ad
                // flag.
                ColoringApplication.getInstance().setNeedShowRewardedAd(true);
                break;
        }
        // Both handled items still fall through to the superclass, and its return value is what
        // the caller gets.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE because it
            // is first in the requested array. A null or empty result, as from an interrupted
            // request, counts as a denial.
            if (grantResults != null && grantResults.length > 0 && grantResults[0] ==
                    PackageManager.PERMISSION_GRANTED) {
                saveLocal();
            } else {
                Toast.makeText(this, "Permission denied,Save failed!", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // refresh runs in both onCreate and onResume, so it runs twice when the activity first
        // starts.
        refresh();
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        // The progress layout starts hidden. The delayed task below swaps it in for the spinner.
        progressLayout.setVisibility(View.GONE);
        // After 10 seconds, swap the loading indicator for the progress layout
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingView.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        }, 10000);
    }


    public void hideLoading() {
        // Hiding loadingLayout re-enables the back key through onBackPressed.
        progressLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }
}
