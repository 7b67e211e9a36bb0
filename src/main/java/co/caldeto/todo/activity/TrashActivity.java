/*
 * Browses deleted folders and tasks, one folder level at a time, and lets the user restore,
 * permanently delete or purge them. currentFolderId and folderStack together hold the navigation
 * position. reloadItems reads currentFolderId, so pushFolder and navigateUp update it before
 * reloading. Each reload lists folders first, then tasks sorted by a custom comparator, and hands
 * them to a TaskListAdapter that receives this activity. The public methods let that adapter or
 * other callers open a folder, show the selection-mode controls, set the count text and choose
 * which action buttons appear. Back and taps on the list container go through one handler.
 */
package co.caldeto.todo.activity;

import co.caldeto.todo.R;

import app.tasks.list.TaskListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.NodeDao;

import app.cache.PostDao;

import app.cache.TaskStore;

import callback.BackgroundTask;

import app.data.dao.Note;

import app.data.dao.NoteBase;

import app.data.dao.RecordDao;

import query.FolderQuery;

import query.TaskQuery;

import model.ActionType;

import strings.StringLookup;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class TrashActivity extends BaseActivity {

    RecyclerView recyclerView;
    TextView titleView;
    TextView countView;
    TaskListAdapter adapter;
    View emptyView;
    View listContainer;
    View restoreButton;
    View deleteButton;
    View selectionBar;
    View emptyTrashButton;
    // -700000 stands for the trash root
    Long currentFolderId = -700000L;
    /**
     * Holds the Note folders opened so far, with the current folder last; an empty stack means the
     * view is at the trash root. It is a raw list, so navigateUp casts its elements back to Note.
     */
    List folderStack;
    /**
     * Counts reloadItems calls over the activity's life and is never reset; it decides whether the
     * adapter is rebuilt or updated.
     */
    int reloadCount;

    @Override
    void initViews() {
        emptyView = findViewById(R.id.empty_view);
        listContainer = findViewById(R.id.list_container);
        titleView = findViewById(R.id.title_view);
        emptyTrashButton = findViewById(R.id.empty_trash_button);
        countView = findViewById(R.id.count_view);
        restoreButton = findViewById(R.id.restore_button);
        deleteButton = findViewById(R.id.delete_button);
        selectionBar = findViewById(R.id.selection_bar);
        recyclerView = findViewById(R.id.recycler_view);
        rootView = findViewById(R.id.root_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trash);
        initViews();
        setupToolbar();

        folderStack = new ArrayList();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // This first call builds the adapter, which the button listeners below rely on being
        // non-null.
        reloadItems();

        // A tap on the list area is handled exactly like a back press.
        listContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        emptyTrashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purge and adapter clearing happen only after the user confirms; the list is
                // emptied directly rather than reloaded.
                AppUtils.showConfirmDialog(R.string.empty_trash_confirmation, R.string.confirm,
                        new BackgroundTask() {
                            @Override
                            public void run() {
                                TaskStore.getInstance().purgeTasks();
                                adapter.clearItems();
                                AppUtils.showToast(R.string.trash_emptied);
                            }
                        },TrashActivity.this);
            }
        });
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runSafely(new BackgroundTask() {
                    @Override
                    public void run() {
                        adapter.restoreSelected();
                    }
                });
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runSafely(new BackgroundTask() {
                    @Override
                    public void run() {
                        adapter.deleteSelectedForGood();
                    }
                });
            }
        });
    }

    /**
     * Selection mode is checked first, so back only leaves selection mode before it leaves a
     * folder. At the root the activity closes with RESULT_OK even when nothing changed.
     */
    private void handleBackPress() {
        if (adapter.isSelectionMode()) {
            adapter.clearSelection();
        } else if (folderStack.isEmpty()) {
            setResult(RESULT_OK); closeActivity();
        } else {
            navigateUp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request code 7000000 reloads the list; any other result leaves
        // it unchanged.
        if (requestCode == 7000000 && resultCode == RESULT_OK) {
            reloadItems();
        }
    }

    @Override
    public void onBackPressed() { handleBackPress(); }

    private void reloadItems() {
        reloadCount++;
        // A TreeSet keeps one item per comparator-equal key, so tasks matching in archive state,
        // color and start date are told apart by id.
        Collection tasks = new TreeSet(new Comparator() {
            @Override
            public int compare(Object l, Object r) {
                 return MainActivity.orById(compareTasks((NoteBase)l,(NoteBase)r), l, r);
            }

            // Archived items last, then by color descending, then by date descending
            private int compareTasks(NoteBase l, NoteBase r) {
                // The archived test runs before color, so an archived item sorts after every
                // non-archived one whatever its color.
                if (l.isArchived() && !r.isArchived()) return 1;
                if (!l.isArchived() && r.isArchived()) return -1;
                // A missing color counts as 0. Example: l has color 5 and r has none, so order is
                // 0 - 5 = -5 and l comes first.
                int colorL = (l.getColor() != null) ? l.getColor() : 0;
                int colorR = (r.getColor() != null) ? r.getColor() : 0;
                int order = colorR - colorL;
                // Comparing r to l puts the later start date first.
                return (order != 0) ? order : r.getStartDate().compareTo(l.getStartDate());
            }
        });
        FolderQuery folderQuery = new FolderQuery();
        folderQuery.deleted = true;
        folderQuery.sortByTitle = true;
        // At the root, only deleted folders with no parent are listed; inside a folder, its
        // deleted children are listed, sorted by title.
        if (currentFolderId.equals(-700000L)) { folderQuery.parentIsNull = true; }
        else folderQuery.parentId = currentFolderId;
        Collection folders = NodeDao.getInstance().query(folderQuery);
        TaskQuery query = new TaskQuery();
        // The TreeSet re-sorts whatever this query returns, so the modified-date order does not
        // survive into the list.
        query.orderByModifiedDesc = true;
        query.removed = true;
        query.ownerId = currentFolderId;
        query.rootOnly = true;
        Collection<String> projection = new ArrayList<>();
        projection.add(RecordDao.Properties.id.columnName);
        projection.add(RecordDao.Properties.completed.columnName);
        projection.add(RecordDao.Properties.priority.columnName);
        projection.add(RecordDao.Properties.modifiedDate.columnName);
        query.selectedColumns = projection;
        tasks.addAll(PostDao.getInstance().query(query));

        // Folders always come before tasks in the combined list.
        Collection items = new ArrayList();
        items.addAll(folders);
        items.addAll(tasks);
        // The adapter is rebuilt on the first load and on every fourth reload
        if (reloadCount == 1 || reloadCount % 4 == 0 || adapter == null) {
            // Example: reloads 1, 4 and 8 build a new adapter, while reloads 2, 3, 5, 6 and 7
            // reuse the existing one through setFolderId and setItems.
            adapter = new TaskListAdapter(items,currentFolderId,this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setFolderId(currentFolderId);
            adapter.setItems(items);
        }
    }

    private void navigateUp() {
        // Precondition: the stack is not empty, which handleBackPress checks before calling this.
        // The method pops the current folder, then makes the new top current, or the root if none
        // is left.
        folderStack.remove(folderStack.size() - 1);
        if (folderStack.isEmpty()) {
            currentFolderId = -700000L;
            titleView.setText(getString(R.string.trash));
            emptyView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.INVISIBLE);
        } else {
            Note folder = (Note)folderStack.get(folderStack.size() - 1);
            currentFolderId = folder.rowId;
            titleView.setText(folder.title);
        }
        reloadItems();
    }

    /**
     * The folder becomes current before the reload so that the queries use its id; it is pushed
     * without any check for duplicates.
     */
    public void pushFolder(Note folder) {
        currentFolderId = folder.rowId;
        titleView.setText(folder.title);
        folderStack.add(folder);
        emptyView.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
        reloadItems();
    }

    /**
     * Both buttons are hidden first, so an empty collection leaves both hidden, and repeated
     * actions have no further effect.
     */
    public void updateActionVisibility(Collection<ActionType> actions) {
        restoreButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        for (ActionType action : actions) {
            if (action == ActionType.RESTORE) restoreButton.setVisibility(View.VISIBLE);
            else if (action == ActionType.DELETE) deleteButton.setVisibility(View.VISIBLE);
        }
    }

    public void setCountText(int count) {
        // The count is followed by a looked-up string.
        countView.setText(count + StringLookup.get(-13299487929249L));
    }

    /**
     * Restores the title and empty-trash button. It then sets the empty view and list container
     * the same way pushFolder and navigateUp do, depending on whether the stack is empty.
     */
    public void endSelection() {
        countView.setVisibility(View.GONE);
        restoreButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        selectionBar.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        emptyTrashButton.setVisibility(View.VISIBLE);
        if (folderStack.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.INVISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Selection always shows the list container and hides the empty view, even at the root.
     */
    public void beginSelection() {
        countView.setVisibility(View.VISIBLE);
        selectionBar.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        emptyTrashButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        listContainer.setVisibility(View.VISIBLE);
    }
}
