/*
 * Click handler for an artwork item that opens an editor for the published work. Mode 0 starts the
 * coloring screen and any other mode starts the knitting screen; both pass on the coloringUid and
 * coloringWid given at construction.
 */
package app.artwork;

import android.content.Intent;
import android.view.View;

import com.dradenex.coloring.crossstitch.KnittingActivity;
import com.dradenex.coloring.editor.ColoringActivity;
import com.dradenex.coloring.library.PublishColoringWork;

public final class OpenColoringClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseWorkAdapter host;
    public final PublishColoringWork work;
    public final String coloringUid;
    public final String coloringWid;

    public OpenColoringClickListener(BaseWorkAdapter host, PublishColoringWork work, String coloringUid, String coloringWid, int mode) {
        super();
        this.mode = mode;
        this.host = host;
        this.work = work;
        this.coloringUid = coloringUid;
        this.coloringWid = coloringWid;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Only mode 0 selects ColoringActivity; every other value, negative ones included, falls
        // to the default branch.
        switch (this.mode) {
            case 0:
                BaseWorkAdapter adapter = this.host;
                Intent intent = new Intent(adapter.context, (Class<?>) ColoringActivity.class);
                PublishColoringWork publishColoringWork = this.work;
                // ColoringActivity receives the work's colorsUrl and template name unchanged,
                // under the keys colorsUrl and name.
                intent.putExtra("colorsUrl", publishColoringWork.colorsUrl);
                intent.putExtra("name", publishColoringWork.tplName);
                String uid = this.coloringUid;
                intent.putExtra("coloringUid", uid);
                String wid = this.coloringWid;
                intent.putExtra("coloringWid", wid);
                adapter.context.startActivity(intent);
                return;
            default:
                BaseWorkAdapter adapter2 = this.host;
                Intent intent2 = new Intent(adapter2.context, (Class<?>) KnittingActivity.class);
                intent2.putExtra("imgPath", "gs://" + this.work.colorsUrl);
                // The extra new is set to true only on this branch; the ColoringActivity intent
                // does not carry it.
                intent2.putExtra("new", true);
                intent2.putExtra("coloringUid", this.coloringUid);
                intent2.putExtra("coloringWid", this.coloringWid);
                adapter2.context.startActivity(intent2);
                return;
        }
    }
}
