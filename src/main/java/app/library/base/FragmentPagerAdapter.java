/*
 * Holds the pages in two parallel lists, fragments and titles, which addFragment always fills
 * together, so index i of one matches index i of the other. A page added without a title has a
 * null title. The activity constructor uses its support fragment manager; the fragment constructor
 * uses the child manager, for pages nested in a fragment. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, pages off screen are held short of resumed.
 */
package app.library.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter over a list of fragments with optional page titles; only the shown page is
 * resumed.
 */
public class FragmentPagerAdapter<F extends Fragment> extends androidx.fragment.app.FragmentPagerAdapter {

    private final List<F> fragments = new ArrayList<>();
    private final List<CharSequence> titles = new ArrayList<>();

    public FragmentPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public FragmentPagerAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(F fragment) {
        addFragment(fragment, null);
    }

    public void addFragment(F fragment, CharSequence title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /** The position of the first page of that class, or -1. */
    public int getFragmentIndex(Class<? extends Fragment> clazz) {
        // Compares exact classes, so a subclass of clazz does not match; with two pages of the
        // same class, the lower index is returned.
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i).getClass() == clazz) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public F getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
