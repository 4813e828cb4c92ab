/*
 * Base support-library Fragment that holds one optional FragmentListener through a getter and
 * setter; nothing shown here ever calls the listener.
 */
package com.cynovia.ikpayment.app.Fragment;

import android.support.v4.app.Fragment;

public class ParentFragment extends Fragment {

    private FragmentListener fragmentListener;

    public interface FragmentListener {
        void onListere();
    }

    public FragmentListener getFragmentListener() {
        return fragmentListener;
    }

    public void setFragmentListener(FragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }
}
