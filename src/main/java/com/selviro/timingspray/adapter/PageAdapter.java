/*
 * Feeds a fixed list of fragments and their tab titles to a ViewPager through
 * FragmentStatePagerAdapter. The page count and the pages come from the fragment list, and the
 * titles come from a copy of the title list.
 */
package com.selviro.timingspray.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments ;
    private List<String> title;

    public PageAdapter(FragmentManager fm, List<String> title,List<Fragment> list) {
        super(fm);
        this.fragments = list;
        // The titles are copied, so later changes to the caller's list leave the tabs as they are;
        // the fragment list is kept by reference.
        this.title = new ArrayList<>();
        this.title.addAll(title);
    }



    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // The default answer is POSITION_UNCHANGED, so notifyDataSetChanged does not replace pages
        // that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position beyond the title list falls back to the base class, which returns null.
        if(title == null || title.size() <= position ){
            return super.getPageTitle(position);
        }

        return title.get(position);
    }
}
