/*
 * Serves a fixed list of fragments and optional tab titles to a pager, one page per fragment.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * <p>desc  : Fragment分页 适配器
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final String[] titles;

    /**
     * The raw List is stored as List<Fragment>, so every element must be a Fragment or a
     * ClassCastException appears when getItem reads it.
     */
    public TabPagerAdapter(FragmentManager fm, List fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or past the end falls back to the first fragment; an empty list throws
        // here.
        return position < fragments.size() ? fragments.get(position) : fragments.get(0);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A non-empty titles array needs an entry for every page, because the index is not
        // range-checked. A null or empty array gives no titles.
        if (titles != null && titles.length > 0) {
            return titles[position];
        } else {
            return null;
        }
    }
}
