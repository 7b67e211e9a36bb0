/*
 * Runs the main screen of a task app: it lists folders and tasks from the local DAOs in a
 * RecyclerView through TaskListAdapter, and it doubles as a folder picker when launched with a
 * widget id. One shared TaskQuery is changed by sorting, filtering, search and folder navigation,
 * and reloadList turns it into adapter items. Each comparator is built by comparatorFor together
 * with the query's order flags and columns. A stack of Note entries in breadcrumbs tracks the
 * current folder. Selection actions go through the adapter, and results from other screens come
 * back through onActivityResult. Once a theme has been chosen, two jobs run on an executor: an
 * update check and a scan that stores LinkItem records.
 */
package co.caldeto.todo.activity;

import co.caldeto.todo.R;
import app.tasks.list.TaskListAdapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialogs.DropdownMenu;
import dialogs.EditDialog;
import dialogs.InterstitialDialog;
import dialogs.PromoDialog;
import dialogs.SortDropdown;
import dialogs.ThemeDialog;

import model.AccentColor;
import model.ActionType;
import model.Constants;
import model.FilterMode;
import model.ListMode;
import model.ThemeMode;

import app.data.dao.BaseEntity;
import app.data.dao.LinkItem;
import app.data.dao.Note;
import app.data.dao.NoteBase;
import app.data.dao.RecordDao;
import app.data.dao.Task;

import query.FolderQuery;
import filters.ItemFilter;
import query.TaskQuery;

import app.cache.NodeDao;
import app.cache.PostDao;
import app.cache.TagDao;

import app.util.AppUtils;
import app.util.AppUtils2;

import strings.StringLookup;

import settings.AppSettings;
import settings.RemoteConfig;

import callback.BackgroundTask;
import callback.JobCallback;
import callback.SelectionListener;

import co.caldeto.todo.widget.BaseTaskWidgetProvider;

import overlay.Dismissible;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Fields and methods such as dismissible, popup, rootView, LOG, loadItems and attachDismissible
 * are used here but not declared in this class, so they come from BaseActivity or its ancestors.
 */
public class MainActivity extends BaseActivity {

    /**
     * True from the search toggle tap until closeSearch. While it is set, reloadList leaves
     * folders out, and beginSelection and endSelection swap the search field instead of the
     * toolbar.
     */
    private boolean searching;
    ThemeMode theme;
    /**
     * Shared with AppUtils2.animateTransition, which receives this flag together with the menu
     * button and the handler.
     */
    AtomicBoolean animating;
    public TaskListAdapter adapter;

    Handler handler;
    DropdownMenu menuPopup;
    DropdownMenu filterPopup;
    SortDropdown sortPopup;
    /**
     * sortMode and comparator must change together, and only through comparatorFor, because that
     * call also rewrites the order flags and column list on taskQuery.
     */
    ListMode sortMode;
    FilterMode filterMode;
    Comparator comparator;
    SharedPreferences prefs;
    /**
     * Non-null only when the launch intent carries a widget id. In that mode tasks are left out of
     * the list, the filter is forced to FOLDERS, and the save button stores the chosen folder for
     * the widget.
     */
    Integer widgetId;
    /**
     * The one query shared by the search watcher, the search toggle, closeSearch, comparatorFor
     * and reloadList. reloadList resets ownerId and the date fields on every run, but search,
     * rootOnly and ownerIds stay as the search code last left them.
     */
    TaskQuery taskQuery;
    /**
     * Holds -700000 for the root, a folder row id inside a folder, or null once navigateUp has
     * emptied the breadcrumb stack.
     */
    Long currentFolderId;
    /**
     * Start of the current report-prompt interval. onBackPressed shows the prompt once this value
     * is older than Constants.REPORT_PROMPT_INTERVAL.
     */
    long lastPromptTime;
    /**
     * Written on an executor thread by checkForUpdate and read on the main thread by onBackPressed
     * to choose the update prompt.
     */
    boolean updateNeeded;
    /**
     * Set from the update-check response. It stays false until that response arrives, and
     * onBackPressed uses it to choose which update URL to build.
     */
    boolean premium;
    long launchCount;
    /**
     * True only when the launch intent names a filter. showToolbar and hideToolbar then use the
     * top-level header even while a folder is open.
     */
    boolean filtered;
    boolean animationEnabled;
    /**
     * Null until showActions first needs it. onConfigurationChanged computes it again after a
     * rotation or a size change.
     */
    Integer maxVisibleItems;

    boolean busy = false;
    /**
     * Counts reloads. It is set back to 0 in onResume, in resetList and after a task result, so
     * the next reload sees 1 and builds a fresh adapter.
     */
    int refreshGeneration;

    RelativeLayout rootLayout;
    View breadcrumbView;
    /**
     * Used as the top-level header and shown in turn with breadcrumbView. In widget mode its first
     * child must be an ImageView, because onCreate swaps that icon.
     */
    View emptyStateView;
    View overlayView;
    TextView titleView;
    EditText searchField;
    View menuButton;
    View searchToggle;
    View sortButton;
    View saveWidgetButton;
    View cancelSearchButton;
    TextView itemCountView;
    View deleteButton;
    View attachmentsButton;
    View dueDateButton;
    View priorityButton;
    View bumpButton;
    View toggleButton;
    View renameButton;
    View colorButton;
    View moveButton;
    Button filterLabelButton;
    RecyclerView recyclerView;

    /**
     * A stack of Note folders whose last entry is the current folder. The first entry is either
     * the synthetic root or the folder named in the launch intent.
     */
    List breadcrumbs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();

        // A widget id extra switches the screen into picker mode: menu, search and sort are hidden
        // and only the save button is offered.
        int id = getIntent().getIntExtra(StringLookup.get(-856967672737L), -1);
        if (id != -1) {
            widgetId = id;
            menuButton.setVisibility(View.INVISIBLE);
            searchToggle.setVisibility(View.INVISIBLE);
            sortButton.setVisibility(View.INVISIBLE);
            saveWidgetButton.setVisibility(View.VISIBLE);
            ((ImageView) ((ViewGroup) emptyStateView).getChildAt(0)).setImageResource(R.drawable.ic_widget_folder);
            titleView.setText(R.string.select_folder);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        taskQuery = new TaskQuery();
        taskQuery.rootOnly = true;
        taskQuery.completed = false;

        // Runs only when the stored value is missing or not positive, so the row estimate is
        // measured once and then read from preferences.
        if (prefs.getInt(StringLookup.get(-908507280289L), -1) <= 0) {
            TextView titleTextView = LayoutInflater.from(this).inflate(R.layout.item_task, null)
                    .findViewById(R.id.root_nav);

            Rect bounds = new Rect();
            // Measures a looked-up sample text with the paint of a list row's title; only
            // bounds.height() is used below.
            titleTextView.getPaint().getTextBounds(StringLookup.get(-934277084065L), 0,
                    StringLookup.get(-951456953249L).length(), bounds);

            Display display = ((WindowManager) AppSettings.getContext().getSystemService(
                    StringLookup.get(-968636822433L))).getDefaultDisplay();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;

            // In landscape the width is the longer side, so it replaces the height and the
            // estimate stays the same for both orientations.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenHeight = screenWidth;
            }

            // The division is done on ints, so the result is already whole before Math.ceil.
            // Example: height 1920, text height 40 and padding 16 give 40 + 32 = 72, and 1920 / 72
            // = 26 rows.
            int maxRows = (int) Math.ceil(screenHeight /
                    (bounds.height() + 2 * getResources().getDimensionPixelSize(R.dimen.item_padding)));
            prefs.edit().putInt(StringLookup.get(-998701593505L), maxRows).apply();
        }

        // Caches the height of a title row. Example: font top -38, bottom 10 and leading 0 give
        // 48, and with padding 16 on both sides the stored value is 80.
        if (prefs.getInt(StringLookup.get(-1024471397281L), -1) == -1) {
            TextView titleTextView = LayoutInflater.from(this).inflate(R.layout.item_task, null)
                    .findViewById(R.id.root_nav);
            Paint paint = titleTextView.getPaint();
            Paint.FontMetrics fm = paint.getFontMetrics();
            int titleHeight = (int) (fm.bottom - fm.top + fm.leading);
            prefs.edit().putInt(StringLookup.get(-1041651266465L), titleHeight + 2 *
                    getResources().getDimensionPixelSize(R.dimen.item_padding)).apply();
        }

        // Caches the height of a body row: text height, one padding and 5dp in pixels. Example: 40
        // + 16 + 15 at density 3 stores 71.
        if (prefs.getInt(StringLookup.get(-1058831135649L), -1) == -1) {
            TextView bodyTextView = LayoutInflater.from(this).inflate(R.layout.item_task, null)
                    .findViewById(R.id.item_body);
            Paint paint = bodyTextView.getPaint();
            Paint.FontMetrics fm = paint.getFontMetrics();
            int bodyHeight = (int) (fm.bottom - fm.top + fm.leading);
            prefs.edit().putInt(StringLookup.get(-1071716037537L), (int) (bodyHeight +
                    getResources().getDimensionPixelSize(R.dimen.item_padding) +
                    AppUtils.dpToPx(5.0F, MainActivity.this))).apply();
        }

