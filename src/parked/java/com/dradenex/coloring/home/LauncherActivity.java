/*
 * Splash screen that runs start-up work on a background task and then opens HomeActivity. The task
 * loads the bundled idea list into the application object and passes the first coloring page's
 * path and a size based on the screen to an image request. It then pads the total time out to at
 * least 1.5 seconds. onPostExecute starts HomeActivity and finishes this activity with a fade.
 */
package com.dradenex.coloring.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.dradenex.coloring.ColoringApplication;
import com.dradenex.coloring.book.R;
import com.dradenex.coloring.data.IntentExtras;
import com.dradenex.coloring.util.Category;
import com.dradenex.coloring.util.DisplayUtil;
import com.dradenex.coloring.util.IdeaImgItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.a.v;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LauncherActivity extends Activity {
    private void loadContent() {
        // The AsyncTask uses raw types: doInBackground forwards to loadInBackground, and its
        // String result reaches onPostExecute as an Object that is cast back.
        AsyncTask task = new AsyncTask() {
            protected String loadInBackground(Object[] objs) {
                long start = System.currentTimeMillis();
                // A missing asset or bad JSON is swallowed, which leaves the application's idea
                // list unset; start-up continues either way.
                try {
                    String json = DisplayUtil.readString(getAssets().open("idealist.json"));
                    Gson gson = new Gson();
                    List<IdeaImgItem> ideas = gson.fromJson(json, new TypeToken<List<IdeaImgItem>>(){}.getType());
                    ColoringApplication.getInstance().setIdeaImgItems(ideas);
                } catch (Exception e) {
                }

                // The size is 90% of the screen width with a 946:1150 width-to-height ratio. A
                // 1080 px screen gives 972 px wide and 972*1150/946 = 1181 px high, using integer
                // division.
                int measuredWidth = (int)(DisplayUtil.getScreenWidth(LauncherActivity.this) * 0.9);
                int measuredHeight = measuredWidth * 1150 /946;
                String filePath = Category.getImagePath(IntentExtras.PAGES[0]);
                v.a(LauncherActivity.this).a(filePath).b(measuredWidth, measuredHeight).e().f().a(Bitmap.Config.RGB_565).j();
                long end = System.currentTimeMillis();
                long timeUsed = end - start;
                // Enforces a minimum splash time: if the work took 400 ms, the thread sleeps
                // another 1100 ms. Work that takes longer than 1500 ms adds no wait.
                if (timeUsed < 1500) {
                    try {
                        Thread.sleep(1500 - timeUsed);
                    } catch (InterruptedException e) {
                        loadContent();
                    }
                }
                return "";
            }

            // Runs on the UI thread through onPostExecute. Calling finish after startActivity
            // takes the splash off the back stack.
            protected void openHome(String category) {
                super.onPostExecute(category);
                Intent intent = new Intent(LauncherActivity.this, HomeActivity.class);

                startActivity(intent);
                LauncherActivity.this.finish();
            }

            @Override
            protected Object doInBackground(Object[] objs) {
                return loadInBackground(objs);
            }

            @Override
            protected void onPostExecute(Object category) {
                openHome((String)category);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        };
        // On API 11 and later the task goes to the shared thread pool, so it does not queue behind
        // other tasks on the serial default executor. Older versions use plain execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        loadContent();
    }

    @Override
    public void onDestroy() {
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
