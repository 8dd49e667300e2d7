/*
 * Supplies exactly two colour pages to a ViewPager. Each page is a fresh ColorPageFragment whose
 * arguments carry its position and the widget id, and all pages share one listener pair. Only the
 * visible fragment is moved to the resumed state.
 */
package app.colorpicker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import kotlin.Pair;

public final class ColorPagerAdapter extends FragmentPagerAdapter {
    public final String widgetId;
    public final Pair<?, ?> listener;

    public ColorPagerAdapter(FragmentManager fm, String wid, Pair<?, ?> listener) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        this.widgetId = wid;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // Must match the cases in ColorPageFragment, where position 0 is the basic page and 1 the
        // main page.
        return 2;
    }

    @Override
    public final Fragment getItem(int position) {
        ColorPageFragment cpf = new ColorPageFragment();
        Bundle b = new Bundle();
        b.putInt("page", position);
        b.putString("wid", widgetId);
        cpf.setArguments(b);
        // Set as a field rather than in the Bundle, so a fragment recreated by the framework gets
        // its arguments back but not this listener.
        cpf.listener = listener;
        return cpf;
    }
}
