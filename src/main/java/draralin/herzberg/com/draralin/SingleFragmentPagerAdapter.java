/*
 * Feeds a ViewPager exactly one page, the fragment given to the constructor, and reports it as
 * changed on every data refresh.
 */
package draralin.herzberg.com.draralin;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

class SingleFragmentPagerAdapter extends FragmentStatePagerAdapter
{
    private Fragment fragment;

    SingleFragmentPagerAdapter(FragmentManager fm, Fragment fragment)
    {
        super(fm);
        this.fragment = fragment;


    }

    @Override
    public Fragment getItem(int position)
    {
        // getCount is 1, so the pager asks only for position 0.
        if (position != 0) {
            return null;
        }
        return fragment;
    }

    @Override
    public int getCount()
    {
        return 1; // the number of pages
    }

    @Override
    public int getItemPosition(@NonNull Object object)
    {
        // POSITION_NONE makes notifyDataSetChanged remove and re-add the page instead of keeping
        // it.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }
}
