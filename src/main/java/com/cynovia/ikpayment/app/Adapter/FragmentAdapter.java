/*
 * Supplies a pager's pages from a list of fragments, in the order addFragment added them. getItem
 * and getCount both read that list, so the page count is always the list size.
 */
package com.cynovia.ikpayment.app.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over the fragments added to it, one page each in the order added.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList = new ArrayList<>();

    public FragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // position must lie between 0 and getCount() - 1; any other value makes List.get throw
        // IndexOutOfBoundsException.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
