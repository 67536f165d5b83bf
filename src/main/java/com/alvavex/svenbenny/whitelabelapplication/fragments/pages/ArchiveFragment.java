/*
 * Lists archived products in a multiple-choice list and starts a contextual action mode with a
 * delete action as soon as the view exists. Delete gathers the checked products and hands them to
 * an ArchiveDialogFragment. Any end of the action mode pops the back stack. A reflective handle to
 * the support Fragment's child fragment manager field, looked up once per class load, is set to
 * null on each detach. Image loading pauses while the list is flung.
 */
package com.alvavex.svenbenny.whitelabelapplication.fragments.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.alvavex.svenbenny.mibkit.utils.MibLogger;
import com.alvavex.svenbenny.whitelabelapplication.ProductInfo;
import com.alvavex.svenbenny.whitelabelapplication.ProductStore;
import com.alvavex.svenbenny.whitelabelapplication.adapters.ArchiveAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import texas.fish.game2013.R;

public class ArchiveFragment extends Fragment implements AdapterView.OnItemClickListener {

    public static final String TAG = ArchiveFragment.class.getSimpleName();

    /**
     * Null when the lookup failed, in which case onDetach() skips the reset.
     */
    private final static Field childFragmentManagerField;

    /**
     * Set in onCreateView; the action mode callback reads it to find the checked rows.
     */
    AbsListView listView;
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.delete_contextual_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed on prepare.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:
                    // Scans every position from 0 to count minus 1. A position missing from
                    // checkedItemPositions reads as false. For example, with count 4 and positions
                    // 1 and 3 checked, two products are collected.
                    int count = listView.getCount();
                    SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
                    ArrayList<ProductInfo> booksToDelete = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        if (checkedItemPositions.get(i)) {
                            ProductInfo item1 = (ProductInfo) listView.getItemAtPosition(i);
                            booksToDelete.add(item1);
                        }
                    }

                    // With nothing checked, no dialog opens and the action mode stays open.
                    if (!booksToDelete.isEmpty()) {
                        ArchiveDialogFragment dialogFragment = ArchiveDialogFragment.newInstance(R.string.archive_dialog_title, R.string.archive_dialog_message, booksToDelete);
                        dialogFragment.show(getSupportFragmentManager(), null);
                        mode.finish();  // Action picked, so close the CAB
                    }
                    break;
                default:
                    break;
            }
            // Returns true for every item, so the action mode consumes all its clicks.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // This runs however the mode ends, including the finish() after a delete, so leaving
            // the action mode also leaves this screen.
            getSupportFragmentManager().popBackStack();
        }
    };


    // Reflective access to the support library's child fragment manager field
    static {
        // Stays null if the lookup fails, so childFragmentManagerField is null and onDetach skips
        // the reset.
        Field field = null;
        try {
            // The field is looked up by name on the support Fragment class, and setAccessible lets
            // the later set() bypass Java access checks.
            field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            MibLogger.logException(TAG, "Error getting mChildFragmentManager field", e);
        }
        childFragmentManagerField = field;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout parameters of the XML root are not applied; the
        // caller attaches the returned view.
        View headerView = inflater.inflate(R.layout.archive_list_view, null);
        listView = (AbsListView) headerView.findViewById(R.id.archive_list);
        ArchiveAdapter adapter;
        ProductStore store = ProductStore.getInstance();
        List<ProductInfo> products = new ArrayList<>(store.getArchivedProducts());
        adapter = new ArchiveAdapter(getActivity(), 0, products);
        // Multiple-choice mode makes each click toggle a row's checked state, which the delete
        // action reads.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // With pauseOnScroll false and pauseOnFling true, images keep loading while the list is
        // dragged and pause only during a fling.
        PauseOnScrollListener pauseListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        listView.setOnScrollListener(pauseListener);
        return headerView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Starts the contextual mode on every view creation, so the delete bar shows without a
        // long press.
        listView.startActionMode(actionModeCallback);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.getCheckedItemPositions();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        if (childFragmentManagerField != null) {
            // Catches any Exception from set(), such as IllegalAccessException, logs it and lets
            // the detach complete.
            try {
                // Clear the child fragment manager once detached
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                MibLogger.logException(TAG, "Error setting mChildFragmentManager field", e);
            }
        }
    }
}
