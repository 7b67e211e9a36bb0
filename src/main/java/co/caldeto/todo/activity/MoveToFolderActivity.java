/*
 * Lets the user pick a destination folder by browsing the folder tree and returns the chosen
 * folder's rowId as the activity result. folderStack holds the path from the root to the folder
 * shown, and currentFolder is its last entry, or null at the root. Tapping a folder pushes it, and
 * the up control or Back pops it, closing the screen once the stack is empty. loadFolders queries
 * the non-deleted children of currentFolder and lays them out as a wrapping grid of TableRows
 * sized from screenWidth and itemWidth, and creating a folder through EditDialog reloads the
 * current level.
 */
package co.caldeto.todo.activity;

import co.caldeto.todo.R;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import settings.AppSettings;

import app.cache.NodeDao;

import app.data.dao.Note;

import query.FolderQuery;

import strings.StringLookup;

import callback.BackgroundTask;

import app.util.AppUtils;

import dialogs.EditDialog;

import model.AccentColor;
import model.ThemeMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MoveToFolderActivity extends BaseActivity {

    boolean dataLoaded;

    /**
     * -1 means no start folder was passed, so browsing begins at the root.
     */
    long startFolderId = -1;

    ViewGroup upContainer;
    ImageView upIcon;
    TextView folderTitle;

    View newFolderButton;
    TableLayout folderTable;

    View confirmButton;
    View cancelButton;

    Note currentFolder;
    /**
     * Raw list of Note folders from the root downward; its last element is currentFolder.
     */
    List folderStack;

    LayoutInflater inflater;
    /**
     * Row being filled by loadFolders; null before the first item of each load.
     */
    TableRow currentRow;

    /**
     * This and the typeface initializer run when the activity object is constructed, before
     * onCreate.
     */
    AccentColor accentColor = AppSettings.getCustomAccent() != null ? AppSettings.getCustomAccent() : AppSettings.getDefaultAccent();
    Typeface typeface = AppSettings.getTypeface();

    int screenWidth;
    /**
     * Width in pixels given to each folder cell, computed in onCreate.
     */
    int itemWidth;

    int iconSizePx;

    /**
     * Inflates one folder cell, styles it and appends it to row; tapping the cell opens that
     * folder.
     */
    private void addFolderItem(final Note folder, TableRow row) {
        View view = inflater.inflate(R.layout.folder_item, null);

        ImageView icon = view.findViewById(R.id.folderIcon);
        TextView title = view.findViewById(R.id.folderName);

        if (typeface != null) {
            title.setTypeface(typeface);
        }

        title.setText(folder.title);
        icon.getDrawable().mutate();

        // In the black theme the icons use a fixed color; in every other theme they take the
        // accent color.
        if (ThemeMode.BLACK.value().equals(AppSettings.getSettings().theme)) {
            icon.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.folderIconBlack), PorterDuff.Mode.SRC_ATOP);
        } else {
            icon.getDrawable().setColorFilter(accentColor.getColor(), PorterDuff.Mode.SRC_ATOP);
        }

        row.addView(view);

        view.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // Opening a folder pushes it onto folderStack and reloads the grid with
                        // its children.
                        currentFolder = folder;
                        folderStack.add(folder);

                        loadFolders(folder);
                        upContainer.setEnabled(true);

                        if (folder != null) {
                            folderTitle.setText(folder.title);
                        } else {
                            folderTitle.setText(R.string.rootFolder);
                        }
                    }
                }
        );

        // Set after addView, because the view was inflated without a parent and only gets layout
        // params when the row adds it.
        view.getLayoutParams().width = itemWidth;
    }

    /**
     * Appends an empty row to the table and makes it currentRow for the items that follow.
     */
    private void addRow() {
        currentRow = new TableRow(this);
        currentRow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        currentRow.setOrientation(LinearLayout.VERTICAL);
        folderTable.addView(currentRow);
    }

    /**
     * At the root the stack is empty and the screen closes without a result set here. Otherwise
     * the top entry is popped and the new top becomes current: [A, B] showing B becomes [A]
     * showing A, and [A] becomes empty, showing the root.
     */
    private void navigateUp() {
        if (folderStack.isEmpty()) {
            closeActivity();
        } else {
            folderStack.remove(folderStack.size() - 1);

            if (!folderStack.isEmpty()) {
                currentFolder = (Note) folderStack.get(folderStack.size() - 1);
            } else {
                currentFolder = null;
            }

            loadFolders(currentFolder);

            if (currentFolder != null) {
                folderTitle.setText(currentFolder.title);
            } else {
                folderTitle.setText(R.string.rootFolder);
            }
        }
    }

    /**
     * Opens EditDialog with the current folder's rowId as parent, or null at the root; its
     * callback reloads the current level so the new folder appears.
     */
    private void showNewFolderDialog() {
        runSafely(new BackgroundTask() {
            public void run() {
                Long parentId = null;

                if (currentFolder != null) {
                    parentId = currentFolder.rowId;
                }

                new EditDialog(parentId, new Runnable() {
                    public void run() {
                        loadFolders(currentFolder);
                    }
                }, MoveToFolderActivity.this).show();
            }
        });
    }

    /**
     * Rebuilds the grid from scratch for the children of folder and returns the queried
     * collection, so onCreate can check for an empty root.
     */
    private Collection loadFolders(Note folder) {
        currentRow = null;

        // Each row's children are removed before the rows themselves are taken off the table.
        for (int i = 0; i < folderTable.getChildCount(); i++) {
            ((ViewGroup) folderTable.getChildAt(i)).removeAllViews();
        }

        folderTable.removeAllViews();

        Collection folders = queryFolders(folder);

        Iterator itr = folders.iterator();

        // Fill rows left to right and start a new row when the next item no longer fits
        while (itr.hasNext()) {
            Note item = (Note) itr.next();

            if (currentRow == null) {
                addRow();
                addFolderItem(item, currentRow);
            } else {
                // measure(0, 0) passes unspecified size specs, which gives the row's natural width
                // with its current cells.
                currentRow.measure(0, 0);

                // With screenWidth 1080 and itemWidth 216, a row of four cells measures 864, and
                // 864 + 216 = 1080 still fits a fifth; with five cells, 1080 + 216 is too wide, so
                // a new row starts.
                if (currentRow.getMeasuredWidth() + itemWidth <= screenWidth) {
                    addFolderItem(item, currentRow);
                } else {
                    addRow();
                    addFolderItem(item, currentRow);
                }
            }
        }

        return folders;
    }

    /**
     * Asks NodeDao for non-deleted folders, sorted by title, whose parent is the given folder; a
     * null parent selects the top-level folders that have no parent.
     */
    private Collection queryFolders(Note parent) {
        FolderQuery query = new FolderQuery();
        query.deleted = Boolean.FALSE;
        query.sortByTitle = true;

        if (parent == null) {
            query.parentIsNull = true;
        } else {
            query.parentId = parent.rowId;
        }

        return NodeDao.getInstance().query(query);
    }

    @Override
    void initViews() {
        upContainer = findViewById(R.id.up);
        // The up icon is taken as the first child of the up container.
        upIcon = (ImageView) upContainer.getChildAt(0);

        newFolderButton = findViewById(R.id.newFolder);
        folderTitle = findViewById(R.id.title);

        folderTable = findViewById(R.id.folderTable);

        confirmButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);

        rootView = findViewById(R.id.container);
    }

    @Override
    public void onBackPressed() {
        // Back moves one level up and only closes the activity from the root.
        navigateUp();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Reads the new display width and rebuilds the grid so rows wrap to it; itemWidth keeps
        // the value computed in onCreate.
        screenWidth = AppUtils.getDisplayMetrics().widthPixels;

        loadFolders(currentFolder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.move_to_folder);

        initViews();
        inflater = getLayoutInflater();

        // When a start folder id is passed, folderStack is filled with that folder's ancestors
        // from NodeDao and its last entry becomes currentFolder; otherwise browsing starts at the
        // root with an empty stack.
        startFolderId = getIntent().getLongExtra(StringLookup.get(-22679696503713L), -1);
        if (startFolderId != -1) {
            folderStack = NodeDao.getInstance().getAncestors(startFolderId);

            if (!folderStack.isEmpty()) {
                currentFolder = (Note) folderStack.get(folderStack.size() - 1);
            }
        } else {
            folderStack = new ArrayList();
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthPx = metrics.widthPixels;
        this.screenWidth = widthPx;

        // The cell base size is 70 dp converted to pixels.
        iconSizePx = (int) AppUtils.dpToPx(70, this);

        // Spread the width left over after the whole items evenly across one row
        double div = (double) widthPx / iconSizePx;
        int perRow = (int) div;
        // Example: a 1080 px width and 70 dp = 210 px give div 5.14 and perRow 5. The 30 px left
        // over is split five ways, so itemWidth is 216 and 5 × 216 = 1080.
        itemWidth = (int) (iconSizePx + (iconSizePx * (div - perRow)) / perRow);

        if (currentFolder != null) {
            folderTitle.setText(currentFolder.title);
        }

        // currentFolder and itemWidth must both be set before this first load.
        Collection folders = loadFolders(currentFolder);

        // An empty root means no folders exist yet, so after a 360 ms delay the user is asked
        // whether to create one.
        if (currentFolder == null && folders.isEmpty()) {
            folderTitle.postDelayed(
                    new Runnable() {
                        public void run() {
                            AppUtils.showConfirmDialog(
                                    R.string.noFolders,
                                    R.string.createFolder,
                                    new BackgroundTask() {
                                        public void run() {
                                            MoveToFolderActivity.this.showNewFolderDialog();
                                        }
                                    },
                                    MoveToFolderActivity.this
                            );
                        }
                    },
                    360
            );
        }

        if (!dataLoaded) {
            finishSetup();
        }

        confirmButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View view) {
                        runSafely(new BackgroundTask() {
                            public void run() {
                                Intent intent = new Intent();

                                if (currentFolder != null) {
                                    // At the root no folder id extra is added, so the caller
                                    // receives RESULT_OK without it.
                                    intent.putExtra(StringLookup.get(-12977365382049L), currentFolder.rowId);
                                }

                                setResult(RESULT_OK, intent);
                                MoveToFolderActivity.this.closeActivity();
                            }
                        });
                    }
                }
        );

        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        // Cancel closes without setting a result here.
                        MoveToFolderActivity.this.closeActivity();
                    }
                }
        );

        upContainer.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        navigateUp();
                    }
                }
        );

        newFolderButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        showNewFolderDialog();
                    }
                }
        );
    }
}
