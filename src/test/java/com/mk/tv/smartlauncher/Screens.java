package com.mk.tv.smartlauncher;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the launcher's screens the way a viewer sees them: titles, rows and tiles.
 */
public final class Screens {

    private Screens() {
    }

    public static CommonNavigator navigator(Activity activity) {
        return (CommonNavigator) ((MagicIndicator) activity.findViewById(R.id.magic_indicator1)).getChildAt(0);
    }

    public static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; navigator(activity).getPagerTitleView(i) != null; i++) {
            titles.add(((TextView) navigator(activity).getPagerTitleView(i)).getText().toString());
        }
        return titles;
    }

    public static TextView title(Activity activity, int index) {
        return (TextView) navigator(activity).getPagerTitleView(index);
    }

    /**
     * The row list of the page fragment with this name, or null while it is not added.
     */
    public static RecyclerView page(FragmentActivity activity, String name) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(name);
        return fragment == null ? null : (RecyclerView) fragment.getView();
    }

    /**
     * The row of a page whose title text is given, or null when it is not laid out.
     */
    public static View row(RecyclerView page, String title) {
        for (int i = 0; i < page.getChildCount(); i++) {
            TextView rowTitle = page.getChildAt(i).findViewById(R.id.tv_row_title);
            if (rowTitle != null && title.contentEquals(rowTitle.getText())) {
                return page.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The first row of a page made with this layout id (such as the gallery's grid), or null.
     */
    public static View rowWith(RecyclerView page, int id) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).findViewById(id) != null) {
                return page.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The tiles of a row (its horizontal grid's children).
     */
    public static List<View> tiles(View row) {
        ViewGroup grid = row.findViewById(R.id.horizontal_grid_view_row);
        if (grid == null) {
            grid = row.findViewById(R.id.horizontal_grid_view_hot_poster);
        }
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tiles.add(grid.getChildAt(i));
        }
        return tiles;
    }
}
