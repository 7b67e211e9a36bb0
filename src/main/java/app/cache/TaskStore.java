/*
 * Purges rows tied to RecordDao, NoteImageDao and NoteDao columns by running formatted raw SQL on
 * the DaoSession's database, with each public purge or restore wrapped in one runInTx transaction.
 * Each purge first gathers task ids, runs the image statements keyed by those ids, then the task
 * statements, then the note statements. When ItemCache logging is on, each row read before a
 * removal statement is first written to NoteStore as a TimeRange carrying an EntryKind code and
 * the row id. restore rewrites a task's rows through a PostDao id path and then clears the session
 * caches. One shared instance holds the session captured when it was built.
 */
package app.cache;

import android.database.Cursor;

import app.data.dao.DaoSession;
import app.data.dao.Note;
import app.data.dao.NoteBase;
import app.data.dao.NoteDao;
import app.data.dao.NoteImageDao;
import app.data.dao.RecordDao;
import app.data.dao.Task;
import app.data.dao.TimeRange;

import model.EntryKind;
import query.FolderQuery;
import strings.StringLookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskStore {
	static TaskStore instance;
	/**
	 * Session whose database runs every raw statement here; purgeTasksBefore returns early when it
	 * is null, while purgeTasks and restore use it directly.
	 */
	DaoSession dbManager;
	
	/**
	 * dbManager is read once here, so a later change to ItemCache.database is only seen after
	 * resetInstance.
	 */
	public TaskStore() {
		PostDao.getInstance();
		dbManager = ItemCache.database;
	}
	
	/**
	 * Creates the instance on the first call and returns that same one until resetInstance clears
	 * it.
	 */
	public static TaskStore getInstance() {
		if (instance == null) {
			instance = new TaskStore();
		}
		return instance;
	}
	
	/**
	 * Drops the cached instance so the new one captures the current ItemCache.database.
	 */
	public static TaskStore resetInstance () {
		instance = null;
		return getInstance ();
	}

	/**
	 * Gates every NoteStore write in the purges: when false, the statements still run but no
	 * TimeRange is recorded.
	 */
	public static boolean isSyncEnabled () {
		return ItemCache.isLogging ();
	}
	
	public void purgeTasks () {
		// runInTx groups the id read and all statements into one transaction, so the database
		// changes below commit or roll back together.
		dbManager.runInTx (new Runnable () {
			public void run () {
				// Statement text comes from StringLookup with the id and deleted column names
				// filled in; the fixed English locale keeps any formatted numbers in ASCII digits
				// whatever the device locale.
				String query = String.format(Locale.ENGLISH, StringLookup.get(-159543124358049L), RecordDao.Properties.id.columnName, StringLookup.get(-159676268344225L), RecordDao.Properties.deleted.columnName);
				List<Long> rowIds = new ArrayList();
				Cursor cursor = dbManager.getDatabase().rawQuery(query, null);
				while (cursor.moveToNext()) {
					// Ids are read by the id column's name, while the later loops read column 0 of
					// their own queries.
					rowIds.add(cursor.getLong(cursor.getColumnIndex(RecordDao.Properties.id.columnName)));
				}
				cursor.close ();
				// With no ids the image step is skipped entirely, so no image statement is built
				// with an empty id list.
				if (!rowIds.isEmpty()) {
					// Joins ids with the StringLookup separator placed only between items: ids 4,
					// 7, 9 give 4, sep, 7, sep, 9 with no trailing separator, since i is zero only
					// for the first id.
					StringBuilder tokens = new StringBuilder();
					int i = 0;
					for (Long token : rowIds) {
						if (i>0) {
							tokens.append(StringLookup.get(-159697743180705L));
						}
						tokens.append(token);
						i++;
					}

					// One TimeRange per image row: entryKind holds the kind code and entryId holds the row
					// id.
					if (isSyncEnabled ()) {
						// Image rows are read and logged before deleteImagesQuery runs, so this
						// read sees the table before that statement changes it.
						String imagesQuery = String.format(Locale.ENGLISH, StringLookup.get(-159710628082593L), NoteImageDao.Properties.imageId.columnName, StringLookup.get(-159856656970657L), NoteImageDao.Properties.taskId.columnName, tokens.toString());
						cursor = dbManager.getDatabase().rawQuery(imagesQuery, null);
						while (cursor.moveToNext()) {
							long rowId = cursor.getLong(0);
							TimeRange timeRange = new TimeRange();
							timeRange.entryKind = EntryKind.NOTE_IMAGE.code();
							timeRange.entryId = rowId;
							NoteStore.getInstance().insertItem(timeRange);
				}
				cursor.close ();
          }

					String deleteImagesQuery = String.format(Locale.ENGLISH, StringLookup.get(-159903901610913L), StringLookup.get(-160037045597089L), NoteImageDao.Properties.taskId.columnName, tokens.toString());		
					dbManager.getDatabase().execSQL(deleteImagesQuery);
				}
				
				// This task query does not reuse rowIds, so it runs even when the first query
				// found nothing; its rows are logged with the TASK kind code.
				if (isSyncEnabled ()) {
					String taskQuery = String.format(Locale.ENGLISH, StringLookup.get(-160084290237345L), RecordDao.Properties.id.columnName, StringLookup.get(-160217434223521L), RecordDao.Properties.deleted.columnName);
					cursor = dbManager.getDatabase().rawQuery(taskQuery, null);
					while (cursor.moveToNext()) {
						long rowId = cursor.getLong(0);
						TimeRange timeRange = new TimeRange();
						timeRange.entryKind = EntryKind.TASK.code();
						timeRange.entryId = rowId;
						NoteStore.getInstance().insertItem(timeRange);
			}
			cursor.close ();
        }
				
				// Runs after the image statement, which was keyed by the task ids gathered at the
				// start.
				String deleteQuery = String.format(Locale.ENGLISH, StringLookup.get(-160238909060001L), StringLookup.get(-160359168144289L), RecordDao.Properties.deleted.columnName);
				dbManager.getDatabase().execSQL(deleteQuery);
				
				if (isSyncEnabled ()) {
					// query is reused for the note pass; note rows come from NoteDao's rowId
					// column and are logged with the NOTE kind code.
					query = String.format(Locale.ENGLISH, StringLookup.get(-160380642980769L), NoteDao.Properties.rowId.columnName, StringLookup.get(-160513786966945L), NoteDao.Properties.deleted.columnName);
					cursor = dbManager.getDatabase().rawQuery(query, null);
					while (cursor.moveToNext()) {
						long rowId = cursor.getLong(0);
						TimeRange timeRange = new TimeRange();
						timeRange.entryKind = EntryKind.NOTE.code();
						timeRange.entryId = rowId;
						NoteStore.getInstance().insertItem(timeRange);
			}
			cursor.close ();
        }
				
				query = String.format(Locale.ENGLISH, StringLookup.get(-160543851738017L), StringLookup.get(-160664110822305L), NoteDao.Properties.deleted.columnName);			
				dbManager.getDatabase().execSQL(query);
			}
		});
    }
	
	/**
	 * Same sequence as purgeTasks with beforeTime added as an argument to the task and note
	 * statements; beforeDate must be non-null, since getTime is called on it inside the
	 * transaction.
	 */
	public void purgeTasksBefore (final Date beforeDate) {
		if (dbManager == null) {
			return;
		}
		
		dbManager.runInTx (new Runnable () {
			public void run () {
				// Milliseconds since the epoch, the value formatted into every time-bound
				// statement below.
				long beforeTime = beforeDate.getTime();
				
				String query = String.format(Locale.ENGLISH, StringLookup.get(-161669133169569L), RecordDao.Properties.id.columnName, StringLookup.get(-161858111730593L), RecordDao.Properties.deleted.columnName, RecordDao.Properties.timestamp.columnName, beforeTime);
				List<Long> rowIds = new ArrayList();
				Cursor cursor = dbManager.getDatabase().rawQuery(query, null);
				while (cursor.moveToNext()) {
					rowIds.add(cursor.getLong(cursor.getColumnIndex(RecordDao.Properties.id.columnName)));
				}
				cursor.close ();
				if (!rowIds.isEmpty()) {
					StringBuilder tokens = new StringBuilder();
					int i = 0;
					for (Long token : rowIds) {
						if (i>0) {
							tokens.append(StringLookup.get(-161879586567073L));
						}
						tokens.append(token);
						i++;
					}
					
					if (isSyncEnabled ()) {
						String imagesQuery = String.format(Locale.ENGLISH, StringLookup.get(-161892471468961L), 
								NoteImageDao.Properties.imageId.columnName, StringLookup.get(-162038500357025L), NoteImageDao.Properties.taskId.columnName, tokens.toString());
						cursor = dbManager.getDatabase().rawQuery(imagesQuery, null);
						while (cursor.moveToNext()) {
							long rowId = cursor.getLong(0);
							TimeRange timeRange = new TimeRange();
							timeRange.entryKind = EntryKind.NOTE_IMAGE.code();
							timeRange.entryId = rowId;
							NoteStore.getInstance().insertItem(timeRange);
						}
						cursor.close ();
          }
					String deleteImagesQuery = String.format(Locale.ENGLISH, StringLookup.get(-162085744997281L), StringLookup.get(-162218888983457L), NoteImageDao.Properties.taskId.columnName, tokens.toString());		
					dbManager.getDatabase().execSQL(deleteImagesQuery);
				}
				
				if (isSyncEnabled ()) {
					String taskQuery = String.format(Locale.ENGLISH, StringLookup.get(-162266133623713L), RecordDao.Properties.id.columnName, StringLookup.get(-162455112184737L), 
							RecordDao.Properties.deleted.columnName, RecordDao.Properties.timestamp.columnName, beforeTime);
					cursor = dbManager.getDatabase().rawQuery(taskQuery, null);
					while (cursor.moveToNext()) {
						long rowId = cursor.getLong(0);
						TimeRange timeRange = new TimeRange();
						timeRange.entryKind = EntryKind.TASK.code();
						timeRange.entryId = rowId;
						NoteStore.getInstance().insertItem(timeRange);
					}
					cursor.close ();
				}
				
				String deleteQuery = String.format(Locale.ENGLISH, StringLookup.get(-162476587021217L), StringLookup.get(-162652680680353L), 
						RecordDao.Properties.deleted.columnName, RecordDao.Properties.timestamp.columnName, beforeTime);
				dbManager.getDatabase().execSQL(deleteQuery);
				
				query = String.format(Locale.ENGLISH, StringLookup.get(-162674155516833L), NoteDao.Properties.rowId.columnName, 
						StringLookup.get(-162863134077857L), NoteDao.Properties.deleted.columnName, 
						NoteDao.Properties.modifiedDate.columnName, beforeTime);			
				cursor = dbManager.getDatabase().rawQuery(query, null);
				// Only note rows for which NodeDao.isLeaf is true are kept; these alone are logged
				// and listed in the final statement, so other rows from this query are neither
				// logged nor listed.
				List<Long> leafIds = new ArrayList ();
				while (cursor.moveToNext()) {
					long rowId = cursor.getLong(0);
					// isLeaf is called once per row while the cursor is still open.
					if (NodeDao.getInstance ().isLeaf (rowId)) {
						leafIds.add (rowId);
					}
				}
				cursor.close ();

				// Unlike purgeTasks, note logging uses the in-memory leaf list instead of a second
				// query.
				if (isSyncEnabled ()) {
					for (Long leafId : leafIds) {
						TimeRange timeRange = new TimeRange();
						timeRange.entryKind = EntryKind.NOTE.code();
						timeRange.entryId = leafId;
						NoteStore.getInstance().insertItem(timeRange);
					}
				}
				
				// Joined the same way as the task ids: leaf ids 3 and 8 give 3, sep, 8.
				StringBuilder tokens = new StringBuilder();
				int i = 0;
				for (Long token : leafIds) {
					if (i>0) {
						tokens.append(StringLookup.get(-162893198848929L));
					}
					tokens.append(token);
					i++;
				}
				
				// Runs even when leafIds is empty, with an empty token string.
				String deleteNodesQuery = String.format(Locale.ENGLISH, StringLookup.get(-162901788783521L), StringLookup.get(-163034932769697L), NoteDao.Properties.rowId.columnName, tokens.toString());			
				dbManager.getDatabase().execSQL(deleteNodesQuery);
			}
		});
	}
	
	/**
	 * Only a Task gets an update statement; any other NoteBase just has the session caches
	 * cleared.
	 */
	public void restore (final NoteBase note) {
		dbManager.runInTx (new Runnable () {
			public void run () {
				// A null row id leaves this false. An id whose folder query returns nothing counts
				// as deleted. Otherwise the first returned node decides.
				boolean parentDeleted = false;
				if (note.getRowId() != null) {
					FolderQuery query = new FolderQuery ();
					query.rowId = note.getRowId();
					Collection<Note> nodes = NodeDao.getInstance ().query (query);
					if (!nodes.isEmpty()) {
						parentDeleted = nodes.iterator().next().deleted;
					} else {
						parentDeleted = true;
					}
				}

				if (note instanceof Task) {
          Task task = (Task) note;
          // Both statements are limited by the id path built from the task's id and stamp the
          // current time.
          final String idPath = PostDao.getInstance ().buildIdPath (task.id);
          // currentTimeMillis is read when each variant is formatted, so the two strings may carry
          // slightly different times; only one of them is executed.
          final String query = String.format(Locale.ENGLISH, 
              StringLookup.get(-137153459844001L), StringLookup.get(-137338143437729L), RecordDao.Properties.deleted.columnName, 
              RecordDao.Properties.timestamp.columnName, System.currentTimeMillis(), RecordDao.Properties.id.columnName, idPath);
          String finalQuery = query;
        	// The deleted-parent variant also writes ownerId.
        	if (parentDeleted) {
        		finalQuery = String.format(Locale.ENGLISH, 
                  StringLookup.get(-137359618274209L), StringLookup.get(-137578661606305L), RecordDao.Properties.deleted.columnName, 
                  RecordDao.Properties.ownerId.columnName, RecordDao.Properties.timestamp.columnName, System.currentTimeMillis(), RecordDao.Properties.id.columnName, idPath);
				}
        // Exactly one statement runs, chosen by parentDeleted.
        dbManager.getDatabase().execSQL(finalQuery);
      }
				// Raw execSQL bypasses the session's entity caches, so clearing them makes later
				// DAO loads read the rewritten rows instead of stale cached entities.
				dbManager.clearCaches ();
      }
		});
	}
}
