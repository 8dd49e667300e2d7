package app.artwork;

import com.dradenex.coloring.explore.UserArtworkListFragment;

/**
 * Holds the user artwork fragment for the two callback interfaces it implements.
 */
public final class FragmentCallbacks implements d2.i_2, v7.m_2 {
    public final UserArtworkListFragment fragment;

    public FragmentCallbacks(UserArtworkListFragment userArtworkListFragment) {
        this.fragment = userArtworkListFragment;
    }
}
