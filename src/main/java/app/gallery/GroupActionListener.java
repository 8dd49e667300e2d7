/*
 * Callback receiving a parent view, an anchor view and the Group acted on.
 */
package app.gallery;

import android.view.View;

import com.dradenex.coloring.crossstitch.model.Group;

public interface GroupActionListener {
    void onGroupAction(View parent, View anchor, Group group);
}
