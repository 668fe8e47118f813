// Local stand-in for the sofa browse library's RowsFragment: androidx.leanback's RowsFragment,
// which sofa's BrowseFragment stand-in shows for the selected header.
package com.sgottard.sofa;

public class RowsFragment extends androidx.leanback.app.RowsFragment {
}
