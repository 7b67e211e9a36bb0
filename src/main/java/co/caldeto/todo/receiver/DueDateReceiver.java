/*
 * Builds and posts the due date notification for one task reminder. onReceive initializes settings
 * and holds a wake lock while showDueNotification loads the task and reminder. Tasks that are
 * completed, deleted, undated or under a completed or deleted ancestor are skipped. The
 * notification shows subtasks or notes and the task's accent color, with a complete action handled
 * by DueDateNotificationReceiver and a snooze action opening SnoozeActivity. Sound, vibration and
 * lights follow the ringer mode; on Android O and later they go on a fresh channel for each alarm.
 */
package co.caldeto.todo.receiver;

import co.caldeto.todo.R;
import settings.AppSettings;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import app.cache.ArchiveDao;
import app.cache.ItemCache;
import app.cache.PostDao;
import app.cache.ReadDateDao;

import co.caldeto.todo.activity.SnoozeActivity;
import co.caldeto.todo.activity.TaskActivity;

import app.data.dao.Account;
import app.data.dao.ReadingProgress;
import app.data.dao.RecordDao;
import app.data.dao.Task;

import query.ReminderQuery;
import query.TaskQuery;

import strings.StringLookup;

import app.util.AppUtils;
import app.util.WakeLockHelper;
import app.util.HtmlUtils;

import model.AccentColor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

/**
 * Notifies users about due dates of {@link app.data.dao.Task tasks}.
 */
public class DueDateReceiver extends BaseReceiver {

	/**
	 * The cache is opened and the first stored account made active before any task or reminder
	 * query runs.
	 */
	private void showDueNotification(final Context context, final Intent intent) {
		ItemCache.open(context);
		AppSettings.setAccount((Account) ArchiveDao.getInstance().query(null).iterator().next());

		// Missing extras default to -1.
		final long taskId = intent.getLongExtra(StringLookup.get(-26274584130465L), -1L);
		final long reminderId = intent.getLongExtra(StringLookup.get(-26296058966945L), -1L);

		final TaskQuery query = new TaskQuery();
		query.id = taskId;
		final Collection<Task> tasks = PostDao.getInstance().query(query);
		// A task or reminder that no longer exists produces no notification.
		if (tasks.isEmpty()) {
			return;
		}

		final ReminderQuery reminderQuery = new ReminderQuery();
		reminderQuery.reminderId = reminderId;
		final Collection<ReadingProgress> reminders = ReadDateDao.getInstance().query(reminderQuery);
		if (reminders.isEmpty()) {
			return;
		}

		final Task item = tasks.iterator().next();
		final ReadingProgress reminder = reminders.iterator().next();

		// Completed, deleted and undated tasks get no notification.
		if (item.completed || item.deleted || item.dueDate == null) {
			return;
		}
		/*
		 * if parent was deleted/checked, then return now
		 */
		Task parent = item;
		// Walks up one parent per step until a task with no parent is reached; each parent id is
		// expected to resolve to a stored task.
		while (parent.parentId != null) {
			final TaskQuery parentQuery = new TaskQuery();
			parentQuery.id = parent.parentId;
			parent = PostDao.getInstance().query(parentQuery).iterator().next();
			if (parent.completed || parent.deleted) {
				return;
			}
		}

		final NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringLookup.get(-26321828770721L));
		// The task id, narrowed to int, serves as the notification id. It is passed to the view
		// intent, the complete action and the snooze action so each can cancel this notification,
		// and a later alarm for the same task replaces it.
		final int notificationId = item.id.intValue();

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

