/*
 * Supplies the pages of a view pager: PrimaryMediaFragment, ArchiveFragment and
 * SecondaryMediaFragment for positions 0, 1 and 2, with page titles and the page count taken from
 * the titles array.
 */
package roid.spikesroid.roku_tv_remote;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.fragment.app.Fragment;

public class MediaPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    @SuppressLint("SupportAnnotationUsage") String titles[];
    private final Context context;

    public MediaPagerAdapter(Context context, androidx.fragment.app.FragmentManager fm, String titles[]) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page is built with its position, position + 1 and a fixed title string; any
        // position other than 0, 1 or 2 gives null.
        switch (position) {
            case 0:
                return PrimaryMediaFragment.newInstance(position, position+1, "Fragment_1");
            case 1:
                return ArchiveFragment.newInstance(position, position+1, "Fragment_2");
            case 2:
                return SecondaryMediaFragment.newInstance(position, position+1, "Fragment_3");
            default:
                return null;
        }
    }
    @Override
    public int getCount() {
        // The count comes from titles, not from the three cases in getItem.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titles[position];
    }

}