        // The search icon is scaled to 40% of the search bar height on both axes. Example: a 140px
        // bar gives a 56 by 56 icon.
        Bitmap bitmap = AppUtils.drawableToBitmap(R.drawable.ic_search);
        Drawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap,
                (int) (0.4 * getResources().getDimensionPixelSize(R.dimen.search_bar_height)),
                (int) (0.4 * getResources().getDimensionPixelSize(R.dimen.search_bar_height)), true));

        // A custom accent wins over the default one. Dark accents and all others then get
        // different hint colors, text colors and icon tints.
        AccentColor accentColor = AppSettings.getCustomAccent() != null ? AppSettings.getCustomAccent() : AppSettings.getDefaultAccent();
        if (AppSettings.getDarkAccents().contains(accentColor)) {
            int hintColor = Color.parseColor(StringLookup.get(-1084600939425L));
            searchField.setHintTextColor(hintColor);
            searchField.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.search_text_on_dark));
            drawable.setColorFilter(hintColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            int hintColor = Color.parseColor(StringLookup.get(-1118960677793L));
            searchField.setHintTextColor(hintColor);
            searchField.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.search_text_on_light));
            drawable.setColorFilter(hintColor, PorterDuff.Mode.SRC_ATOP);
        }

        // setCompoundDrawablesWithIntrinsicBounds takes left, top, right, bottom, so in
        // right-to-left layouts the icon goes on the right, where reading starts.
        if (AppUtils.isRtl()) {
            searchField.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    drawable, null);
        } else {
            searchField.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                    null, null);
        }

        theme = AppUtils.findByValue(ThemeMode.values(), AppSettings.getSettings().theme);

        handler = new Handler();
        // Increments and stores the launch counter on every onCreate, including the restart that
        // follows a settings change.
        launchCount = prefs.getLong(StringLookup.get(-1153320416161L), 0) + 1;
        prefs.edit().putLong(StringLookup.get(-1179090219937L), launchCount).apply();
        // A one-shot flag: it is cleared right after the message is shown, so the reminder appears
        // on a single launch. Its action starts SynchronizationActivity with request code 0, which
        // onActivityResult handles only through the theme-refresh extra at its end.
        if (prefs.getBoolean(StringLookup.get(-1204860023713L), false)) {
            AppUtils.showMessage(R.string.sync_reminder, new BackgroundTask() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainActivity.this, SynchronizationActivity.class);
                            MainActivity.this.startActivityForResult(intent, 0);
                        }
                    },
                    MainActivity.this);
            prefs.edit().putBoolean(StringLookup.get(-1222039892897L), false).apply();
        }
        // On first run the install time is stored as the last prompt time, so the report-prompt
        // interval counts from install. The read-back falls back to the current time.
        lastPromptTime = prefs.getLong(StringLookup.get(-1239219762081L), -1);
        if (lastPromptTime == -1) {
            prefs.edit().putLong(StringLookup.get(-1273579500449L), AppSettings.getInstallTime()).apply();
            lastPromptTime = prefs.getLong(StringLookup.get(-1307939238817L), System.currentTimeMillis());
        }
        String sortName = prefs.getString(StringLookup.get(-1342298977185L), ListMode.MODIFIED.value());
        sortMode = AppUtils.findByValue(ListMode.values(), sortName);
        // An unknown stored sort name falls back to MODIFIED, so comparatorFor never receives null
        // from this path.
        if (sortMode == null) {
            sortMode = ListMode.MODIFIED;
        }

        // Built before setupSortPopup, which passes sortMode as the current selection.
        comparator = comparatorFor(sortMode, taskQuery);

        setupSortPopup();
        setupMenuPopup();
        setupFilterPopup();

        animationEnabled = prefs.getBoolean(StringLookup.get(-1355183879073L),
                true);

        final boolean themeChosen = prefs.getBoolean(StringLookup.get(-1372363748257L),
                false);

        animating = new AtomicBoolean(false);

        // Both branches run checkForUpdate and scheduleAppScan only after a theme has been chosen.
        // Otherwise the ThemeDialog is shown and the screen is locked to portrait.
        if (animationEnabled) {
            if (themeChosen) {
                try {
                    // The resource must be a TransitionDrawable with at least two layers. Any
                    // failure while building the animation is logged, and the steps after the
                    // catch still run.
                    final TransitionDrawable background = (TransitionDrawable)
                            getResources().getDrawable(R.drawable.menu_button_transition);
                    final Drawable restingLayer = background.getDrawable(0);
                    final Drawable accentLayer = background.getDrawable(1);
                    accentLayer.setColorFilter(accentColor.getColor(), PorterDuff.Mode.SRC_ATOP);
                    // The resting layer is a deeper shade of the accent: saturation times 1.6 and
                    // value times 0.7. Example: hue 200, saturation 0.5, value 0.8 becomes 200,
                    // 0.8, 0.56.
                    float[] hsv = AppUtils.toHsv(accentColor.getColor());
                    hsv[1] = hsv[1] * 1.6f;
                    hsv[2] = hsv[2] * 0.7f;
                    restingLayer.setColorFilter(Color.HSVToColor(hsv), PorterDuff.Mode.SRC_ATOP);
                    menuButton.setBackgroundDrawable(background);
                    AppUtils2.animateTransition(menuButton, handler, animating);
                } catch (Exception error) {
                    LOG.error(StringLookup.get(-1393838584737L), error);
                }
                // Clears a looked-up flag after the animation attempt, whether or not the attempt
                // threw.
                prefs.edit().putBoolean(StringLookup.get(-1398133552033L), false).apply();
                checkForUpdate();
                scheduleAppScan();
            } else {
                new ThemeDialog(this).show();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (!themeChosen) {
                new ThemeDialog(this).show();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                checkForUpdate();
                scheduleAppScan();
            }
        }

        // Created before the launch intent is read, because both branches below push the first
        // entry.
        breadcrumbs = new ArrayList();

        // -700000 identifies the root of the folder tree
        long parentId = getIntent().getLongExtra(StringLookup.get(-1415313421217L), -1);
        Note folder = null;
        String title = null;
        // Launched into a folder: the filter button is hidden. The root id gets a synthetic Note;
        // any other id takes the first FolderQuery result, and an id with no match makes next()
        // throw NoSuchElementException.
        if (parentId != -1) {
            filterLabelButton.setVisibility(View.GONE);
            currentFolderId = parentId;
            if (currentFolderId == -700000L) {
                title = StringLookup.get(-1436788257697L);
                folder = new Note();
                folder.rowId = currentFolderId;
                folder.title = title;
            } else {
                FolderQuery nodeQuery = new FolderQuery();
                nodeQuery.rowId = currentFolderId;
                folder = (Note) NodeDao.getInstance().query(nodeQuery).iterator().next();
                title = folder.title;
            }
            // For the root id, the entry is a root folder with the title shown.
            breadcrumbs.add(folder);
        } else {
            // With no folder extra the screen opens at the root, titled home, or the picker prompt
            // in widget mode.
            currentFolderId = -700000L;
            if (widgetId == null) {
                titleView.setText(R.string.home);
            } else {
                titleView.setText(R.string.select_folder);
            }
            Note rootFolder = new Note();
            rootFolder.rowId = -700000L;
            rootFolder.title = getString(R.string.home);
            breadcrumbs.add(rootFolder);
        }
        setupToolbar();

        String filterName = getIntent().getStringExtra(StringLookup.get(-1441083224993L));
        if (filterName != null) {
            filterMode = AppUtils.findByValue(FilterMode.values(), filterName);
        }

        // Widget mode wins over a named filter, and a named filter wins over the saved or default
        // one. If the named filter's lookup yields null, the last branch chooses instead and
        // filtered stays false.
        if (widgetId != null) {
            filterMode = FilterMode.FOLDERS;
            filterLabelButton.setVisibility(View.GONE);
        } else if (filterMode != null) {
            filtered = true;
        } else {
            // Installs older than a fixed install-time cutoff restore the filter that exit saves;
            // newer installs always start on ALL.
            if (AppSettings.getInstallTime() < 1674345600000L) {
                String oldFilter = prefs.getString(StringLookup.get(-1458263094177L), FilterMode.FOLDERS.value());
                filterMode = AppUtils.findByValue(FilterMode.values(), oldFilter);
            } else {
                filterMode = FilterMode.ALL;
            }
        }
        // applyFilter writes the filter label into the title and loads the list. The folder title
        // set just below must come after it, or the label would replace it.
        applyFilter();

        if (parentId != -1) {
            titleView.setText(title);
        }

        // Only outside widget mode does a header tap hide the overlay and record the time of that
        // tap.
        if (widgetId == null) {
            emptyStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (overlayView.getVisibility() == View.VISIBLE) {
                        overlayView.setVisibility(View.INVISIBLE);
                        prefs.edit().putLong(StringLookup.get(-2364501193633L),
                                System.currentTimeMillis()).apply();
                    }

                    // The dismissible field takes whatever attachDismissible returns, so each tap
                    // can swap the shown instance.
                    dismissible = MainActivity.this.attachDismissible(dismissible,
                            MainActivity.this);
                }
            });
        }

        breadcrumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the breadcrumb first ends a selection; only when nothing is selected
                // does it go up one folder.
                if (adapter.isSelectionMode()) {
                    adapter.clearSelection();
                } else {
                    navigateUp();
                }
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change runs the query again. Whitespace-only text becomes null, so
                // clearing the field gives an unfiltered result.
                taskQuery.search = searchField.getText().toString();
                if (taskQuery.search.trim().isEmpty()) {
                    taskQuery.search = null;
                }
                // The TreeSet sorts with the current comparator and drops items it ranks equal.
                // Results go straight to the adapter with no folders, bypassing reloadList, and
                // the adapter is paused while search is active.
                Collection items = new TreeSet(comparator);
                items.addAll(PostDao.getInstance().query(taskQuery));
                if (adapter != null) {
                    adapter.setPaused(true);
                    adapter.setItems(items);
                    recyclerView.getLayoutManager().scrollToPosition(0);
                } else {
                    taskQuery.search = null;
                }
            }
        });

        searchToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search widens the query from root-level items of one owner to all levels.
                // closeSearch puts back rootOnly, ownerId and ownerIds.
                searching = true;
                hideToolbar();

                showSearchField();

                taskQuery.rootOnly = false;
                taskQuery.ownerId = null;

                // Inside a folder, search is limited to that folder and all of its descendants. At
                // the root, ownerIds keeps its current value, which closeSearch sets to null.
                if (currentFolderId != null && currentFolderId.intValue() != -700000L) {
                    Collection folderIds = NodeDao.getInstance().getDescendantIds(currentFolderId);
                    folderIds.add(currentFolderId);
                    taskQuery.ownerIds = folderIds;
                }

                // The cancel listener is registered again on each search start, replacing the
                // earlier one.
                cancelSearchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeSearch();
                    }
                });
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 20202010 makes onActivityResult read the sort preference again and
                // rebuild the comparator.
                Intent intent = new Intent(MainActivity.this, SortActivity.class);
                MainActivity.this.startActivityForResult(intent, 20202010);
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // menuPopup is null when PostDao had no items at setupMenuPopup time. The button
                // then resets its background and opens a new task directly.
                if (menuPopup != null) {
                    if (menuPopup.isShowing()) {
                        menuPopup.dismiss();
                    } else {
                        menuPopup.show();
                    }
                } else {
                    if (animationEnabled) {
                        menuButton.setBackgroundResource(R.drawable.menu_button_background);
                        MainActivity.this.applyAccent(AppSettings.getDefaultAccent());
                    }
                    openNewTask();
                }
            }
        });

        saveWidgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old entry is removed before the new one is put, and a null folder is stored
                // as the root id.
                AppSettings.widgetSelections().remove(widgetId);

                if (currentFolderId != null) {
                    AppSettings.widgetSelections().put(widgetId, currentFolderId);
                } else {
                    AppSettings.widgetSelections().put(widgetId, -700000L);
                }

                // Stored selections are saved before the widget refresh, then the id is returned
                // with RESULT_OK and the picker closes.
                AppUtils2.saveWidgetSelections();

                BaseTaskWidgetProvider.refreshFolderWidget(widgetId, currentFolderId);

                Intent resultIntent = new Intent();
                resultIntent.putExtra(StringLookup.get(-440355845025L), widgetId);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action button hands the current selection to the adapter. Only bump and
                // restore reload the list here; the rest go through the adapter or come back
                // through onActivityResult.
                adapter.deleteSelected();
            }
        });

        attachmentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.openAttachments();
            }
        });

        dueDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.chooseDueDate();
            }
        });

        priorityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.choosePriority();
            }
        });

        bumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is reloaded right after the adapter changes the selected items, so
                // their new positions show at once.
                adapter.bumpSelectedToTop();
                refreshList();
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.restoreSelected();
                refreshList();
            }
        });

        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.renameFolder();
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.chooseColor();
            }
        });

        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.moveSelectedToFolder();
            }
        });

        filterLabelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check guards against a tap before setupFilterPopup has run; a second
                // tap closes an open popup.
                if (filterPopup == null) {
                    return;
                }

                if (filterPopup.isShowing()) {
                    filterPopup.dismiss();
                } else {
                    filterPopup.show();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll state changes are forwarded through the same setter that folder changes
                // call with SCROLL_STATE_SETTLING.
                if (adapter != null) {
                    adapter.setScrollState(newState);
                }
            }
        });
    }

    @Override
    void initViews() {
        // Binds every view field; it runs right after setContentView in onCreate, before any other
        // code there touches a view.
        rootLayout = findViewById(R.id.root_container);
        breadcrumbView = findViewById(R.id.folder_stack);
        emptyStateView = findViewById(R.id.empty_text);
        overlayView = findViewById(R.id.overlay);
        titleView = findViewById(R.id.root_nav);
        searchField = findViewById(R.id.search_text);
        menuButton = findViewById(R.id.dots);
        saveWidgetButton = findViewById(R.id.save_widget);
        cancelSearchButton = findViewById(R.id.back_arrow);
        searchToggle = findViewById(R.id.search_toggle);
        sortButton = findViewById(R.id.sort_button);
        filterLabelButton = findViewById(R.id.filter_button);
        recyclerView = findViewById(R.id.task_list);
        itemCountView = findViewById(R.id.note_count);
        moveButton = findViewById(R.id.move_button);
        colorButton = findViewById(R.id.color_button);
        renameButton = findViewById(R.id.rename_button);
        toggleButton = findViewById(R.id.toggle_button);
        bumpButton = findViewById(R.id.bump_button);
        dueDateButton = findViewById(R.id.due_date_button);
        priorityButton = findViewById(R.id.priority_button);
        attachmentsButton = findViewById(R.id.attachment_button);
        deleteButton = findViewById(R.id.trash_button);
        // rootView is not declared in this class; it is set here so BaseActivity code can use it.
        rootView = findViewById(R.id.content_root);
    }

    private void setupSortPopup() {
        // Every ListMode value is offered, and the current sortMode is passed in as the selected
        // one.
        List modes = new ArrayList(Arrays.asList(ListMode.values()));
        SelectionListener listener = new SelectionListener() {
            @Override
            public void onSelected(Object selection) {
                ListMode mode = (ListMode) selection;

                // Picking the mode already in use does nothing, so no reload and no preference
                // write happens.
                if (mode.equals(sortMode)) {
                    return;
                }

                // Stored under the preference that onCreate and the SortActivity result also read,
                // then the comparator and the query flags are rebuilt together.
                prefs.edit().putString(StringLookup.get(-328686695329L), mode.value()).apply();
                sortMode = mode;
                comparator = comparatorFor(mode, taskQuery);
                refreshList();
            }
        };
        sortPopup = new SortDropdown(sortButton, modes, listener, sortMode);
    }

    private void setupMenuPopup() {
        // With no posts stored, no menu popup is created and the menu button opens a new task
        // directly.
        if (!PostDao.getInstance().hasAny()) {
            return;
        }

        // LinkedHashMap keeps the entries in insertion order, from label text to icon.
        Map items = new LinkedHashMap();
        items.put(getString(R.string.new_task), getResources().getDrawable(R.drawable.ic_new_task));
        items.put(getString(R.string.new_list), getResources().getDrawable(R.drawable.ic_new_list));
        items.put(getString(R.string.settings), getResources().getDrawable(R.drawable.ic_settings));

        SelectionListener listener = new SelectionListener() {
            @Override
            public void onSelected(Object selection) {
                String selectionString = (String) selection;
                if (animationEnabled) {
                    menuButton.setBackgroundResource(R.drawable.menu_button_background);
                    applyAccent(AppSettings.getDefaultAccent());
                }
                // Selections are matched by their label text. The new-task branch does not return,
                // but the later checks compare different labels; new list returns early.
                if (selectionString.equals(getString(R.string.new_task))) {
                    openNewTask();
                }

                if (selectionString.equals(getString(R.string.new_list))) {
                    openNewList();
                    return;
                }

                if (selectionString.equals(getString(R.string.new_folder))) {
                    showNewFolderDialog();
                }

                // A changed setting comes back as RESULT_OK, which restarts this screen.
                if (selectionString.equals(getString(R.string.settings))) {
                    // Request code 436436734 is handled in onActivityResult.
                    startActivityForResult(new Intent(MainActivity.this, SettingsActivity.class), 436436734);
                }
            }
        };
        menuPopup = new DropdownMenu(menuButton, items, listener);
    }

    private void setupFilterPopup() {
        Map items = new LinkedHashMap();
        // One entry per FilterMode, keyed by label; two modes with the same label would share a
        // single entry.
        for (FilterMode filterMode : FilterMode.values()) {
            items.put(filterMode.label(), filterMode.icon());
        }

        SelectionListener listener = new SelectionListener() {
            @Override
            public void onSelected(Object selection) {
                String selectionString = (String) selection;
                // A label that matches no mode keeps the current filterMode, and applyFilter still
                // reloads the list.
                if (selectionString.equals(FilterMode.ALL.label())) {
                    filterMode = FilterMode.ALL;
                }
                if (selectionString.equals(FilterMode.TODAY.label())) {
                    filterMode = FilterMode.TODAY;
                }
                if (selectionString.equals(FilterMode.WEEK.label())) {
                    filterMode = FilterMode.WEEK;
                }
                if (selectionString.equals(FilterMode.MONTH.label())) {
                    filterMode = FilterMode.MONTH;
                }
                if (selectionString.equals(FilterMode.STARRED.label())) {
                    filterMode = FilterMode.STARRED;
                }
                if (selectionString.equals(FilterMode.FOLDERS.label())) {
                    filterMode = FilterMode.FOLDERS;
                }
                applyFilter();
            }
        };
        filterPopup = new DropdownMenu(filterLabelButton, items, listener);
    }

    public ListMode getSortMode() {
        return sortMode;
    }

    public FilterMode getFilterMode() {
        return filterMode;
    }

    /**
     * Runs one round of the link scan through AppUtils2.fetchInBackground. A result updates or
     * stores a LinkItem and starts another round at the same depth; the second callback starts a
     * round one level deeper. existingLinks maps package names to stored links, and
     * installedPackages gathers the packages handled in this scan.
     */
    private void scanAppsRecursive(final Map existingLinks, final Collection installedPackages,
                                   final int depth) {
        // A round stops at once while the last recorded scan time is positive and within a fixed
        // interval of now.
        long lastScanTime = prefs.getLong(StringLookup.get(-1853400085409L), 0);
        if (lastScanTime > 0 && (System.currentTimeMillis() - lastScanTime) < 1209600000L) {
            return;
        }
        AppUtils2.fetchInBackground(new JobCallback() {
            @Override
            public void onResult(Object result) {
                RemoteConfig appInfo = (RemoteConfig) result;
                // Every result bumps a counter in the secure preferences, whatever the link holds.
                int resultCount = AppUtils2.getSecurePrefs().getInt(StringLookup.get(-1947889365921L), 0) + 1;
                AppUtils2.getSecurePrefs().edit().putInt(StringLookup.get(-1969364202401L), resultCount).apply();
                // Only links that contain a looked-up fragment are processed; any other result
                // goes straight to the next round at the same depth.
                if (appInfo.link.contains(StringLookup.get(-1990839038881L))) {
                    String packageName = AppUtils.packageFromLink(appInfo.link);
                    // A link to this app's own package restarts the scan at depth 0 through
                    // startAppScan.
                    if (MainActivity.this.getPackageName().equals(packageName)) {
                        startAppScan(existingLinks, installedPackages);
                        return;
                    }
                    // A package already in the collection records the current time, removes a
                    // looked-up key and ends this chain of rounds.
                    if (installedPackages.contains(packageName)) {
                        prefs.edit().putLong(StringLookup.get(-2016608842657L),
                                System.currentTimeMillis()).apply();
                        prefs.edit().remove(StringLookup.get(-2046673613729L)).apply();
                        return;
                    }
                    // An existing LinkItem for the package is updated in place, so a package keeps
                    // one stored record.
                    LinkItem link = null;
                    if (existingLinks.containsKey(packageName)) {
                        link = (LinkItem) existingLinks.get(packageName);
                    } else {
                        link = new LinkItem();
                    }
                    link.name = appInfo.name;
                    link.description = appInfo.description;
                    link.url = appInfo.link;
                    link.packageName = packageName;
                    try {
                        // Downloads the icon, then the second image and banner unless they are
                        // null or equal to a looked-up value. Any failure is logged, and the link
                        // is still saved with the fields filled so far.
                        InputStream appIconStream = (InputStream) new URL(appInfo.imageUrl).getContent();
                        link.icon = AppUtils.readBytes(appIconStream);
                        AppUtils.closeInput(appIconStream);
                        if (appInfo.secondImageUrl != null && !appInfo.secondImageUrl.equals(StringLookup.get(-2081033352097L))) {
                            InputStream imageStream = (InputStream) new URL(appInfo.secondImageUrl).getContent();
                            link.imageData = AppUtils.readBytes(imageStream);
                            AppUtils.closeInput(imageStream);
                        }
                        if (appInfo.bannerUrl != null && !appInfo.bannerUrl.equals(StringLookup.get(-2102508188577L))) {
                            InputStream bannerStream = (InputStream) new URL(appInfo.bannerUrl).getContent();
                            link.banner = AppUtils.readBytes(bannerStream);
                            AppUtils.closeInput(bannerStream);
                        }
                    } catch (Exception e) {
                        LOG.error(StringLookup.get(-2123983025057L), e);
                    }
                    // A null id means the LinkItem was never stored, so it is inserted; otherwise
                    // it is persisted.
                    if (link.id == null) {
                        TagDao.getInstance().insertItem(link);
                    } else {
                        TagDao.getInstance().persist(link);
                    }
                    // Adding the package makes a later result for it take the branch that ends the
                    // chain.
                    installedPackages.add(packageName);
                }
                scanAppsRecursive(existingLinks, installedPackages, depth);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The deeper callback stops at depth 9, so rounds run at depths 0 through 9 at
                // most.
                if (depth + 1 > 9) {
                    return;
                }

                scanAppsRecursive(existingLinks, installedPackages, depth + 1);
            }
        });
    }

    private void startAppScan(Map existingLinks, Collection installedPackages) {
        // Each scan chain starts at depth 0 with the same map and collection.
        scanAppsRecursive(existingLinks, installedPackages, 0);
    }

    /**
     * Sets the sort flags and requested fields on the given query and returns the matching
     * in-memory comparator, so both must be rebuilt together. Every comparator puts incomplete
     * items before completed ones, then a higher color value first (null counts as 0). Items
     * that tie on every compared field are told apart by id (orById), so a TreeSet keeps each of
     * them. Any mode not listed returns null.
     */
    public static Comparator comparatorFor(ListMode mode, TaskQuery query) {
        // These four columns are requested in every mode; each mode below adds its own sort
        // column.
        Collection columns = new ArrayList();

        columns.add(RecordDao.Properties.id.columnName);
        columns.add(RecordDao.Properties.completed.columnName);
        columns.add(RecordDao.Properties.priority.columnName);
        columns.add(RecordDao.Properties.modifiedDate.columnName);

        // The list is assigned before the mode-specific adds, but the field holds the same list
        // object, so those adds still reach the query.
        query.selectedColumns = columns;

        // TITLE: the query orders by title. In memory, after completion and color, items with a
        // title come first, in String.compareTo order, then the newer start date.
        if (mode.equals(ListMode.TITLE)) {
            query.orderByTitle = true;
            query.orderByDueDate = false;
            query.orderByModifiedAsc = false;
            query.orderByModifiedDesc = false;
            query.orderByCreatedAsc = false;
            query.orderByCreatedDesc = false;
            query.orderByRepeatCount = false;
            query.orderByPriority = false;
            columns.add(RecordDao.Properties.title.columnName);
            return new Comparator() {
                public int compareNotes(NoteBase left, NoteBase right) {
                    if (left.isCompleted() && !right.isCompleted()) {
                        return 1;
                    }
                    if (!left.isCompleted() && right.isCompleted()) {
                        return -1;
                    }

                    int leftColor = 0;
                    if (left.getColor() != null) {
                        leftColor = left.getColor();
                    }
                    int rightColor = 0;
                    if (right.getColor() != null) {
                        rightColor = right.getColor();
                    }
                    // Higher color first. Example: left 3 and right 5 give 5 - 3 = 2, a positive
                    // result, so left sorts after right.
                    if (rightColor - leftColor != 0) {
                        return rightColor - leftColor;
                    }

                    if (left.getTitle() == null && right.getTitle() != null) {
                        return 1;
                    }
                    if (left.getTitle() != null && right.getTitle() == null) {
                        return -1;
                    }
                    if (left.getTitle() != null && right.getTitle() != null) {
                        // String.compareTo is case-sensitive, so "Zebra" sorts before "apple"
                        // because uppercase letters have lower codes.
                        int order = left.getTitle().compareTo(right.getTitle());
                        if (order != 0) {
                            return order;
                        }
                    }
                    // The newer start date comes first; every NoteBase compared must have a
                    // non-null start date.
                    return right.getStartDate().compareTo(left.getStartDate());
                }

                @Override
                public int compare(Object left, Object right) {
                    return orById(compareNotes((NoteBase) left, (NoteBase) right), left, right);
                }
            };
        }

        // MODIFIED: the query orders by due date, while the comparator, after completion and
        // color, ranks by deleted date and then by start date.
        if (mode.equals(ListMode.MODIFIED)) {
            query.orderByTitle = false;
            query.orderByDueDate = true;
            query.orderByModifiedAsc = false;
            query.orderByModifiedDesc = false;
            query.orderByCreatedAsc = false;
            query.orderByCreatedDesc = false;
            query.orderByRepeatCount = false;
            query.orderByPriority = false;
            columns.add(RecordDao.Properties.dueDate.columnName);
            return new Comparator() {
                public int compareNotes(NoteBase left, NoteBase right) {
                    if (left.isCompleted() && !right.isCompleted()) {
                        return 1;
                    }
                    if (!left.isCompleted() && right.isCompleted()) {
                        return -1;
                    }

                    int leftColor = 0;
                    if (left.getColor() != null) {
                        leftColor = left.getColor();
                    }
                    int rightColor = 0;
                    if (right.getColor() != null) {
                        rightColor = right.getColor();
                    }
                    if (rightColor - leftColor != 0) {
                        return rightColor - leftColor;
                    }

                    // Items with a deleted date come before items without one, earliest date
                    // first. Example: deleted on day 2 sorts before day 5, and both before an item
                    // with none.
                    if (left.getDeletedDate() == null && right.getDeletedDate() != null) {
                        return 1;
                    }
                    if (left.getDeletedDate() != null && right.getDeletedDate() == null) {
                        return -1;
                    }
                    if (left.getDeletedDate() != null && right.getDeletedDate() != null) {
                        int order = left.getDeletedDate().compareTo(right.getDeletedDate());
                        if (order != 0) {
                            return order;
                        }
                    }
                    return right.getStartDate().compareTo(left.getStartDate());
                }

                @Override
                public int compare(Object left, Object right) {
                    return orById(compareNotes((NoteBase) left, (NoteBase) right), left, right);
                }
            };
        }

        // REVERSE uses the same in-memory comparator as MODIFIED; only the query differs, ordering
        // by priority.
        if (mode.equals(ListMode.REVERSE)) {
            query.orderByTitle = false;
            query.orderByDueDate = false;
            query.orderByModifiedAsc = false;
            query.orderByModifiedDesc = false;
            query.orderByCreatedAsc = false;
            query.orderByCreatedDesc = false;
            query.orderByRepeatCount = false;
            query.orderByPriority = true;
            columns.add(RecordDao.Properties.dueDate.columnName);
            return new Comparator() {
                public int compareNotes(NoteBase left, NoteBase right) {
                    if (left.isCompleted() && !right.isCompleted()) {
                        return 1;
                    }
                    if (!left.isCompleted() && right.isCompleted()) {
                        return -1;
                    }

                    int leftColor = 0;
                    if (left.getColor() != null) {
                        leftColor = left.getColor();
                    }
                    int rightColor = 0;
                    if (right.getColor() != null) {
                        rightColor = right.getColor();
                    }
                    if (rightColor - leftColor != 0) {
                        return rightColor - leftColor;
                    }

                    if (left.getDeletedDate() == null && right.getDeletedDate() != null) {
                        return 1;
                    }
                    if (left.getDeletedDate() != null && right.getDeletedDate() == null) {
                        return -1;
                    }
                    if (left.getDeletedDate() != null && right.getDeletedDate() != null) {
                        int order = left.getDeletedDate().compareTo(right.getDeletedDate());
                        if (order != 0) {
                            return order;
                        }
                    }
                    return right.getStartDate().compareTo(left.getStartDate());
                }

                @Override
                public int compare(Object left, Object right) {
                    return orById(compareNotes((NoteBase) left, (NoteBase) right), left, right);
                }
            };
        }

        // PRIORITY: the query orders by repeat count. In memory, priority comes after completion
        // and color, then deleted date, then the newer start date.
        if (mode.equals(ListMode.PRIORITY)) {
            query.orderByTitle = false;
            query.orderByDueDate = false;
            query.orderByModifiedAsc = false;
            query.orderByModifiedDesc = false;
            query.orderByCreatedAsc = false;
            query.orderByCreatedDesc = false;
            query.orderByRepeatCount = true;
            query.orderByPriority = false;
            columns.add(RecordDao.Properties.repeatCount.columnName);
            columns.add(RecordDao.Properties.dueDate.columnName);
            return new Comparator() {
                public int compareNotes(NoteBase left, NoteBase right) {
                    if (left.isCompleted() && !right.isCompleted()) {
                        return 1;
                    }
                    if (!left.isCompleted() && right.isCompleted()) {
                        return -1;
                    }

                    int leftColor = 0;
                    if (left.getColor() != null) {
                        leftColor = left.getColor();
                    }
                    int rightColor = 0;
                    if (right.getColor() != null) {
                        rightColor = right.getColor();
                    }
                    if (rightColor - leftColor != 0) {
                        return rightColor - leftColor;
                    }

                    // Items with a priority come before those without, higher value first:
                    // priority 3 sorts before priority 1.
                    if (left.getPriority() == null && right.getPriority() != null) {
                        return 1;
                    }
                    if (left.getPriority() != null && right.getPriority() == null) {
                        return -1;
                    }
                    if (left.getPriority() != null && right.getPriority() != null) {
                        int order = right.getPriority().compareTo(left.getPriority());
                        if (order != 0) {
                            return order;
                        }
                    }

                    if (left.getDeletedDate() == null && right.getDeletedDate() != null) {
                        return 1;
                    }
                    if (left.getDeletedDate() != null && right.getDeletedDate() == null) {
                        return -1;
                    }
                    if (left.getDeletedDate() != null && right.getDeletedDate() != null) {
                        int order = left.getDeletedDate().compareTo(right.getDeletedDate());
                        if (order != 0) {
                            return order;
                        }
                    }
                    return right.getStartDate().compareTo(left.getStartDate());
                }

                @Override
                public int compare(Object left, Object right) {
                    return orById(compareNotes((NoteBase) left, (NoteBase) right), left, right);
                }
            };
        }

        // FOLDER: the query orders by modified date descending. In memory, only completion, color
        // and the newer start date count.
        if (mode.equals(ListMode.FOLDER)) {
            query.orderByTitle = false;
            query.orderByDueDate = false;
            query.orderByModifiedAsc = false;
            query.orderByModifiedDesc = true;
            query.orderByCreatedAsc = false;
            query.orderByCreatedDesc = false;
            query.orderByRepeatCount = false;
            query.orderByPriority = false;
            columns.add(RecordDao.Properties.modifiedDate.columnName);
            return new Comparator() {
                public int compareNotes(NoteBase left, NoteBase right) {
                    if (left.isCompleted() && !right.isCompleted()) {
                        return 1;
                    }
                    if (!left.isCompleted() && right.isCompleted()) {
                        return -1;
                    }

                    int leftColor = 0;
                    if (left.getColor() != null) {
                        leftColor = left.getColor();
                    }
                    int rightColor = 0;
                    if (right.getColor() != null) {
                        rightColor = right.getColor();
                    }
                    if (rightColor - leftColor != 0) {
                        return rightColor - leftColor;
                    }

                    return right.getStartDate().compareTo(left.getStartDate());
                }

                @Override
                public int compare(Object left, Object right) {
                    return orById(compareNotes((NoteBase) left, (NoteBase) right), left, right);
                }
            };
        }

        // START: the query orders by modified date ascending. In memory, the oldest start date
        // comes first after completion and color.
        if (mode.equals(ListMode.START)) {
            query.orderByTitle = false;
            query.orderByDueDate = false;
            query.orderByModifiedAsc = true;
            query.orderByModifiedDesc = false;
            query.orderByCreatedAsc = false;
            query.orderByCreatedDesc = false;
            query.orderByRepeatCount = false;
            query.orderByPriority = false;
            columns.add(RecordDao.Properties.modifiedDate.columnName);
            return new Comparator() {
                public int compareNotes(NoteBase left, NoteBase right) {
                    if (left.isCompleted() && !right.isCompleted()) {
                        return 1;
                    }
                    if (!left.isCompleted() && right.isCompleted()) {
                        return -1;
                    }

                    int leftColor = 0;
                    if (left.getColor() != null) {
                        leftColor = left.getColor();
                    }
                    int rightColor = 0;
                    if (right.getColor() != null) {
                        rightColor = right.getColor();
                    }
                    if (rightColor - leftColor != 0) {
                        return rightColor - leftColor;
                    }

                    return left.getStartDate().compareTo(right.getStartDate());
                }

                @Override
                public int compare(Object left, Object right) {
                    return orById(compareNotes((NoteBase) left, (NoteBase) right), left, right);
                }
            };
        }

        // DUE_DESC: the query orders by created date ascending. In memory, the earlier modified
        // time comes first.
        if (mode.equals(ListMode.DUE_DESC)) {
            query.orderByTitle = false;
            query.orderByDueDate = false;
            query.orderByModifiedAsc = false;
            query.orderByModifiedDesc = false;
            query.orderByCreatedAsc = true;
            query.orderByCreatedDesc = false;
            query.orderByRepeatCount = false;
            query.orderByPriority = false;
            columns.add(RecordDao.Properties.createdDate.columnName);
            return new Comparator() {
                public int compareNotes(NoteBase left, NoteBase right) {
                    if (left.isCompleted() && !right.isCompleted()) {
                        return 1;
                    }
                    if (!left.isCompleted() && right.isCompleted()) {
                        return -1;
                    }

                    int leftColor = 0;
                    if (left.getColor() != null) {
                        leftColor = left.getColor();
                    }
                    int rightColor = 0;
                    if (right.getColor() != null) {
                        rightColor = right.getColor();
                    }
                    if (rightColor - leftColor != 0) {
                        return rightColor - leftColor;
                    }

                    return left.getModifiedTime().compareTo(right.getModifiedTime());
                }

                @Override
                public int compare(Object left, Object right) {
                    return orById(compareNotes((NoteBase) left, (NoteBase) right), left, right);
                }
            };
        }

        // DUE_DATE: the query orders by created date descending. In memory, the later modified
        // time comes first.
        if (mode.equals(ListMode.DUE_DATE)) {
            query.orderByTitle = false;
            query.orderByDueDate = false;
            query.orderByModifiedAsc = false;
            query.orderByModifiedDesc = false;
            query.orderByCreatedAsc = false;
            query.orderByCreatedDesc = true;
            query.orderByRepeatCount = false;
            query.orderByPriority = false;
            columns.add(RecordDao.Properties.createdDate.columnName);
            return new Comparator() {
                public int compareNotes(NoteBase left, NoteBase right) {
                    if (left.isCompleted() && !right.isCompleted()) {
                        return 1;
                    }
                    if (!left.isCompleted() && right.isCompleted()) {
                        return -1;
                    }

                    int leftColor = 0;
                    if (left.getColor() != null) {
                        leftColor = left.getColor();
                    }
                    int rightColor = 0;
                    if (right.getColor() != null) {
                        rightColor = right.getColor();
                    }
                    if (rightColor - leftColor != 0) {
                        return rightColor - leftColor;
                    }

                    int order = right.getModifiedTime().compareTo(left.getModifiedTime());
                    if (order != 0) {
                        return order;
                    }

                    // Ties return -1 instead of 0, and compare below skips orById, so a TreeSet
                    // never ranks two items equal and keeps all of them.
                    return -1;
                }

                @Override
                public int compare(Object left, Object right) {
                    return compareNotes((NoteBase) left, (NoteBase) right);
                }
            };
        }

        // A mode matching no branch returns null, and the query keeps the columns set above but
        // its earlier order flags.
        return null;
    }

    /**
     * The comparator's order, or for items it ranks equal, a higher id first. Items without an id
     * keep the comparator's order.
     */
    static int orById(int order, Object left, Object right) {
        // Example: order 0 with ids 5 on the left and 9 on the right returns 9.compareTo(5) = 1,
        // so the item with id 9 sorts first.
        Long leftId = ((NoteBase) left).getId(), rightId = ((NoteBase) right).getId();
        return order != 0 || leftId == null || rightId == null ? order : rightId.compareTo(leftId);
    }

    private void applyFilter() {
        // Both the title and the filter button show the filter label, then the list is reloaded
        // under the new filter.
        titleView.setText(filterMode.label());
        filterLabelButton.setText(filterMode.label());
        refreshList();
    }

    public void beginSelection() {
        // Selection replaces whichever bar is showing, the search field or the toolbar, with the
        // breadcrumb view and the item count.
        if (searching) {
            hideSearchField();
        } else {
            hideToolbar();
        }
        breadcrumbView.setVisibility(View.VISIBLE);
        itemCountView.setVisibility(View.VISIBLE);

    }

    private void showToolbar() {
        // Inside a real folder and without a launch filter the breadcrumb view returns; otherwise
        // the top-level header does. hideToolbar uses the mirrored test.
        if (currentFolderId != null && currentFolderId != -700000L &&
                !filtered) {
            breadcrumbView.setVisibility(View.VISIBLE);
        } else {
            emptyStateView.setVisibility(View.VISIBLE);
        }

        titleView.setVisibility(View.VISIBLE);
        searchToggle.setVisibility(View.VISIBLE);
        sortButton.setVisibility(View.VISIBLE);
        menuButton.setVisibility(View.VISIBLE);
    }

    private void hideToolbar() {
        // The opposite of showToolbar's test, so each hide and show pair works on the same header
        // view.
        if (currentFolderId == null || currentFolderId == -700000L ||
                filtered) {
            emptyStateView.setVisibility(View.GONE);
        } else {
            breadcrumbView.setVisibility(View.GONE);
        }

        titleView.setVisibility(View.GONE);
        searchToggle.setVisibility(View.GONE);
        sortButton.setVisibility(View.GONE);
        menuButton.setVisibility(View.GONE);
    }

    private void showSearchField() {
        cancelSearchButton.setVisibility(View.VISIBLE);
        searchField.setVisibility(View.VISIBLE);

        // Focus alone may not open the keyboard, so the delayed tap pair below follows it.
        searchField.requestFocus();

        // a synthetic tap brings up the keyboard once the field is laid out
        searchField.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A down event then an up event at 0,0 act as a tap, then the cursor moves to the
                // end of any text.
                searchField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                searchField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                searchField.setSelection(searchField.getText().toString().length());
            }
        }, 160);
    }

    private void hideSearchField() {
        cancelSearchButton.setVisibility(View.GONE);
        searchField.setVisibility(View.GONE);

        // Hides the keyboard through the input method service, whose name is looked up, using the
        // field's window token.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(
                StringLookup.get(-1479737930657L));
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    public void showActions(Collection actions) {
        // The limit is computed on first use, from the count view's width at that moment.
        if (maxVisibleItems == null) {
            computeMaxVisibleActions();
        }
        // Optional actions are dropped in a fixed order until the actions plus one slot fit.
        // Example: limit 5 with 6 actions removes attachments, then due date, and stops at 4.
        // Move, color, rename and delete are never dropped, and the caller's collection is
        // changed.
        if (actions.size() + 1 > maxVisibleItems) {
            actions.remove(ActionType.ATTACHMENTS);
        }
        if (actions.size() + 1 > maxVisibleItems) {
            actions.remove(ActionType.DUE_DATE);
        }
        if (actions.size() + 1 > maxVisibleItems) {
            actions.remove(ActionType.PRIORITY);
        }
        if (actions.size() + 1 > maxVisibleItems) {
            actions.remove(ActionType.BUMP);
        }
        if (actions.size() + 1 > maxVisibleItems) {
            actions.remove(ActionType.TOGGLE);
        }

        // Every button is hidden first, so one that is left out of actions does not stay visible
        // from an earlier selection.
        moveButton.setVisibility(View.GONE);
        colorButton.setVisibility(View.GONE);
        renameButton.setVisibility(View.GONE);
        bumpButton.setVisibility(View.GONE);
        toggleButton.setVisibility(View.GONE);
        dueDateButton.setVisibility(View.GONE);
        priorityButton.setVisibility(View.GONE);
        attachmentsButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        for (Object action : actions) {
            if (action == ActionType.MOVE) {
                moveButton.setVisibility(View.VISIBLE);
            } else if (action == ActionType.COLOR) {
                colorButton.setVisibility(View.VISIBLE);
            } else if (action == ActionType.RENAME) {
                renameButton.setVisibility(View.VISIBLE);
            } else if (action == ActionType.BUMP) {
                bumpButton.setVisibility(View.VISIBLE);
            } else if (action == ActionType.TOGGLE) {
                toggleButton.setVisibility(View.VISIBLE);
            } else if (action == ActionType.PRIORITY) {
                priorityButton.setVisibility(View.VISIBLE);
            } else if (action == ActionType.DUE_DATE) {
                dueDateButton.setVisibility(View.VISIBLE);
            } else if (action == ActionType.ATTACHMENTS) {
                attachmentsButton.setVisibility(View.VISIBLE);
            } else if (action == ActionType.DELETE) {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 436436734 && resultCode == RESULT_OK) {
            // After a changed setting the whole task is finished and this screen is started again,
            // so theme and settings load fresh.
            finishAffinity();
            startActivity(new Intent(this, getClass()));
        } else if (requestCode == 7000000 && resultCode == RESULT_OK) {
            // Request code 7000000 belongs to openNewTask and openNewList. Setting the count to 0
            // makes this synchronous reload build a fresh adapter.
            refreshGeneration = 0;
            AppSettings.setPending(null);
            reloadList(false);

            int position = -1;
            // An empty Intent stands in for missing data, so the id lookup yields -1 and no scroll
            // happens.
            if (data == null) {
                data = new Intent();
            }

            long taskId = data.getLongExtra(StringLookup.get(-1604291982241L), -1);
            if (taskId != -1) {
                // Linear search among adapter items for a Task with the returned id; every Task
                // item must have a non-null id.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    BaseEntity item = (NoteBase) adapter.getItem(i);
                    if (item instanceof Task) {
                        if (taskId == item.getId().longValue()) {
                            position = i;
                            break;
                        }
                    }
                }
            }

            // Scrolls so the item before the returned task stays in view. Example: position 4
            // scrolls to 3, while position 0 stays 0.
            if (position != -1) {
                if (position > 0) {
                    position--;
                }
                recyclerView.getLayoutManager().scrollToPosition(position);
            }
        }

        // A move result: -1 means no folder, so null is passed; any other id is loaded and the
        // selection is assigned to it.
        if (requestCode == 41200000 && resultCode == RESULT_OK) {
            long folderId = data.getLongExtra(StringLookup.get(-1625766818721L), -1);
            if (folderId != -1) {
                FolderQuery query = new FolderQuery();
                query.rowId = folderId;
                Note folder = ((Note) NodeDao.getInstance().query(query).iterator().next());
                adapter.assignSelectedToFolder(folder);
            } else {
                adapter.assignSelectedToFolder(null);
            }
        }

        if (requestCode == 31111000 && resultCode == RESULT_OK) {
            // -1 means no priority and becomes null for the adapter.
            int priorityResult = data.getIntExtra(StringLookup.get(-1647241655201L), -1);
            Integer priority = priorityResult != -1 ? Integer.valueOf(priorityResult) : null;
            adapter.setPriority(priority);
        }

        if (requestCode == 32110000 && resultCode == RESULT_OK) {
            adapter.setSelectedColor(data.getStringExtra(StringLookup.get(-1664421524385L)));
        }

        // SortActivity stores its choice in preferences, so the mode is read back from there, not
        // from the result.
        if (requestCode == 20202010 && resultCode == RESULT_OK) {
            String sortModeName = prefs.getString(StringLookup.get(-1681601393569L),
                    ListMode.MODIFIED.value());
            sortMode = AppUtils.findByValue(ListMode.values(),
                    sortModeName);
            comparator = comparatorFor(sortMode, taskQuery);
            refreshList();
        }

        // Checked for every request code: a result carrying this flag clears the pending item and
        // refreshes the theme.
        if (data != null && data.getBooleanExtra(StringLookup.get(-1694486295457L), false)) {
            AppSettings.setPending(null);
            refreshTheme();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppSettings.setForeground(false);
        // Reset so the next reload after returning builds a fresh adapter.
        refreshGeneration = 0;

        // When Dismissible is supported, the overlay is tinted with the accent and shown again on
        // each resume.
        if (Dismissible.isSupported() && overlayView != null) {
            overlayView.getBackground().setColorFilter(accentColor(), PorterDuff.Mode.SRC_ATOP);
            overlayView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: dismissible, popup, the three dropdowns, search,
        // selection, then one folder level.
        if (dismissible != null && dismissible.isShowing()) {
            dismissible.dismiss();
            return;
        }

        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return;
        }

        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            return;
        }

        // The filter and sort dropdowns are created in every onCreate, so they are used here with
        // no null check.
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
            return;
        }

        if (sortPopup.isShowing()) {
            sortPopup.dismiss();
            return;
        }

        if (searching) {
            closeSearch();
            return;
        }

        if (adapter.isSelectionMode()) {
            adapter.clearSelection();
            return;
        }

        // With more than one breadcrumb entry back goes up a folder; at the first level it runs
        // the exit chain below.
        if (!breadcrumbs.isEmpty() && breadcrumbs.size() != 1) {
            navigateUp();
        } else {
            // At top level, at most one of these runs per press, in order: interstitial, review,
            // update prompt, report prompt, and plain exit.
            if (!AppUtils2.isPremium() && AppUtils2.canShowInterstitial()) {
                new InterstitialDialog(this).show();
            } else if (AppUtils2.shouldShowReview()) {
                new PromoDialog(this).show();
            } else if (updateNeeded) {
                // Stores when the update prompt was shown; checkForUpdate compares against this
                // time before setting updateNeeded again.
                prefs.edit().putLong(StringLookup.get(-1535572505505L), System.currentTimeMillis()).apply();
                BackgroundTask onPositiveCallback = new BackgroundTask() {
                    @Override
                    public void run() {
                        String packageName = MainActivity.this.getPackageName();
                        // The app name is the part after the last looked-up separator; if none is
                        // found, lastIndexOf gives -1 and the whole package name is used.
                        String appName = packageName.substring(
                                packageName.lastIndexOf(StringLookup.get(-22842905260961L)) + 1);
                        try {
                            String url = String.format(StringLookup.get(-22851495195553L),
                                    StringLookup.get(-22877264999329L), appName);
                            // Without premium, the URL uses the package name, and a different one
                            // is chosen when the installer package name starts with a looked-up
                            // prefix.
                            if (!premium) {
                                url = String.format(StringLookup.get(-22980344214433L), packageName);
                                String name = MainActivity.this.getPackageManager().
                                        getInstallerPackageName(packageName);
                                if (name != null && name.startsWith(StringLookup.get(-23079128462241L))) {
                                    url = String.format(StringLookup.get(-23126373102497L), packageName);
                                }
                            }
                            Intent marketIntent = new Intent(StringLookup.get(-23319646630817L),
                                    Uri.parse(url));
                            MainActivity.this.startActivity(marketIntent);
                            exit();
                        } catch (ActivityNotFoundException e) {
                            String url = String.format(StringLookup.get(-23435610747809L),
                                    StringLookup.get(-23461380551585L), appName);
                            Intent marketIntent = new Intent(StringLookup.get(-23564459766689L),
                                    Uri.parse(url));
                            MainActivity.this.startActivity(marketIntent);
                            exit();
                        }
                    }
                };
                BackgroundTask onNegativeCallback = new BackgroundTask() {
                    @Override
                    public void run() {
                        exit();
                    }
                };
                AppUtils.showConfirm(R.string.update_title, R.string.update_message, onPositiveCallback,
                        onNegativeCallback, this);
                return;
            } else if (System.currentTimeMillis() - lastPromptTime > Constants.REPORT_PROMPT_INTERVAL) {
                lastPromptTime = System.currentTimeMillis();
                prefs.edit().putLong(StringLookup.get(-1569932243873L), System.currentTimeMillis()).apply();
                BackgroundTask onPositiveCallback = new BackgroundTask() {
                    @Override
                    public void run() {
                        // The positive answer loads items in the background and does not exit;
                        // only the negative answer exits.
                        MainActivity.this.loadItems(true);
                    }
                };
                AppUtils.showConfirm(R.string.prompt_title,
                        R.string.prompt_message, onPositiveCallback, new BackgroundTask() {
                            @Override
                            public void run() {
                                exit();
                            }
                        }, this);
                return;
            } else {
                exit();
            }
        }
    }

    public void setItemCount(int count) {
        // The count is followed by a looked-up suffix.
        itemCountView.setText(count + StringLookup.get(-1827630281633L));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The action limit depends on display width, so it is computed again for the new
        // configuration.
        computeMaxVisibleActions();
    }

    public void openFolder(Note folder) {
        // Inside a folder the breadcrumb view takes the place of the top-level header, and the
        // filter button is hidden.
        if (emptyStateView.getVisibility() == View.VISIBLE) {
            emptyStateView.setVisibility(View.GONE);
            breadcrumbView.setVisibility(View.VISIBLE);
        }

        filterLabelButton.setVisibility(View.GONE);
        currentFolderId = folder.rowId;
        titleView.setText(folder.title);
        breadcrumbs.add(folder);
        if (adapter != null) {
            // SCROLL_STATE_SETTLING is reported to the adapter before the reload, the same way the
            // scroll listener reports real scroll changes.
            adapter.setScrollState(RecyclerView.SCROLL_STATE_SETTLING);
        }
        refreshList();
        recyclerView.getLayoutManager().scrollToPosition(0);
    }

    /**
     * Pushes a synthetic root entry titled folders, while the header shows home or the picker
     * prompt. Unlike openFolder it does not scroll back to the top.
     */
    public void openRootFolder() {
        emptyStateView.setVisibility(View.GONE);
        breadcrumbView.setVisibility(View.VISIBLE);

        long rootId = -700000L;

        currentFolderId = rootId;
        if (widgetId == null) {
            titleView.setText(R.string.home);
        } else {
            titleView.setText(R.string.select_folder);
        }
        Note folder = new Note();
        folder.rowId = rootId;
        folder.title = getString(R.string.folders);
        breadcrumbs.add(folder);
        if (adapter != null) {
            adapter.setScrollState(RecyclerView.SCROLL_STATE_SETTLING);
        }
        refreshList();
    }

    private void navigateUp() {
        // The stack must not be empty here, or remove throws IndexOutOfBoundsException. Example:
        // root, A, B pops B and shows A with the breadcrumb; popping A leaves one entry and brings
        // back the header.
        breadcrumbs.remove(breadcrumbs.size() - 1);

        // An emptied stack leaves no current folder, so currentFolderId becomes null. A single
        // remaining entry also brings back the top-level header and the filter button.
        if (breadcrumbs.isEmpty()) {
            currentFolderId = null;
            breadcrumbView.setVisibility(View.GONE);
            emptyStateView.setVisibility(View.VISIBLE);
            filterLabelButton.setVisibility(View.VISIBLE);

            if (widgetId == null) {
                titleView.setText(getString(R.string.folders));
            } else {
                titleView.setText(R.string.select_folder);
            }
        } else {
            Note currentFolder = (Note) breadcrumbs.get(breadcrumbs.size() - 1);
            currentFolderId = currentFolder.rowId;
            titleView.setText(currentFolder.title);
            if (breadcrumbs.size() == 1) {
                breadcrumbView.setVisibility(View.GONE);
                emptyStateView.setVisibility(View.VISIBLE);
                filterLabelButton.setVisibility(View.VISIBLE);
            }
        }

        if (adapter != null) {
            adapter.setScrollState(RecyclerView.SCROLL_STATE_SETTLING);
        }

        refreshList();
    }

    private void openNewTask() {
        Intent taskIntent = new Intent(this, TaskActivity.class);
        // New tasks and new lists share request code 7000000 and differ only in their boolean
        // extras. A folder id is sent only inside a real folder, never for the root.
        taskIntent.putExtra(StringLookup.get(-1711666164641L), false);
        if (currentFolderId != null && currentFolderId != -700000L) {
            taskIntent.putExtra(StringLookup.get(-1724551066529L), currentFolderId);
        }
        startActivityForResult(taskIntent, 7000000);
    }

    private void openNewList() {
        Intent taskIntent = new Intent(this, TaskActivity.class);
        taskIntent.putExtra(StringLookup.get(-1746025903009L), true);
        if (currentFolderId != null && currentFolderId != -700000L) {
            taskIntent.putExtra(StringLookup.get(-1758910804897L), currentFolderId);
        }
        taskIntent.putExtra(StringLookup.get(-1780385641377L), false);
        startActivityForResult(taskIntent, 7000000);
    }

    private void showNewFolderDialog() {
        // At the root the new folder has no parent.
        Long parentId = null;
        if (currentFolderId != null && currentFolderId != -700000L) {
            parentId = currentFolderId;
        }

        EditDialog addFolderDialog = new EditDialog(parentId, new Runnable() {
            @Override
            public void run() {
                // A null current folder means the breadcrumb stack was emptied, so the root is
                // opened again, which pushes a new root entry.
                if (currentFolderId == null) {
                    openRootFolder();
                    return;
                }

                refreshList();
            }
        }, this);
        addFolderDialog.show();
    }

    public void applyTheme() {
        theme = AppSettings.getThemeMode();
        // Applies the theme style, then refreshes the theme, then colors the header background
        // with the default accent.
        setTheme(theme.getStyle());
        refreshTheme();
        RelativeLayout header = findViewById(R.id.header);
        // The header background must be a GradientDrawable. Only LIGHT and DARK change the filter
        // text and page colors; any other theme keeps the current ones.
        GradientDrawable background = (GradientDrawable) header.getBackground();
        background.setColor(AppSettings.getDefaultAccent().getColor());

        if (ThemeMode.LIGHT.equals(theme)) {
            filterLabelButton.setTextColor(getResources().getColor(R.color.filter_text_light));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.background_light));
        } else if (ThemeMode.DARK.equals(theme)) {
            filterLabelButton.setTextColor(getResources().getColor(R.color.filter_text_dark));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.background_dark));
        }

        // Clearing the adapter makes reloadList build a new one with the new theme.
        adapter = null;
        reloadList(false);
    }

    private void closeSearch() {
        searching = false;
        showToolbar();
        hideSearchField();
        // Setting the text fires the search watcher while the query is still widened; refreshList
        // below then replaces those results with the folder listing.
        searchField.setText(StringLookup.get(-1475442963361L));

        taskQuery.rootOnly = true;
        taskQuery.search = null;
        // Puts back the root-level, single-owner query that the search toggle widened.
        taskQuery.ownerId = currentFolderId;
        taskQuery.ownerIds = null;

        if (adapter != null) {
            adapter.setPaused(false);
        }

        refreshList();
    }

    private void refreshList() {
        // Every list refresh on this screen runs synchronously on the calling thread.
        reloadList(false);
    }

    /**
     * With inBackground true, the query runs on the executor and the adapter update is posted back to
     * the main thread. With inBackground false, both run synchronously on the calling thread.
     */
    private void reloadList(final boolean inBackground) {
        final Runnable refreshAdapterTask = new Runnable() {
            @Override
            public void run() {
                // Owner and date limits are cleared on each run, so a filter change never keeps
                // limits from the mode before it.
                taskQuery.ownerId = null;

                taskQuery.startFrom = null;
                taskQuery.endBefore = null;
                taskQuery.hasDate = null;
                // Incremented before the adapter step reads it. With inBackground, the posted step
                // reads the value at the moment it runs.
                refreshGeneration++;
                final Collection folders = new ArrayList();
                Collection tasks = new TreeSet(comparator);
                // Folders are listed only under the FOLDERS filter. The root lists folders with no
                // parent; any other folder lists its children sorted by title. Tasks are then
                // limited to the current folder as owner.
                if (FilterMode.FOLDERS.equals(filterMode)) {
                    if (currentFolderId != null) {
                        FolderQuery query = new FolderQuery();
                        query.deleted = false;
                        query.sortByTitle = true;
                        if (currentFolderId.equals(-700000L)) {
                            query.parentIsNull = true;
                        } else {
                            query.parentId = currentFolderId;
                        }
                        folders.addAll(NodeDao.getInstance().query(query));
                    }
                    taskQuery.ownerId = currentFolderId;
                }

                // Only endBefore is set, so these modes also include items that are overdue.
                // fromTime only anchors the end of the window.
                if (FilterMode.TODAY.equals(filterMode) ||
                        FilterMode.WEEK.equals(filterMode) ||
                        FilterMode.MONTH.equals(filterMode)) {
                    // Builds local midnight today from a looked-up time zone shifted by the app's
                    // offset. Example: at 15:30 the window ends at the next midnight for TODAY, 7
                    // days later for WEEK and 30 days later for MONTH.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(
                            StringLookup.get(-12900055970721L)));
                    calendar.setTime(new Date(System.currentTimeMillis() + AppUtils.getTimeZoneOffset(new Date())));
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    long fromTime = calendar.getTime().getTime();
                    long untilTime = -1L;
                    if (FilterMode.TODAY.equals(filterMode)) {
                        untilTime = DateUtils.DAY_IN_MILLIS + fromTime;
                    }
                    if (FilterMode.WEEK.equals(filterMode)) {
                        untilTime = DateUtils.WEEK_IN_MILLIS + fromTime;
                    }
                    if (FilterMode.MONTH.equals(filterMode)) {
                        untilTime = 30 * DateUtils.DAY_IN_MILLIS + fromTime;
                    }
                    Date until = new Date(untilTime);

                    taskQuery.endBefore = until;
                }
                if (FilterMode.STARRED.equals(filterMode)) {
                    // STARRED sets hasDate on the query and leaves the date window unset.
                    taskQuery.hasDate = true;
                }
                tasks.addAll(PostDao.getInstance().query(taskQuery));

                final Collection items = new ArrayList();
                // Folders come first, then the sorted tasks. Search leaves out folders, and widget
                // mode leaves out tasks so that only folders can be picked.
                if (!searching) {
                    items.addAll(folders);
                }
                if (widgetId == null) {
                    items.addAll(tasks);
                }

                Runnable adapterTask = new Runnable() {
                    @Override
                    public void run() {
                        // a fresh adapter is built on the first load and every fourth one
                        if (refreshGeneration == 1 || refreshGeneration % 4 == 0 ||
                                adapter == null) {
                            adapter = new TaskListAdapter(items, currentFolderId, MainActivity.this);
                            recyclerView.setAdapter(adapter);
                            return;
                        }
                        adapter.setFolderId(currentFolderId);
                        adapter.setItems(items);
                    }
                };

                if (inBackground) {
                    // A background run posts the adapter step to the main-thread handler, because
                    // views may only change on that thread.
                    handler.post(adapterTask);
                } else {
                    adapterTask.run();
                }
            }
        };

        if (inBackground) {
            AppUtils2.getExecutor().execute(refreshAdapterTask);
        } else {
            refreshAdapterTask.run();
        }
    }

    private void computeMaxVisibleActions() {
        // Example: width 1080, margins 16 on each side, count view 120 and button 96 give (1080 -
        // 32 - 120) / 96 = 9.66, stored as 9.
        maxVisibleItems = (int) ((AppUtils.getDisplayMetrics().widthPixels -
                getResources().getDimension(R.dimen.action_bar_margin) * 2 - itemCountView.getWidth()) /
                getResources().getDimension(R.dimen.action_button_width));
    }

    public void endSelection() {
        // Hides the selection bar and every action button, then restores the search field or the
        // toolbar, whichever was showing before.
        breadcrumbView.setVisibility(View.GONE);
        itemCountView.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        attachmentsButton.setVisibility(View.GONE);
        dueDateButton.setVisibility(View.GONE);
        priorityButton.setVisibility(View.GONE);
        bumpButton.setVisibility(View.GONE);
        toggleButton.setVisibility(View.GONE);
        renameButton.setVisibility(View.GONE);
        colorButton.setVisibility(View.GONE);
        moveButton.setVisibility(View.GONE);
        if (searching) {
            showSearchField();
        } else {
            showToolbar();
        }
    }

    public void resetList() {
        // Setting the count to 0 makes the next reload build a fresh adapter.
        refreshGeneration = 0;
        reloadList(false);
    }

    public void scheduleAppScan() {
        AppUtils2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Skips the scan when the install time is unknown (0) or younger than the minimum
                // number of days, when the last scan is within the interval, or when there is no
                // network.
                if (AppSettings.getInstallTime() == 0 ||
                        System.currentTimeMillis() - AppSettings.getInstallTime() < Constants.APP_SCAN_MIN_DAYS * DateUtils.DAY_IN_MILLIS) {
                    return;
                }
                long lastScanTime = prefs.getLong(StringLookup.get(-13935143089057L), 0);
                if (System.currentTimeMillis() - lastScanTime < Constants.APP_SCAN_INTERVAL * DateUtils.DAY_IN_MILLIS) {
                    return;
                }
                if (!AppUtils.isNetworkAvailable()) {
                    return;
                }

                final Map existingLinks = new HashMap();
                // Maps each stored link by package name; if two links share a package, the one
                // read last wins.
                for (LinkItem existingLink : (Collection<LinkItem>) TagDao.getInstance().query(new ItemFilter())) {
                    existingLinks.put(existingLink.packageName, existingLink);
                }

                // The collection of handled packages starts empty on each scheduled scan.
                startAppScan(existingLinks, new ArrayList<>());
            }
        });
    }

    private void checkForUpdate() {
        long lastCheckTime = prefs.getLong(StringLookup.get(-1831925248929L), 0);

        // Returns early only when the stored check time is later than now.
        if (System.currentTimeMillis() - lastCheckTime < 0) {
            return;
        }

        AppUtils2.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = String.format(StringLookup.get(-11753299702689L),
                            StringLookup.get(-11839199048609L));
                    JSONObject json = new JSONObject();
                    json.put(StringLookup.get(-11942278263713L), getPackageName());
                    final String response = AppUtils.postJson(json, url);
                    prefs.edit().putLong(StringLookup.get(-11993817871265L), System.currentTimeMillis()).apply();
                    // The response is split by a looked-up separator into at least eight fields,
                    // read by position. A short or malformed reply throws and ends in the catch
                    // below.
                    final String[] parts = response.split(StringLookup.get(-12015292707745L));
                    String latestVersionCode = parts[0].trim();
                    premium = Boolean.parseBoolean(parts[1].trim());
                    prefs.edit().putBoolean(StringLookup.get(-12023882642337L),
                            Boolean.parseBoolean(parts[2].trim())).apply();
                    prefs.edit().putBoolean(StringLookup.get(-12041062511521L),
                            Boolean.parseBoolean(parts[3].trim())).apply();
                    prefs.edit().putBoolean(StringLookup.get(-12062537348001L),
                            Boolean.parseBoolean(parts[4].trim())).apply();
                    prefs.edit().putBoolean(StringLookup.get(-12088307151777L),
                            Boolean.parseBoolean(parts[5].trim())).apply();
                    prefs.edit().putLong(StringLookup.get(-12109781988257L),
                            Long.parseLong(parts[6].trim())).apply();
                    String paymentDateString = parts[7].trim();
                    if (AppUtils.isNumber(paymentDateString)) {
                        prefs.edit().putLong(StringLookup.get(-12144141726625L), Long.parseLong(paymentDateString)).apply();
                    } else {
                        prefs.edit().remove(StringLookup.get(-12191386366881L)).apply();
                    }
                    // An empty version field ends the check after the preference fields above have
                    // been stored.
                    if (latestVersionCode == null || latestVersionCode.trim().isEmpty()) {
                        return;
                    }
                    int latestVersion = Integer.parseInt(latestVersionCode);
                    int currentVersion = getPackageManager().
                            getPackageInfo(getPackageName(), 0).versionCode;
                    if (currentVersion >= latestVersion) {
                        return;
                    }

                    // updateNeeded is set only when a newer version exists and the last update
                    // prompt is older than a fixed interval.
                    if (System.currentTimeMillis() - prefs.getLong(StringLookup.get(-12238631007137L), 0) > 604800000L) {
                        updateNeeded = true;
                    }
                } catch (Exception error) {
                    // Errors from the network, parsing or package lookup are logged only in debug
                    // builds; otherwise they are dropped.
                    if (AppSettings.isDebug()) {
                        LOG.warn(StringLookup.get(-12272990745505L), error);
                    }
                }
            }
        });
    }

    @Override
    public void exit() {
        // Saves the filter only for installs before the cutoff or in debug builds, as FOLDERS or
        // ALL, which is what onCreate restores for those installs.
        if (AppSettings.getInstallTime() < 1674345600000L || AppSettings.isDebug()) {
            if (!FilterMode.FOLDERS.equals(filterMode)) {
                prefs.edit().putString(StringLookup.get(-1793270543265L), FilterMode.ALL.value()).apply();
            } else {
                prefs.edit().putString(StringLookup.get(-1810450412449L), FilterMode.FOLDERS.value()).apply();
            }
        }
        finish();
    }
}
