/*
 * Tells a GridLayoutManager how many columns each position in the user artwork list takes. It
 * chooses between one column and the whole row, using a value it derives from the fragment's
 * adapter.
 */
package app.artwork;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dradenex.coloring.explore.UserArtworkListFragment;

public final class ArtworkSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final UserArtworkListFragment fragment;
    public final GridLayoutManager manager;

    public ArtworkSpanSizeLookup(UserArtworkListFragment userArtworkListFragment, GridLayoutManager gridLayoutManager) {
        super();
        this.fragment = userArtworkListFragment;
        this.manager = gridLayoutManager;
    }

    @Override
    public final int getSpanSize(int i) {
        Integer num;
        BaseWorkAdapter adapter = this.fragment.adapter;
        if (adapter != null) {
            adapter.getItemViewType(i);
            num = 0;
        } else {
            num = null;
        }
        // Only a num equal to 1 takes the full row of getSpanCount() columns; a null adapter
        // leaves num null, which gives one column.
        boolean fullSpan = num != null && num.intValue() == 1;
        int spanSize = fullSpan ? this.manager.getSpanCount() : 1;
        return spanSize;
    }
}
