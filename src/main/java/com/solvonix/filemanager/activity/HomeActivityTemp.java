/*
 * Hosts the file browser's fragments in fragment_container, starting with MangerFileFragment on an
 * empty path and replacing it, with a back-stack entry, whenever a category or a search is chosen.
 * The category buttons are built from the string array file_categories. Back goes to the showing
 * fragment first when it implements OnBackPressedListener, and that fragment can call onBackPress
 * for the default behaviour. Menu actions store the view or sort choice through
 * SharedPreferencesUtils and then ask whichever fragment is showing to redraw.
 */
package com.solvonix.filemanager.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.solvonix.filemanager.R;
import com.solvonix.filemanager.fragments.DetailFileTypeFragment;
import com.solvonix.filemanager.fragments.MangerFileFragment;
import com.solvonix.filemanager.interfaces.OnBackPressedListener;
import com.solvonix.filemanager.utils.SharedPreferencesUtils;
import com.solvonix.filemanager.utils.TypeFile;
import com.solvonix.filemanager.view.GeneralDialogCreation;

/**
 * The file browser: a folder (MangerFileFragment) or one category (DetailFileTypeFragment), picked
 * from the row of categories; the search box searches external storage by name.
 */
public class HomeActivityTemp extends AppCompatActivity {
    /**
     * Order must follow file_categories from its second entry on, because entry 0 is the folder
     * view and name i maps to CATEGORIES[i - 1]; tapping the third name (index 2), for example,
     * opens VIDEO.
     */
    private static final TypeFile[] CATEGORIES = {TypeFile.IMAGE, TypeFile.VIDEO, TypeFile.AUDIO, TypeFile.DOCUMENT,
            TypeFile.PDF, TypeFile.ARCHIVE, TypeFile.APK, TypeFile.ENCRYPTED};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_temp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.file_manager);
        LinearLayout categories = findViewById(R.id.layout_categories);
        String[] names = getResources().getStringArray(R.array.file_categories);
        for (int i = 0; i < names.length; i++) {
            TextView category = (TextView) getLayoutInflater().inflate(R.layout.item_category, categories, false);
            category.setText(names[i]);
            // The lambda needs an effectively final value, so index fixes this button's position.
            final int index = i;
            category.setOnClickListener(v -> {
                if (index == 0) {
                    // Opens the same empty-path folder fragment as the start screen, this time
                    // with a back-stack entry.
                    goManagerFile("");
                } else {
                    showFragment(DetailFileTypeFragment.instance(CATEGORIES[index - 1]));
                }
            });
            categories.addView(category);
        }
        EditText search = findViewById(R.id.search_box);
        search.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action with non-empty text starts a search, and the text
            // goes to goManagerFile; returning false lets any other action be handled as usual.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getText().length() > 0) {
                goManagerFile(v.getText().toString());
                return true;
            }
            return false;
        });
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // already in the container, and replacing it would throw that state away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, MangerFileFragment.instance("")).commit();
        }
    }

    /**
     * Every switch goes on the back stack, so Back returns to the previous view instead of leaving
     * the activity.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** Shows a folder, or the search hits for dirPath when it is not a folder. */
    public void goManagerFile(String dirPath) {
        showFragment(MangerFileFragment.instance(dirPath));
    }

    private Fragment currentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = currentFragment();
        // A fragment implementing OnBackPressedListener takes Back over entirely and has to call
        // onBackPress itself to get the default.
        if (fragment instanceof OnBackPressedListener) {
            ((OnBackPressedListener) fragment).onBackPressed();
        } else {
            onBackPress();
        }
    }

    /** The default back: the previous screen of the browser, or leave it. */
    public void onBackPress() {
        // super.onBackPressed pops the fragment back stack when it has entries and otherwise
        // finishes the activity.
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes the activity outright and skips the fragment back stack.
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.selection_doc_menu, menu);
        // The item id comes from another module's R class; the shared menu's select-all item is
        // hidden on this screen.
        menu.findItem(com.example.selectimage.R.id.select_all).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_list || id == R.id.action_gridview) {
            // Stores true for the list and false for the grid, then redraws the showing fragment.
            SharedPreferencesUtils.setIsShowViewTypeList(this, id == R.id.action_list);
            changeTypeView();
            return true;
        } else if (id == R.id.sortby) {
            GeneralDialogCreation.showSortDialog(this, this::changeTypeSort);
            return true;
        } else if (id == R.id.dsort) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.directorysort)
                    .setSingleChoiceItems(R.array.directorysortmode, Integer.parseInt(SharedPreferencesUtils.getDSort(this)),
                            (dialog, which) -> {
                                // Saved as a string so that getDSort reads it back in the same
                                // form.
                                SharedPreferencesUtils.setDSort(this, "" + which);
                                dialog.dismiss();
                                changeTypeSort();
                            })
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the two known fragment types are redrawn; for any other fragment the choice is saved
     * but nothing changes on screen.
     */
    private void changeTypeView() {
        Fragment fragment = currentFragment();
        if (fragment instanceof MangerFileFragment) {
            ((MangerFileFragment) fragment).changeTypeView();
        } else if (fragment instanceof DetailFileTypeFragment) {
            ((DetailFileTypeFragment) fragment).changeTypeView();
        }
    }

    private void changeTypeSort() {
        Fragment fragment = currentFragment();
        if (fragment instanceof MangerFileFragment) {
            ((MangerFileFragment) fragment).changeTypeSort();
        } else if (fragment instanceof DetailFileTypeFragment) {
            ((DetailFileTypeFragment) fragment).changeTypeSort();
        }
    }
}
