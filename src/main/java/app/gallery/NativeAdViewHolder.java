package app.gallery;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenex.coloring.crossstitch.ui.view.MyNativeAdView;

import app.binding.AdBinding;

public final class NativeAdViewHolder extends RecyclerView.ViewHolder {
    public final AdBinding binding;

    public NativeAdViewHolder(AdBinding binding) {
        // binding.root must be a MyNativeAdView; it becomes this holder's itemView.
        super((MyNativeAdView) binding.root);
        this.binding = binding;
    }
}
