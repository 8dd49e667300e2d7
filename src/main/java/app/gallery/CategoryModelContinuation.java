/*
 * Holds the suspension state for CategoryViewModel.unlockedGroupIds: resuming stores the delivered
 * result and re-enters that method with this same object, which carries model, cachedModel and
 * label.
 */
package app.gallery;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import com.dradenex.coloring.crossstitch.ui.gallery.CategoryViewModel;

public final class CategoryModelContinuation extends ContinuationImpl {
    public CategoryViewModel cachedModel;
    public int label;
    public Object result;
    public final CategoryViewModel model;

    public CategoryModelContinuation(CategoryViewModel model, Continuation completion) {
        super(completion);
        this.model = model;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // OR with Integer.MIN_VALUE sets only the sign bit, so the lower bits of label pass
        // through unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.model.unlockedGroupIds(this);
    }
}
