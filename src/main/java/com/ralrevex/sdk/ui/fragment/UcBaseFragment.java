package com.ralrevex.sdk.ui.fragment;

/**
 * Base of the user centre's pages.
 */
public class UcBaseFragment extends BaseFragment {

    /**
     * Refreshes the page's data.
     */
    public void setData() {
    }
}
