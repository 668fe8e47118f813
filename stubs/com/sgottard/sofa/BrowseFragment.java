// Local stand-in for the sofa browse library's BrowseFragment, handing on to androidx.leanback:
// each row of the caller's adapter is a ListRow whose adapter holds a fragment; its header shows
// in the headers column and, when selected, that fragment fills the main area. The item click
// and selection listeners set here reach the rows fragments inside.
package com.sgottard.sofa;

import android.app.Fragment;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.PageRow;

public class BrowseFragment extends androidx.leanback.app.BrowseFragment {
    private final ArrayObjectAdapter headerRows = new ArrayObjectAdapter(new ListRowPresenter());
    private ObjectAdapter rows;
    private OnItemViewClickedListener clickedListener;
    private OnItemViewSelectedListener selectedListener;

    private final ObjectAdapter.DataObserver rowsObserver = new ObjectAdapter.DataObserver() {
        @Override
        public void onChanged() {
            updateHeaderRows();
        }
    };

    /** A header whose page is the fragment held in the caller's row. */
    private static class FragmentRow extends PageRow {
        final Fragment fragment;

        FragmentRow(ListRow row) {
            super(row.getHeaderItem());
            fragment = (Fragment) row.getAdapter().get(0);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FragmentRow && ((FragmentRow) o).fragment == fragment;
        }

        @Override
        public int hashCode() {
            return fragment.hashCode();
        }
    }

    public BrowseFragment() {
        getMainFragmentRegistry().registerFragment(FragmentRow.class, new FragmentFactory() {
            @Override
            public Fragment createFragment(Object row) {
                Fragment fragment = ((FragmentRow) row).fragment;
                passListeners(fragment);
                return fragment;
            }
        });
    }

    @Override
    public void setAdapter(ObjectAdapter adapter) {
        if (rows != null)
            rows.unregisterObserver(rowsObserver);
        rows = adapter;
        rows.registerObserver(rowsObserver);
        updateHeaderRows();
        super.setAdapter(headerRows);
    }

    private void updateHeaderRows() {
        headerRows.clear();
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            if (row instanceof ListRow && ((ListRow) row).getAdapter().size() > 0
                    && ((ListRow) row).getAdapter().get(0) instanceof Fragment) {
                headerRows.add(new FragmentRow((ListRow) row));
            }
        }
    }

    @Override
    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        super.setOnItemViewClickedListener(listener);
        clickedListener = listener;
        passListenersToRows();
    }

    @Override
    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        super.setOnItemViewSelectedListener(listener);
        selectedListener = listener;
        passListenersToRows();
    }

    private void passListenersToRows() {
        for (int i = 0; i < headerRows.size(); i++) {
            passListeners(((FragmentRow) headerRows.get(i)).fragment);
        }
    }

    /** A rows fragment takes a click listener only before its views exist. */
    private void passListeners(Fragment fragment) {
        if (fragment instanceof androidx.leanback.app.RowsFragment) {
            androidx.leanback.app.RowsFragment rowsFragment = (androidx.leanback.app.RowsFragment) fragment;
            if (rowsFragment.getView() == null)
                rowsFragment.setOnItemViewClickedListener(clickedListener);
            rowsFragment.setOnItemViewSelectedListener(selectedListener);
        }
    }
}
