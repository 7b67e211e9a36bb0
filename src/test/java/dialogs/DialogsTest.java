/*
 * Builds each dialog directly on a plain Robolectric activity, then clicks its buttons or rows. It
 * reads back isShowing, toasts, default preferences, started intents and the picked list.
 * AppSettings is refilled before any dialog is built, because the dialogs are created against it.
 */
package dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.data.dao.Account;
import app.data.dao.Note;
import callback.SelectionListener;
import co.caldeto.todo.R;
import co.caldeto.todo.activity.LockActivity;
import model.AccentColor;
import model.ListMode;
import model.LockType;
import model.Notice;
import model.ThemeMode;
import settings.AppSettings;
import strings.StringLookup;

/**
 * The dialogs' buttons run the right task, keep the dialog open when it fails, and report a
 * choice to the listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {

    private Activity activity;
    private final List<Object> picked = new ArrayList<>();
    /**
     * JUnit makes a new instance per test, so picked starts empty each time and records items in
     * the order they were reported.
     */
    private final SelectionListener<Object> listener = picked::add;

    @Before
    public void setUp() {
        AppSettings.setContext(RuntimeEnvironment.getApplication());
        AppSettings.setAccount(new Account());
        AppSettings.setThemeMode(ThemeMode.LIGHT);
        AppSettings.setAccent(AccentColor.DEFAULT);
        AppSettings.setTypeface(null);
        // setup() takes the host to resumed, so dialogs can be shown over it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void messageDialogOkRunsOkAndCancelStaysOpenWhenItsTaskFails() {
        List<String> ran = new ArrayList<>();
        // A null title hides the title view. The lambdas record which button's task ran.
        MessageDialog ok = new MessageDialog(null, R.string.confirm, () -> ran.add("ok"), () -> ran.add("cancel"), activity);
        assertEquals(View.GONE, ok.findViewById(R.id.text_view_title).getVisibility());
        ok.findViewById(R.id.button_ok).performClick();
        assertEquals(Arrays.asList("ok"), ran);
        // OK ran only its own task and then dismissed the dialog.
        assertFalse(ok.isShowing());

        MessageDialog failing = new MessageDialog(R.string.remove_confirmation, R.string.confirm, () -> ran.add("ok"),
                () -> { throw new IOException("cancel failed"); }, activity);
        failing.findViewById(R.id.button_cancel).performClick();
        assertTrue(failing.isShowing());
        // Back closes it even when the cancel task fails.
        failing.onBackPressed();
        assertFalse(failing.isShowing());
        assertEquals(Arrays.asList("ok"), ran);
    }

    @Test
    public void editDialogRejectsABlankTitleAndStaysOpen() {
        Note note = new Note();
        note.title = "Home";
        // The field starts filled with the note's title, and a null second argument hides the
        // title view.
        EditDialog rename = new EditDialog(note, null, activity);
        rename.show();
        EditText field = rename.findViewById(R.id.edit_text);
        assertEquals("Home", field.getText().toString());
        assertEquals(View.GONE, rename.findViewById(R.id.text_view_title).getVisibility());

        // Whitespace-only counts as blank. The dialog shows msg_empty_title, stays open and leaves
        // note.title unchanged.
        field.setText("   ");
        rename.findViewById(R.id.button_yes).performClick();
        assertTrue(rename.isShowing());
        assertEquals(activity.getString(R.string.msg_empty_title), ShadowToast.getTextOfLatestToast());
        assertEquals("Home", note.title);
    }

    @Test
    public void checkDialogStoresTheBoxUnderTheNoticeKey() {
        // The Notice carries "notice" as its preference key, and false leaves the box unchecked at
        // first.
        CheckDialog dialog = new CheckDialog(new Notice(R.string.confirm, R.string.remove_confirmation, "notice"),
                false, activity);
        CheckBox box = dialog.findViewById(R.id.check_box);
        assertFalse(box.isChecked());
        box.setChecked(true);
        dialog.findViewById(R.id.button_yes).performClick();
        assertFalse(dialog.isShowing());
        // Yes writes the box's state under the notice's key in the default shared preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("notice", false));
    }

    @Test
    public void listDialogReportsTheTappedIndexAndCloses() {
        List<Integer> indexes = new ArrayList<>();
        // A null title hides layout_title, and the lambda collects the index passed to the
        // listener.
        ListDialog dialog = new ListDialog(Arrays.asList("a", "b"), (d, which) -> indexes.add(which), null, activity);
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_title).getVisibility());
        ListDialog.ListAdapter adapter = (ListDialog.ListAdapter) dialog.recyclerView.getAdapter();
        View row = LayoutInflater.from(dialog.getContext()).inflate(R.layout.list_item, new FrameLayout(activity), false);
        // Binding position 1 ("b") to a row inflated here attaches the click that reports index 1.
        adapter.onBindViewHolder(new ListDialog.ListAdapter.ViewHolder(row), 1);
        row.performClick();
        assertEquals(Arrays.asList(1), indexes);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recoveryDialogOpensTheLockScreenOnlyForTheRightCode() {
        RecoveryDialog dialog = new RecoveryDialog("ABC1234", LockType.PIN, activity);
        dialog.show();
        EditText code = dialog.findViewById(R.id.recovery_code);
        // A wrong code shows wrong_recovery_code and keeps the dialog open.
        code.setText("ABC0000");
        dialog.findViewById(R.id.button_yes).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.wrong_recovery_code), ShadowToast.getTextOfLatestToast());

        // Surrounding spaces are trimmed before comparing, so the padded right code closes the
        // dialog. It then starts LockActivity for result with the lock type's value under a
        // StringLookup key.
        code.setText(" ABC1234 ");
        dialog.findViewById(R.id.button_yes).performClick();
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(LockType.PIN.value(), started.getStringExtra(StringLookup.get(-3957934060449L)));
    }

    @Test
    public void dropdownMenuReportsTheTappedLabel() {
        // LinkedHashMap keeps insertion order, so row 1 of itemsLayout is "list".
        LinkedHashMap<String, Object> items = new LinkedHashMap<>();
        items.put("task", new ColorDrawable(0xFF000000));
        items.put("list", new ColorDrawable(0xFFFFFFFF));
        View anchor = activity.findViewById(android.R.id.content);
        DropdownMenu menu = new DropdownMenu(anchor, items, listener);
        menu.show();
        assertTrue(menu.isShowing());
        // Tapping row 1 reports its label to the shared listener and closes the menu.
        menu.itemsLayout.getChildAt(1).performClick();
        assertEquals(Arrays.asList("list"), picked);
        assertFalse(menu.isShowing());
    }

    @Test
    public void sortDropdownChecksTheCurrentModeAndReportsTheTappedOne() {
        View anchor = activity.findViewById(android.R.id.content);
        // Options appear in list order, so the current mode PRIORITY is the checked button at
        // index 1.
        SortDropdown sort = new SortDropdown(anchor, Arrays.asList(ListMode.TITLE, ListMode.PRIORITY, ListMode.DUE_DATE),
                listener, ListMode.PRIORITY);
        sort.show();
        assertFalse(((RadioButton) sort.optionsGroup.getChildAt(0)).isChecked());
        assertTrue(((RadioButton) sort.optionsGroup.getChildAt(1)).isChecked());
        // Tapping index 2 reports DUE_DATE and closes the dropdown.
        sort.optionsGroup.getChildAt(2).performClick();
        assertEquals(Arrays.asList(ListMode.DUE_DATE), picked);
        assertFalse(sort.isShowing());
    }
}
