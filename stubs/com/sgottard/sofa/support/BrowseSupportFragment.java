// Local stand-in for the sofa browse library's support BrowseSupportFragment: androidx.leanback's
// BrowseSupportFragment.
package com.sgottard.sofa.support;

public class BrowseSupportFragment extends androidx.leanback.app.BrowseSupportFragment {
}
