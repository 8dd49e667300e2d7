package app.gallery;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.holder.MultiHolder;

public final class ContainerViewHolder extends RecyclerView.ViewHolder {
    public final MultiHolder binding;

    public ContainerViewHolder(MultiHolder binding) {
        // binding.first must be a LinearLayout; it becomes this holder's itemView.
        super((LinearLayout) binding.first);
        this.binding = binding;
    }
}
