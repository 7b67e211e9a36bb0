/*
 * Checks, under Robolectric, three rules the model must keep. Each stored enum's value() must lead
 * back to the same constant through AppUtils.findByValue, and EntryKind codes must all differ.
 * MainActivity.comparatorFor with ListMode.DEFAULT must order tasks with open ones first. The
 * tests share no state.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;

import app.data.dao.Task;
import app.util.AppUtils;

import co.caldeto.todo.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import query.TaskQuery;

/**
 * The rules by which stored values, codes and sort orders map back to model constants.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelTest {

    /**
     * Rows, preferences and extras hold value(); findByValue must give the same constant back, so
     * no two constants of a stored enum may share a value.
     */
    @Test
    public void storedValuesMapBackToTheirConstant() {
        Valued[][] enums = {AccentColor.values(), ThemeMode.values(), ListMode.values(),
                FilterMode.values(), LockType.values(), RepeatType.values(), WeekDay.values(),
                AdType.values(), AdNetwork.values()};
        for (Valued[] values : enums) {
            for (Valued constant : values) {
                // assertSame needs the very constant back; if two constants shared a value, the
                // lookup could return only one of them, so the other would fail here.
                assertSame(constant, AppUtils.findByValue(values, constant.value()));
            }
        }
    }

    /** The change log tells entity kinds apart by code alone. */
    @Test
    public void entryKindCodesAreUnique() {
        Set<Long> codes = new HashSet<>();
        for (EntryKind kind : EntryKind.values()) {
            codes.add(kind.code());
        }
        // Duplicate codes collapse in the set: were two kinds both coded 3, the set would hold one
        // entry fewer than values().length.
        assertEquals(EntryKind.values().length, codes.size());
    }

    /**
     * SubtasksActivity and the widget fall back to DEFAULT for an unknown stored order and sort a
     * TreeSet with its comparator, which must exist and put open tasks first.
     */
    @Test
    public void defaultOrderSortsTasks() {
        TreeSet<Task> tasks = new TreeSet<Task>((Comparator<Task>) MainActivity.comparatorFor(ListMode.DEFAULT, new TaskQuery()));
        Task done = new Task();
        done.completed = true;
        done.modifiedDate = new Date(1);
        Task open = new Task();
        open.modifiedDate = new Date(2);
        // The completed task goes in first, so the open one coming out first shows the comparator
        // set the order, not the insertion.
        tasks.add(done);
        tasks.add(open);
        // A TreeSet drops an element its comparator ranks equal to one already held, so a size of
        // 2 also proves the two tasks compare as different.
        assertEquals(2, tasks.size());
        assertSame(open, tasks.first());
    }
}
