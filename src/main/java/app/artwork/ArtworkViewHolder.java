/*
 * Holds the views of one artwork list item, found once by id, plus a small circular progress
 * drawable of its own. Building a holder also sets the adapter's shared liked and unliked icons to
 * a 24dp square.
 */
package app.artwork;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import app.util.DensityUtils;

import com.dradenex.coloring.R;

public final class ArtworkViewHolder extends RecyclerView.ViewHolder {
    public final ImageView badgeImage;
    public final ViewGroup container;
    public final TextView countText;
    public final CircularProgressDrawable progressDrawable;
    public final TextView subtitleText;
    public final ImageView thumbnailImage;
    public final TextView titleText;

    public ArtworkViewHolder(BaseWorkAdapter adapter, View view) {
        super(view);
        this.thumbnailImage = (ImageView) view.findViewById(R.id.image);
        this.badgeImage = (ImageView) view.findViewById(R.id.videoBadge);
        this.titleText = (TextView) view.findViewById(R.id.title);
        this.subtitleText = (TextView) view.findViewById(R.id.authorName);
        this.countText = (TextView) view.findViewById(R.id.countText);
        this.container = (ViewGroup) view.findViewById(R.id.container);
        CircularProgressDrawable progress = new CircularProgressDrawable(adapter.context);
        progress.setColorSchemeColors(-7829368);
        progress.setStrokeWidth(DensityUtils.dpToPx(2));
        // The radius is half of dpToPx(16), so with the 2dp stroke the ring fits inside the 24dp
        // bounds set on the next line.
        progress.setCenterRadius(DensityUtils.dpToPx(16) / 2);
        progress.setBounds(0, 0, DensityUtils.dpToPx(24), DensityUtils.dpToPx(24));
        this.progressDrawable = progress;
        // Either icon may be null and is then skipped; each holder built sets the same bounds
        // again on the same adapter-owned drawables.
        if (adapter.unlikedIcon != null) {
            adapter.unlikedIcon.setBounds(0, 0, DensityUtils.dpToPx(24), DensityUtils.dpToPx(24));
        }
        if (adapter.likedIcon != null) {
            adapter.likedIcon.setBounds(0, 0, DensityUtils.dpToPx(24), DensityUtils.dpToPx(24));
        }
    }
}
