/*
 * RecyclerView holder whose item view is the AdBinding's root, keeping the binding for access to
 * its views.
 */
package app.gallery;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.AdBinding;

public final class NativeAdViewHolder extends RecyclerView.ViewHolder {
    public final AdBinding binding;

    public NativeAdViewHolder(AdBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