		// get current ringer setting
		final AudioManager audioManager = (AudioManager) context.getSystemService(StringLookup.get(-26377663345569L));
		final int ringerMode = audioManager.getRingerMode();
		// Silent mode sets neither a default sound nor default vibration.
		if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
			builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
		} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
			builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		}

		builder.setSmallIcon(R.drawable.notification_icon);

		// Tapping leaves the notification in place.
		builder.setAutoCancel(false);
		builder.setTicker(item.title);

		// activity for ACTION_VIEW intent
		final Intent viewIntent = new Intent(context, TaskActivity.class);
		// For a subtask both the parent id and its own id are passed; a top-level task passes only
		// its own id.
		if (item.parentId != null) {
			viewIntent.putExtra(StringLookup.get(-26403433149345L), item.parentId);
			viewIntent.putExtra(StringLookup.get(-26424907985825L), item.id);
		} else {
			viewIntent.putExtra(StringLookup.get(-26450677789601L), item.id);
		}
		viewIntent.putExtra(StringLookup.get(-26472152626081L), item.colorName);
		viewIntent.putExtra(StringLookup.get(-26489332495265L), notificationId);
		viewIntent.putExtra(StringLookup.get(-26515102299041L), false);

		// A random request code from 0 to 1599999999 keeps this PendingIntent apart from earlier
		// ones for other tasks, so their extras are not reused. FLAG_IMMUTABLE keeps the extras
		// fixed.
		final PendingIntent pendingViewIntent = PendingIntent.getActivity(context, new Random().nextInt(1600000000), viewIntent, PendingIntent.FLAG_IMMUTABLE);
		builder.setContentTitle(item.title);

		final StringBuilder subTasks = new StringBuilder();
		// i counts the rows added, so the separator goes before every row except the first. Each
		// row starts with a done or open marker and holds the title with one substring replaced.
		int i = 0;
		final TaskQuery subTaskQuery = new TaskQuery();
		subTaskQuery.parentId = item.id;
		subTaskQuery.orderByTitle = true;
		// Subtasks are listed by done flag, then title; only these columns and the id are loaded.
		subTaskQuery.selectedColumns = new ArrayList<>();
		subTaskQuery.selectedColumns.add(RecordDao.Properties.completed.columnName);
		subTaskQuery.selectedColumns.add(RecordDao.Properties.title.columnName);
		subTaskQuery.selectedColumns.add(RecordDao.Properties.id.columnName);
		for (final Task subTask : PostDao.getInstance().query(subTaskQuery)) {
			if (i > 0) {
				subTasks.append(StringLookup.get(-26527987200929L));
			}
			if (subTask.completed) {
				subTasks.append(StringLookup.get(-26536577135521L));
			} else {
				subTasks.append(StringLookup.get(-26549462037409L));
			}
			subTasks.append(subTask.title.replace(StringLookup.get(-26579526808481L), StringLookup.get(-26588116743073L)));
			i++;
		}
		String notesText = item.content;
		if (notesText != null) {
			// Notes are converted from HTML to plain text, then trimmed at the end for as long as
			// the text ends with a given suffix.
			notesText = HtmlUtils.fromHtml(notesText).toString();
			while (notesText.endsWith(StringLookup.get(-26609591579553L))) {
				notesText = notesText.substring(0, notesText.lastIndexOf(StringLookup.get(-26618181514145L)));
			}
		}
		// When subtasks are present, the notes are appended after a separator and notesText is
		// cleared, so the text shows subtasks then notes. Notes alone are used only when there are
		// no subtasks, and with neither, no content text is set.
		if (subTasks.length() > 0) {
			if (notesText != null) {
				subTasks.append(StringLookup.get(-26626771448737L));
				subTasks.append(notesText);
				notesText = null;
			}
		}
		if (subTasks.length() > 0) {
			// add description and/or subtasks
			builder.setContentText(subTasks);

			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(subTasks));
		} else if (notesText != null) {
			builder.setContentText(notesText);

			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notesText));
		}

		builder.setContentIntent(pendingViewIntent);

		AccentColor accent;
		// A task color name is looked up among AccentColor values; otherwise the app accent
		// applies. The result colors the notification and its LED.
		if (item.colorName != null) {
			accent = AppUtils.findByValue(AccentColor.values(), item.colorName);
		} else {
			accent = AppSettings.getAccentColor();
		}

		builder.setColor(accent.getColor());

		// complete action
		final Intent completeIntent = new Intent(context, DueDateNotificationReceiver.class);
		// Its own random request code keeps this broadcast apart from the view and snooze intents.
		completeIntent.setAction(StringLookup.get(-26639656350625L));
		completeIntent.putExtra(StringLookup.get(-26652541252513L), taskId);
		// Order must stay reminder id, then notification id, as DueDateNotificationReceiver
		// reads them.
		completeIntent.putExtra(StringLookup.get(-26674016088993L), new long[] { reminderId, notificationId });

		final PendingIntent pendingCompleteIntent = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), completeIntent, PendingIntent.FLAG_IMMUTABLE);

		builder.addAction(R.drawable.complete_icon, context.getString(R.string.completeAction), pendingCompleteIntent);
		addSnoozeAction(context, builder, item, reminder, notificationId);

		// Before Android O the sound is set on the builder, and only in normal ringer mode; from O
		// on, the channel below decides the sound.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && ringerMode == AudioManager.RINGER_MODE_NORMAL) {
			// Sound precedence: the reminder's own sound, then the app ringtone setting, then the
			// system default notification sound.
			if (reminder.soundUri != null) {
				builder.setSound((Uri.parse(reminder.soundUri)));
			} else if (AppSettings.getSettings().ringtoneUri != null) {
				builder.setSound((Uri.parse(AppSettings.getSettings().ringtoneUri)));
			} else {
				builder.setSound((RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
			}
		}

		// The pattern waits 0 ms, then vibrates for 999 ms.
		builder.setVibrate(new long[] { 0L, 999L });

		final int ledColor = accent.getLedColor();
		// The LED blinks in the accent's LED color, 500 ms on and 50 ms off.
		builder.setLights(ledColor, 500, 50);

		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// A channel's sound cannot change after creation, so each notification gets a new
			// randomly named channel and the one stored for this reminder is deleted first.
			final String previousChannelId = sharedPref.getString(reminder.reminderId + StringLookup.get(-26699785892769L), null);

			if (previousChannelId != null) {
				notificationManager.deleteNotificationChannel(previousChannelId);
			}

			// Random ints may be negative, so the id can start with a minus sign, e.g. -42
			// followed by the suffix.
			final String channelId = new Random().nextInt() + StringLookup.get(-26712670794657L);
			final NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.dueDateChannel), NotificationManager.IMPORTANCE_HIGH);

			// Silent mode gives a channel with no sound; in vibrate mode no sound is set on the
			// channel.
			if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
				channel.setSound(null, null);
			} else if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
				final AudioAttributes attr = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
				if (reminder.soundUri != null) {
					channel.setSound(Uri.parse(reminder.soundUri), attr);
				} else if (AppSettings.getSettings().ringtoneUri != null) {
					channel.setSound(Uri.parse(AppSettings.getSettings().ringtoneUri), attr);
				} else {
					channel.setSound((RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), attr);
				}
			}
			channel.enableVibration(true);

			builder.setVibrate(new long[] { 0L, 999L });
			channel.enableLights(true);
			channel.setLightColor(ledColor);
			// The channel is created before the notification that uses it is posted.
			notificationManager.createNotificationChannel(channel);
			builder.setChannelId(channelId);
			// Stored under the reminder id so the next alarm for the same reminder can delete this
			// channel.
			sharedPref.edit().putString(reminder.reminderId + StringLookup.get(-26716965761953L), channelId).apply();
		}

		// Posting under the task-based id replaces any notification still shown for the same task.
		notificationManager.notify(notificationId, builder.build());

	}

	/**
	 * Adds the snooze action: it opens SnoozeActivity with the task's color, the notification id
	 * to cancel, and the reminder id and task id for the new alarm.
	 */
	static void addSnoozeAction(final Context context, final NotificationCompat.Builder builder, final Task item, final ReadingProgress reminder, final int notificationId) {
		// The task id uses the same extra key that showDueNotification reads, and the snooze
		// button is added after the complete button.
		final Intent snoozeIntent = new Intent(context, SnoozeActivity.class);
		snoozeIntent.putExtra(StringLookup.get(-22701171340193L), item.colorName);
		snoozeIntent.putExtra(StringLookup.get(-22774185784225L), notificationId);
		snoozeIntent.putExtra(StringLookup.get(-22799955588001L), reminder.reminderId.longValue());
		snoozeIntent.putExtra(StringLookup.get(-26274584130465L), item.id.longValue());

		final PendingIntent pendingSnoozeIntent = PendingIntent.getActivity(context, new Random().nextInt(1600000000), snoozeIntent, PendingIntent.FLAG_IMMUTABLE);

		builder.addAction(R.drawable.ic_due_date, context.getString(R.string.label_snooze), pendingSnoozeIntent);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Settings are initialized before the wake lock is taken. The finally block releases the
		// lock even when showDueNotification returns early or throws.
		AppSettings.initialize(context.getApplicationContext());

		WakeLockHelper.acquire();

		try {

			showDueNotification(context, intent);

		} finally {
			WakeLockHelper.release();
		}

	}

}
