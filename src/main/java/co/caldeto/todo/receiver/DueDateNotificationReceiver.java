/*
 * Handles the complete action of a due date notification. onReceive initializes app utilities and
 * passes the matching action to handleDueDateAlarm. That method loads the task and either marks it
 * completed or moves it to its next repeat, rescheduling its reminder alarm through
 * DueDateReceiver. It then cancels the notification.
 */
package co.caldeto.todo.receiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.cache.PostDao;
import app.cache.ReadDateDao;

import app.data.dao.ReadingProgress;
import app.data.dao.Task;

import query.ReminderQuery;
import query.TaskQuery;

import strings.StringLookup;

import app.util.AppUtils;
import app.util.AppUtils2;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Receives notification actions from due date notifications.
 */
public class DueDateNotificationReceiver extends BaseReceiver {

	private static Logger	log	= LoggerFactory.getLogger(StringLookup.get(-26253109293985L));

	/**
	 * Reads the task id (-1 when absent) and a two-element id array. If the task no longer exists,
	 * the method returns before cancelling, so the notification stays shown.
	 */
	private void handleDueDateAlarm(final Intent intent, final Context context) {
		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringLookup.get(-26085605569441L));

		final long taskId = intent.getLongExtra(StringLookup.get(-26141440144289L), -1L);
		final long[] reminderIdAndNotificationId = intent.getLongArrayExtra(StringLookup.get(-26162914980769L));
		// Index 0 holds the reminder id and index 1 the notification id, in the order
		// DueDateReceiver puts them.
		final long reminderId = reminderIdAndNotificationId[0];
		final int notificationId = (int) reminderIdAndNotificationId[1];

		final TaskQuery taskQuery = new TaskQuery();
		taskQuery.id = taskId;
		final Collection<Task> items = PostDao.getInstance().query(taskQuery);
		if (items.isEmpty()) {
			return;
		}
		final Task item = items.iterator().next();

		// advanceDueDate is given the current time in a fixed time zone. A null result means the
		// task does not repeat, so it is completed. Otherwise the item's due date, and its due
		// time when set, are written back.
		if (AppUtils2.advanceDueDate(item, Calendar.getInstance(TimeZone.getTimeZone(StringLookup.get(-26188684784545L)))) == null /* no repeat */) {
			item.completed = true;
			PostDao.getInstance().updateCompleted(item);
		} else {
			PostDao.getInstance().updateDueDate(item);
			if (item.dueTime != null) {
				PostDao.getInstance().updateDueTime(item);
			}
			final ReminderQuery reminderQuery = new ReminderQuery();
			reminderQuery.reminderId = reminderId;
			final Collection<ReadingProgress> reminders = ReadDateDao.getInstance().query(reminderQuery);
			// If the reminder was removed, no new alarm is scheduled, but the task still moves to
			// its next date.
			if (!reminders.isEmpty()) {
				final ReadingProgress reminder = reminders.iterator().next();
				final Map<String, Object> extras = new HashMap<String, Object>();
				extras.put(StringLookup.get(-26205864653729L), item.id);
				extras.put(StringLookup.get(-26227339490209L), reminder.reminderId);
				// Fires offsetSeconds seconds after the new due date, e.g. 600 gives 600000 ms later; the
				// 1000L keeps the product in long.
				AppUtils.scheduleAlarm(item.dueDate.getTime() + reminder.offsetSeconds * 1000L, DueDateReceiver.class, extras, reminder.reminderId.intValue());
			}
		}

		// Runs on both paths, so the notification goes away whether the task was completed or
		// advanced.
		notificationManager.cancel(notificationId);

	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		AppUtils2.init(context);
		// Any other action is ignored once utilities are initialized.
		if (intent.getAction().equals(StringLookup.get(-26072720667553L))) {
			handleDueDateAlarm(intent, context);
		}

	}

}
