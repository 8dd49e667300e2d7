package app.colorpicker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ads.AdBinding;
import pager.FragmentPageAdapter;

public final class ColorPagerAdapter extends FragmentPageAdapter {
    public final String widgetId;
    public final AdBinding listener;

    public ColorPagerAdapter(GridAdapter fm, String wid, AdBinding listener) {
        super(fm);

        this.widgetId = wid;
        this.listener = listener;
    }

    @Override
    public final int getCount() {
        // Two pages: position 0 becomes the basic page and 1 the main palettes.
        return 2;
    }

    @Override
    public final Fragment getItem(int position) {
        ColorPageFragment cpf = new ColorPageFragment();
        Bundle b = new Bundle();
        b.putInt("page", position);
        b.putString("wid", widgetId);
        cpf.setArguments(b);
        // The listener goes on the field rather than into the arguments bundle.
        cpf.listener = listener;
        return cpf;
    }
}
