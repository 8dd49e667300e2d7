package app.gallery;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.holder.MultiHolder;

public final class ContainerViewHolder extends RecyclerView.ViewHolder {
    public final MultiHolder binding;

    public ContainerViewHolder(MultiHolder binding) {
        // binding.arg1 must be a LinearLayout; it becomes this holder's itemView.
        super((LinearLayout) binding.arg1);
        this.binding = binding;
    }
}
