/*
 * Supplies a ViewPager with fragments and titles taken from lists passed in by the caller, matched
 * by index. instantiateItem writes the fragment that FragmentPagerAdapter really uses back into
 * the list, and getItemPosition keeps every page in place on data changes.
 */
package com.belvonia.guriqbalsingh.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private ArrayList<String> mFragmentTitleList;
    private ArrayList<String> mFragmentTagList;
    private FragmentManager mFragmentManager;
    private Fragment mFragmentAtPos0;

    public ViewPagerAdapter(FragmentManager manager, ArrayList<Fragment> fragmentlist, ArrayList<String> titlelist, ArrayList<String> taglist) {
        super(manager);
        mFragmentTagList = taglist;
        mFragmentList = fragmentlist;
        mFragmentTitleList = titlelist;
        mFragmentManager = manager;
    }

    @Override
    public Fragment getItem(int index) {
        // Called by FragmentPagerAdapter only when the manager holds no fragment for this position
        // yet.
        return mFragmentList.get(index);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A recreated activity's pages are the fragments that the fragment manager kept, so the
        // list takes those in place of the new ones it was given.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Keeps getItem and the list pointing at the fragment that is actually shown, so outside
        // code reading mFragmentList reaches the live page.
        mFragmentList.set(position, fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are never removed or moved on notifyDataSetChanged, so swapping list entries does
        // not replace shown fragments.
        return POSITION_UNCHANGED;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must be at least as long as the fragment list, or a page title lookup
        // throws.
        return mFragmentTitleList.get(position);
    }
}
