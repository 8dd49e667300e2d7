/*
 * Passes every edit in the watched text field to the preview's board drawable as its player name;
 * only onTextChanged acts, and the other two callbacks are empty.
 */
package app.media;

import android.text.Editable;
import android.text.TextWatcher;

import app.board.PatternBoardDrawable;
import com.dradenex.coloring.crossstitch.activity.PreviewActivity;

public final class PreviewTextWatcher implements TextWatcher {
    public final PreviewActivity activity;

    public PreviewTextWatcher(PreviewActivity previewActivity) {
        this.activity = previewActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // When the drawable is absent the edit is dropped; String.valueOf turns a null sequence
        // into the text "null" instead of throwing.
        PatternBoardDrawable videoController = this.activity.getVideoController();
        if (videoController != null) {
            videoController.setPlayerName(String.valueOf(charSequence));
        }
    }
}
