// Stand-in for mojito's ActivityConfig (the Mojito image viewer is not served): what the viewer
// screen shows, handed to ImageMojitoActivity before it starts.
package net.mikaelzero.mojito.bean;

import java.util.List;
import java.util.Map;

public class ActivityConfig {
    public final List<String> originImageUrls;
    public final List<String> targetImageUrls;
    public final List<Object> viewParams;
    public final int position;
    public final int headerSize;
    public final int footerSize;
    public final boolean autoLoadTarget;
    public final Map<Object, Object> extras;

    public ActivityConfig(List<String> originImageUrls, List<String> targetImageUrls, List<Object> viewParams,
                          int position, int headerSize, int footerSize, boolean autoLoadTarget,
                          Map<Object, Object> extras) {
        this.originImageUrls = originImageUrls;
        this.targetImageUrls = targetImageUrls;
        this.viewParams = viewParams;
        this.position = position;
        this.headerSize = headerSize;
        this.footerSize = footerSize;
        this.autoLoadTarget = autoLoadTarget;
        this.extras = extras;
    }
}
