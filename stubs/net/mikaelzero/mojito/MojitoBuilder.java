// Stand-in for mojito's MojitoBuilder (the Mojito image viewer is not served): what a viewer start
// sets before the viewer opens.
package net.mikaelzero.mojito;

import java.util.List;

public class MojitoBuilder {
    /** The images to show, in order. */
    public List<String> images;
    /** Where each image sits on screen, for the opening animation; this stand-in keeps none. */
    public List<Object> viewParams;
    /** The image shown first. */
    public int position;
    /** Whether the full image loads on its own. */
    public boolean autoLoad;
}
