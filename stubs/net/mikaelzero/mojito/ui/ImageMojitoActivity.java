// Stand-in for mojito's ImageMojitoActivity (the Mojito image viewer is not served): shows the
// configured images full screen on black, starting at the configured one; a tap shows the next,
// back closes. No zoom and no opening animation.
package net.mikaelzero.mojito.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import net.mikaelzero.mojito.bean.ActivityConfig;

import java.util.HashMap;

public class ImageMojitoActivity extends Activity {
    /** Per position, whether its opening animation has been shown. */
    public static final HashMap<Integer, Boolean> hasShowedAnimMap = new HashMap<>();
    /** What to show; set before the activity starts. */
    public static ActivityConfig config;

    private ImageView imageView;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        if (config == null || config.originImageUrls == null || config.originImageUrls.isEmpty()) {
            finish();
            return;
        }
        position = Math.max(0, Math.min(config.position, config.originImageUrls.size() - 1));
        show();
        imageView.setOnClickListener(v -> {
            position = (position + 1) % config.originImageUrls.size();
            show();
        });
    }

    private void show() {
        String url = config.originImageUrls.get(position);
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        imageView.setImageBitmap(bitmap);
        hasShowedAnimMap.put(position, true);
    }
}
