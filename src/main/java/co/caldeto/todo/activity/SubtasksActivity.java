/*
 * Shows the open (not completed) subtasks of one parent task, whose id comes from the intent,
 * sorted by the comparator that MainActivity builds for the saved ListMode. The toolbar has two
 * states: header plus add button, or the selection count plus action buttons, switched by
 * beginSelection and endSelection. The list adapter receives this activity. updateActionButtons
 * fits the action buttons to the screen width, and setCount fills in the count. refreshList
 * rebuilds the adapter from the database whenever the list may have changed, and leaving returns
 * the parent id with RESULT_OK.
 */
package co.caldeto.todo.activity;

import co.caldeto.todo.R;
import app.tasks.list.TaskListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import model.ActionType;
import model.ListMode;

import app.data.dao.RecordDao;
import app.data.dao.Task;

import query.TaskQuery;

import app.cache.PostDao;

import app.util.AppUtils;
import strings.StringLookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

public class SubtasksActivity extends BaseActivity {

    RecyclerView subtaskList;
    TextView headerText;
    TextView countText;
    View removeButton;
    View editButton;
    View dueDateButton;
    View completeButton;
    View reopenButton;
    View starButton;
    long taskId;
    TaskQuery subtaskQuery;
    View addButton;
    /**
     * Null until the first updateActionButtons call, then cached for the activity's lifetime.
     */
    Integer maxVisibleItems;
    ListMode sortOrder;
    Comparator<Task> sortComparator;
    TaskListAdapter subtaskAdapter;
    View doneButton;

    // Number of action buttons that fit next to the selection count
    private void computeMaxItems() {
        // The usable width is divided by one button width, and the int cast truncates. For
        // example, 1080 px minus 2×48 px padding minus a 150 px count is 834, and 834 / 144 =
        // 5.79, so the result is 5. The count's width at the moment of the first call is the one
        // that is used.
        this.maxVisibleItems = (int) ((AppUtils.getDisplayMetrics().widthPixels - (getResources().getDimension(R.dimen.toolbar_padding) * 2.0f) - this.countText.getWidth()) / getResources().getDimension(R.dimen.action_button_width));
    }

    @Override
    void initViews() {
        this.doneButton = findViewById(R.id.done_button);
        this.headerText = findViewById(R.id.header_text);
        this.countText = findViewById(R.id.count_text);
        this.addButton = findViewById(R.id.add_button);
        this.starButton = findViewById(R.id.star_button);
        this.reopenButton = findViewById(R.id.reopen_button);
        this.completeButton = findViewById(R.id.complete_button);
        this.dueDateButton = findViewById(R.id.due_date_button);
        this.editButton = findViewById(R.id.edit_button);
        this.removeButton = findViewById(R.id.remove_button);
        this.subtaskList = findViewById(R.id.subtask_list);
        this.rootView = findViewById(R.id.container);
    }

    public void beginSelection() {
        this.headerText.setVisibility(View.GONE);
        this.addButton.setVisibility(View.GONE);
        this.doneButton.setVisibility(View.VISIBLE);
        this.countText.setVisibility(View.VISIBLE);
    }

