/*
 * Builds one page of colour swatches. It reads the page index and widget id from the arguments,
 * fills a RecyclerView adapter from a fixed palette and hands the same list to a PageListener.
 * Page 0 shows a new custom item followed by the basic palette; every other page shows the main
 * palette.
 */
package app.colorpicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.DiffCallback;

import com.dradenex.coloring.R;

import app.coloring.prefs.AdBinding;
import kotlin.Pair;
import support.PageListener;

import java.util.ArrayList;
import java.util.List;

public class ColorPageFragment extends Fragment {
    public Pair<?, ?> listener;
    public RecyclerView list;
    public UserPicturesObserver adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.page, container, false);

        Bundle args = getArguments();
        // getArguments returns null if none were set, which would throw here;
        // ColorPagerAdapter.getItem always sets both keys.
        final int page = args.getInt("page");
        final String wid = args.getString("wid");

        AdBinding.initialize(wid);

        list = (RecyclerView) root.findViewById(R.id.list);
        list.setHasFixedSize(true);

        adapter = new UserPicturesObserver(new DiffCallback<>(11));
        list.setAdapter(adapter);

        List<ColorItem> items;
        if(page==0) {
            items = new ArrayList<>();
            // A fresh custom item is built on every view creation, and its constructor registers
            // it again in ColorItem.colorItems.
            items.add(ColorItem.createCustom());
            // List.of rejects null elements and returns an immutable list, so the page 0 list is a
            // mutable ArrayList while the other page's list cannot be changed.
            items.addAll(List.of(ColorPalettes.basicPalette));
        } else {
            items = List.of(ColorPalettes.mainPalette);
        }

        adapter.submit(items);
        // The listener gets the same list instance the adapter was given, so positions in one
        // match the other.
        adapter.listener = new PageListener(this, page, items);

        return root;
    }
}