    public void finishWithResult() {
        // While items are selected, back or done only clears the selection, so a second press is
        // needed to leave.
        if (this.subtaskAdapter.isSelectionMode()) {
            this.subtaskAdapter.clearSelection();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(StringLookup.get(-12496329044897L), this.taskId);
        setResult(RESULT_OK, intent);
        closeActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent intent) {
        super.onActivityResult(requestCode, result, intent);
        // 7000000 is the request code used when adding a subtask; a successful result reloads the
        // list. For 32110000, the returned colour name is set on the selected items.
        if (requestCode == 7000000 && result == RESULT_OK) {
            refreshList();
        }
        if (requestCode == 32110000 && result == RESULT_OK) {
            this.subtaskAdapter.setSelectedColor(intent.getStringExtra(StringLookup.get(-12479149175713L)));
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_subtasks);
        initViews();
        // -1 when the intent carries no id. It becomes the parent filter for the subtask query and
        // the id returned to the caller.
        this.taskId = getIntent().getLongExtra(StringLookup.get(-12406134731681L), -1);
        this.subtaskQuery = new TaskQuery();
        this.subtaskQuery.parentId = this.taskId;
        this.subtaskQuery.completed = false;
        ListMode found = AppUtils.findByValue(ListMode.values(), PreferenceManager.getDefaultSharedPreferences(this)
                .getString(StringLookup.get(-12431904535457L), ListMode.DEFAULT.value()));
        // A stored value that matches no ListMode falls back to DEFAULT, so sortOrder is never
        // null after this.
        this.sortOrder = found;
        if (found == null) {
            this.sortOrder = ListMode.DEFAULT;
        }
        this.sortComparator = MainActivity.comparatorFor(this.sortOrder, this.subtaskQuery);
        TaskQuery parentQuery = new TaskQuery();
        parentQuery.id = this.taskId;
        ArrayList columns = new ArrayList();
        // Only id, title and ownerId are loaded for the parent, since the header and the add
        // button use nothing else.
        parentQuery.selectedColumns = columns;
        columns.add(RecordDao.Properties.id.columnName);
        parentQuery.selectedColumns.add(RecordDao.Properties.title.columnName);
        parentQuery.selectedColumns.add(RecordDao.Properties.ownerId.columnName);
        // The first result is taken as the parent. If no task has this id, next() throws
        // NoSuchElementException.
        final Task task = PostDao.getInstance().query(parentQuery).iterator().next();
        this.headerText.setText(String.format(StringLookup.get(-12444789437345L), getString(R.string.subtasks_header), task.title));
        this.subtaskList.setLayoutManager(new LinearLayoutManager(this));
        refreshList();
        applyTheme();
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubtasksActivity.this.finishWithResult();
            }
        });
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new task gets this parent's id, and the false flag is passed under its own
                // key. Code 7000000 ties the result to the reload in onActivityResult.
                Intent intent = new Intent(SubtasksActivity.this, TaskActivity.class);
                intent.putExtra(StringLookup.get(-22022566507425L), SubtasksActivity.this.taskId);
                // The parent's folder id is forwarded only when it is set.
                if (task.ownerId != null) {
                    intent.putExtra(StringLookup.get(-22048336311201L), task.ownerId);
                }
                intent.putExtra(StringLookup.get(-22069811147681L), false);
                SubtasksActivity.this.startActivityForResult(intent, 7000000);
            }
        });
        this.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubtasksActivity.this.subtaskAdapter.deleteSelected();
            }
        });
        this.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubtasksActivity.this.subtaskAdapter.openAttachments();
            }
        });
        this.dueDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubtasksActivity.this.subtaskAdapter.chooseDueDate();
            }
        });
        this.completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is reloaded after the change, and the new adapter also drops the
                // current selection.
                SubtasksActivity.this.subtaskAdapter.bumpSelectedToTop();
                SubtasksActivity.this.refreshList();
            }
        });
        this.reopenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubtasksActivity.this.subtaskAdapter.restoreSelected();
                SubtasksActivity.this.refreshList();
            }
        });
        this.starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubtasksActivity.this.subtaskAdapter.chooseColor();
            }
        });
    }

    /**
     * The count and all six action buttons are hidden, and the header and add button come back.
     */
    public void endSelection() {
        this.countText.setVisibility(View.GONE);
        this.removeButton.setVisibility(View.GONE);
        this.editButton.setVisibility(View.GONE);
        this.dueDateButton.setVisibility(View.GONE);
        this.completeButton.setVisibility(View.GONE);
        this.reopenButton.setVisibility(View.GONE);
        this.starButton.setVisibility(View.GONE);
        this.headerText.setVisibility(View.VISIBLE);
        this.addButton.setVisibility(View.VISIBLE);
    }

    public void refreshList() {
        // The comparator tells distinct tasks apart by id, so the TreeSet keeps each of them. A
        // new adapter is built each time, replacing any selection state held by the old one.
        TreeSet treeSet = new TreeSet(this.sortComparator);
        // Each query result is inserted into the sorted set, so the adapter receives the tasks
        // already ordered by sortComparator.
        treeSet.addAll(PostDao.getInstance().query(this.subtaskQuery));
        this.subtaskAdapter = new TaskListAdapter(treeSet, this);
        this.subtaskList.setAdapter(this.subtaskAdapter);
    }

    public ListMode getSortOrder() {
        return this.sortOrder;
    }

    public void updateActionButtons(Collection<ActionType> collection) {
        if (this.maxVisibleItems == null) {
            computeMaxItems();
        }
        // Drop the least important actions until they fit
        if (collection.size() + 1 > this.maxVisibleItems.intValue()) {
            collection.remove(ActionType.EDIT);
        }
        if (collection.size() + 1 > this.maxVisibleItems.intValue()) {
            collection.remove(ActionType.DUE_DATE);
        }
        if (collection.size() + 1 > this.maxVisibleItems.intValue()) {
            collection.remove(ActionType.COMPLETE);
        }
        if (collection.size() + 1 > this.maxVisibleItems.intValue()) {
            collection.remove(ActionType.REOPEN);
        }
        // All six buttons are hidden first, so an action missing from the collection leaves its
        // button hidden.
        this.starButton.setVisibility(View.GONE);
        this.completeButton.setVisibility(View.GONE);
        this.reopenButton.setVisibility(View.GONE);
        this.dueDateButton.setVisibility(View.GONE);
        this.editButton.setVisibility(View.GONE);
        this.removeButton.setVisibility(View.GONE);
        for (ActionType actionType : collection) {
            if (actionType == ActionType.STAR) {
                this.starButton.setVisibility(View.VISIBLE);
            } else if (actionType == ActionType.COMPLETE) {
                this.completeButton.setVisibility(View.VISIBLE);
            } else if (actionType == ActionType.REOPEN) {
                this.reopenButton.setVisibility(View.VISIBLE);
            } else if (actionType == ActionType.DUE_DATE) {
                this.dueDateButton.setVisibility(View.VISIBLE);
            } else if (actionType == ActionType.EDIT) {
                this.editButton.setVisibility(View.VISIBLE);
            } else if (actionType == ActionType.REMOVE) {
                this.removeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCount(int count) {
        // The count is shown followed by a fixed suffix from StringLookup.
        this.countText.setText(count + StringLookup.get(-12517803881377L));
    }
}
