/*
 * Reads and writes task records in SQLite on top of the greenrobot RecordDao and the ItemCache
 * base class, reached through one lazily built shared instance. query turns a TaskQuery into SQL
 * with appendFilterClauses, maps each cursor row onto a Task, and can load subtasks, reminders and
 * images per row through nested queries. Inserts, updates and removals arrive through the
 * overridden ItemCache hooks and carry on to subtasks (this class), reminders (ReadDateDao) and
 * images (AttachmentStore). Subtree operations rely on buildIdPath, which walks parentId links one
 * query per node. Attachment blobs are streamed between files and the database over a separate
 * sqlite4java connection.
 */
package app.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import app.data.dao.BaseEntity;
import app.data.dao.BookmarkDao;
import app.data.dao.NoteImage;
import app.data.dao.NoteImageDao;
import app.data.dao.ReadingProgress;
import app.data.dao.RecordDao;
import app.data.dao.Task;
import app.data.dao.TimeRange;
import model.EntryKind;
import filters.EntryFilter;
import query.TaskQuery;
import settings.AppSettings;
import app.util.AppUtils;
import app.util.HtmlUtils;
import strings.StringLookup;

import com.almworks.sqlite4java.SQLiteConnection;
import com.almworks.sqlite4java.SQLiteStatement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PostDao
	extends ItemCache
{

	/**
	 * Shared instance returned by getInstance; resetInstance clears it so the next call builds a
	 * new one from the current database.
	 */
	static PostDao instance;
	/**
	 * Column names of every public field of RecordDao.Properties that holds a Property. query uses
	 * this as the default selection and compares it by reference, so a copy with the same names
	 * does not count as a full load.
	 */
	static Collection columns;

	// Collects the column names of all record properties
	static
	{
		try
		{
			// The list is assigned before the loop, so a reflection failure partway through leaves
			// the names gathered so far in place rather than a null collection.
			PostDao.columns = new ArrayList();
			final Field[] fields = RecordDao.Properties.class.getFields();
			for(int length = fields.length, i = 0; i < length; ++i)
			{
				// Passing null works only for static fields, which is how the Properties constants
				// are read.
				final Object value = fields[i].get(null);
				if(value instanceof Property)
				{
					PostDao.columns.add(((Property)value).columnName);
				}
			}
		}
		catch(Exception ex)
		{
			PostDao.logger.error(StringLookup.get(-134486285153185L), ex);
		}
	}

	public PostDao(final RecordDao recordDao)
	{
		super(recordDao);
	}

	/**
	 * Later calls to getInstance return the instance built here until it is reset again.
	 */
	public static PostDao resetInstance()
	{
		instance = null;
		return getInstance();
	}

	/**
	 * Deletes the task, all its descendants, and their reminder and note image rows. When logging
	 * and touched, the ids are read before each delete, because the rows are gone afterwards.
	 * Child tables are cleared before the records themselves.
	 */
	void removeWithChildren(final Task task, final boolean touched)
	{
		// The subtree ids are gathered once, before any delete, because descendants can no longer
		// be found through parentId once their rows are gone. Every later statement reuses this
		// same path.
		final String idPath = buildIdPath(task.id);
		if(isLogging() && touched)
		{
			final String reminderQuery = String.format(Locale.ENGLISH, StringLookup.get(-130749663605665L), BookmarkDao.Properties.reminderId.columnName, StringLookup.get(-130899987461025L), BookmarkDao.Properties.taskId.columnName, idPath);
			final Cursor reminderCursor = database.getDatabase().rawQuery(reminderQuery, null);
			while(reminderCursor.moveToNext())
			{
				// Column 0 is the reminderId column, the first format argument of the query. Each
				// id becomes a TimeRange tagged READING_PROGRESS and is inserted through
				// NoteStore.
				final long entryId = reminderCursor.getLong(0);
				final TimeRange timeRange = new TimeRange();
				// entryKind holds the entry kind and entryId holds the id of the deleted entry.
				timeRange.entryKind = EntryKind.READING_PROGRESS.code();
				timeRange.entryId = entryId;
				NoteStore.getInstance().insertItem(timeRange);
			}
			reminderCursor.close();
		}
		// The reminder rows of the whole subtree are removed whether or not logging ran above.
		// Running this before the record delete keeps child rows from outliving their tasks.
		final String reminderDelete = String.format(Locale.ENGLISH, StringLookup.get(-130955822035873L), StringLookup.get(-131093260989345L), BookmarkDao.Properties.taskId.columnName, idPath);
		database.getDatabase().execSQL(reminderDelete);
		if(isLogging() && touched)
		{
			final String imageQuery = String.format(Locale.ENGLISH, StringLookup.get(-131149095564193L), NoteImageDao.Properties.imageId.columnName, StringLookup.get(-131299419419553L), NoteImageDao.Properties.taskId.columnName, idPath);
			final Cursor imageCursor = database.getDatabase().rawQuery(imageQuery, null);
			while(imageCursor.moveToNext())
			{
				final long imageId = imageCursor.getLong(0);
				final TimeRange timeRange = new TimeRange();
				timeRange.entryKind = EntryKind.NOTE_IMAGE.code();
				timeRange.entryId = imageId;
				NoteStore.getInstance().insertItem(timeRange);
			}
			imageCursor.close();
		}
		final String imageDelete = String.format(Locale.ENGLISH, StringLookup.get(-131346664059809L), StringLookup.get(-131484103013281L), NoteImageDao.Properties.taskId.columnName, idPath);
		database.getDatabase().execSQL(imageDelete);
		if(isLogging() && touched)
		{
			// The path is split back into its ids, and each piece goes through Long.parseLong, so
			// every piece must be a plain decimal number. For example, a task 1 with descendants 2
			// and 3 logs three TASK entries.
			final String[] split = idPath.split(StringLookup.get(-131531347653537L));
			for(final String s : split)
			{
				final long id = Long.parseLong(s);
				final TimeRange timeRange = new TimeRange();
				timeRange.entryKind = EntryKind.TASK.code();
				timeRange.entryId = id;
				NoteStore.getInstance().insertItem(timeRange);
			}
		}
		// Last step: the task rows themselves, matched by id against the full subtree path.
		final String delete = String.format(Locale.ENGLISH, StringLookup.get(-131544232555425L), StringLookup.get(-131681671508897L), RecordDao.Properties.id.columnName, idPath);
		database.getDatabase().execSQL(delete);
	}

	public Collection<Task> query(final TaskQuery select)
	{
		// A null selection is replaced on the caller's TaskQuery object itself, so a reused query
		// keeps the full column list, and rows read through it are marked loaded.
		if(select.selectedColumns == null)
		{
			select.selectedColumns = PostDao.columns;
		}
		final StringBuilder sb = new StringBuilder(StringLookup.get(-131866355102625L));
		int i = 0;
		boolean withAttachment = false;
		// The attachment column still increments i, which is why the separator test below offsets
		// by one once an attachment column has been passed.
		for(final String s : (Collection<String>)select.selectedColumns)
		{
			// the attachment blob is not selected here, it is loaded into a cache file afterwards
			if(s.equals(RecordDao.Properties.attachment.columnName))
			{
				withAttachment = true;
				++i;
			}
			else
			{
				// The separator goes before every column but the first one appended, so a skipped
				// attachment column in last place leaves none before FROM.
				if(i > (withAttachment ? 1 : 0))
				{
					sb.append(StringLookup.get(-131900714840993L));
				}
				sb.append(s);
				sb.append(StringLookup.get(-131909304775585L));
				++i;
			}
		}
		sb.append(StringLookup.get(-131917894710177L));
		sb.append(StringLookup.get(-131943664513953L));
		final ArrayList filters = new ArrayList();
		final ArrayList paramList = new ArrayList();
		final ArrayList sorters = new ArrayList();
		// Filter clauses and their parameters are gathered first, then written into the builder by
		// appendFilters, so clauses and bound values stay in matching order.
		this.appendFilterClauses(select, filters, paramList, sorters);
		sb.append(StringLookup.get(-131965139350433L));
		this.appendFilters(sb, filters, sorters);
		final SQLiteDatabase db = database.getDatabase();
		final Collection args = new ArrayList();
		// Each parameter is bound as its toString form. A Long start bound of 1000 becomes the
		// string "1000", and a search pattern passes through unchanged.
		for(final Object param : paramList)
		{
			if(param == null)
			{
				args.add(null);
			}
			else
			{
				args.add(param.toString());
			}
		}
		final Cursor cursor = db.rawQuery(sb.toString(), (String[])args.toArray(new String[args.size()]));
		final ArrayList results = new ArrayList();
		while(cursor.moveToNext())
		{
			// A column missing from the selection gives getColumnIndex -1, and its field keeps the
			// Task default. A partial selection therefore fills only the chosen fields.
			final Task record = new Task();
			final int idIndex = cursor.getColumnIndex(RecordDao.Properties.id.columnName);
			if(idIndex != -1)
			{
				record.id = cursor.getLong(idIndex);
			}
			final int parentIdIndex = cursor.getColumnIndex(RecordDao.Properties.parentId.columnName);
			if(parentIdIndex != -1)
			{
				final long parentId = cursor.getLong(parentIdIndex);
				// A stored 0, or SQL NULL (which getLong reads as 0), leaves the field null. The
				// same rule applies to position, repeatCount, priority, ownerId, repeatInterval and the
				// optional dates.
				if(parentId != 0L)
				{
					record.parentId = Long.valueOf(parentId);
				}
			}
			final int completedIndex = cursor.getColumnIndex(RecordDao.Properties.completed.columnName);
			if(completedIndex != -1)
			{
				// Boolean columns are true only when the stored integer is exactly 1. A stored 2
				// or NULL reads as false.
				record.completed = (cursor.getInt(completedIndex) == 1);
			}
			final int titleIndex = cursor.getColumnIndex(RecordDao.Properties.title.columnName);
			if(titleIndex != -1)
			{
				record.title = cursor.getString(titleIndex);
			}
			final int contentIndex = cursor.getColumnIndex(RecordDao.Properties.content.columnName);
			if(contentIndex != -1)
			{
				record.content = cursor.getString(contentIndex);
			}
			final int repeatTypeIndex = cursor.getColumnIndex(RecordDao.Properties.repeatType.columnName);
			if(repeatTypeIndex != -1)
			{
				record.repeatType = cursor.getString(repeatTypeIndex);
			}
			final int repeatDaysIndex = cursor.getColumnIndex(RecordDao.Properties.repeatDays.columnName);
			if(repeatDaysIndex != -1)
			{
				record.repeatDays = cursor.getString(repeatDaysIndex);
			}
			final int fileHashIndex = cursor.getColumnIndex(RecordDao.Properties.fileHash.columnName);
			if(fileHashIndex != -1)
			{
				record.fileHash = cursor.getString(fileHashIndex);
			}
			final int positionIndex = cursor.getColumnIndex(RecordDao.Properties.position.columnName);
			if(positionIndex != -1)
			{
				final int position = cursor.getInt(positionIndex);
				if(position != 0)
				{
					record.position = Integer.valueOf(position);
				}
			}
			final int deletedIndex = cursor.getColumnIndex(RecordDao.Properties.deleted.columnName);
			if(deletedIndex != -1)
			{
				record.deleted = (cursor.getInt(deletedIndex) == 1);
			}
			final int lockedIndex = cursor.getColumnIndex(RecordDao.Properties.locked.columnName);
			if(lockedIndex != -1)
			{
				record.locked = (cursor.getInt(lockedIndex) == 1);
			}
			final int colorNameIndex = cursor.getColumnIndex(RecordDao.Properties.colorName.columnName);
			if(colorNameIndex != -1)
			{
				record.colorName = cursor.getString(colorNameIndex);
			}
			final int repeatCountIndex = cursor.getColumnIndex(RecordDao.Properties.repeatCount.columnName);
			if(repeatCountIndex != -1)
			{
				final int repeatCount = cursor.getInt(repeatCountIndex);
				if(repeatCount != 0)
				{
					record.repeatCount = Integer.valueOf(repeatCount);
				}
			}
			final int priorityIndex = cursor.getColumnIndex(RecordDao.Properties.priority.columnName);
			if(priorityIndex != -1)
			{
				final int priority = cursor.getInt(priorityIndex);
				if(priority != 0L)
				{
					record.priority = Integer.valueOf(priority);
				}
			}
			final int hasImagesIndex = cursor.getColumnIndex(RecordDao.Properties.hasImages.columnName);
			if(hasImagesIndex != -1)
			{
				record.hasImages = (cursor.getInt(hasImagesIndex) == 1);
			}
			final int hasContentIndex = cursor.getColumnIndex(RecordDao.Properties.hasContent.columnName);
			if(hasContentIndex != -1)
			{
				record.hasContent = (cursor.getInt(hasContentIndex) == 1);
			}
			final int ownerIdIndex = cursor.getColumnIndex(RecordDao.Properties.ownerId.columnName);
			if(ownerIdIndex != -1)
			{
				final long ownerId = cursor.getLong(ownerIdIndex);
				if(ownerId != 0L)
				{
					record.ownerId = Long.valueOf(ownerId);
				}
			}
			final int dueDateIndex = cursor.getColumnIndex(RecordDao.Properties.dueDate.columnName);
			if(dueDateIndex != -1)
			{
				final long dueDate = cursor.getLong(dueDateIndex);
				if(dueDate != 0L)
				{
					record.dueDate = new Date(dueDate);
				}
			}
			final int dueTimeIndex = cursor.getColumnIndex(RecordDao.Properties.dueTime.columnName);
			if(dueTimeIndex != -1)
			{
				final long dueTime = cursor.getLong(dueTimeIndex);
				if(dueTime != 0L)
				{
					record.dueTime = new Date(dueTime);
				}
			}
			final int noteIndex = cursor.getColumnIndex(RecordDao.Properties.note.columnName);
			if(noteIndex != -1)
			{
				record.note = cursor.getString(noteIndex);
			}
			final int locationIndex = cursor.getColumnIndex(RecordDao.Properties.location.columnName);
			if(locationIndex != -1)
			{
				record.location = cursor.getString(locationIndex);
			}
			final int repeatIntervalIndex = cursor.getColumnIndex(RecordDao.Properties.repeatInterval.columnName);
			if(repeatIntervalIndex != -1)
			{
				final long repeatInterval = cursor.getLong(repeatIntervalIndex);
				if(repeatInterval != 0L)
				{
					record.repeatInterval = Long.valueOf(repeatInterval);
				}
			}
			final int repeatEndIndex = cursor.getColumnIndex(RecordDao.Properties.repeatEnd.columnName);
			if(repeatEndIndex != -1)
			{
				final long repeatEnd = cursor.getLong(repeatEndIndex);
				if(repeatEnd != 0L)
				{
					record.repeatEnd = new Date(repeatEnd);
				}
			}
			final int createdDateIndex = cursor.getColumnIndex(RecordDao.Properties.createdDate.columnName);
			if(createdDateIndex != -1)
			{
				// Unlike the optional dates, createdDate, modifiedDate and timestamp are wrapped
				// unconditionally, so a stored 0 or NULL yields the epoch Date rather than null.
				record.createdDate = new Date(cursor.getLong(createdDateIndex));
			}
			final int modifiedDateIndex = cursor.getColumnIndex(RecordDao.Properties.modifiedDate.columnName);
			if(modifiedDateIndex != -1)
			{
				record.modifiedDate = new Date(cursor.getLong(modifiedDateIndex));
			}
			final int completedDateIndex = cursor.getColumnIndex(RecordDao.Properties.completedDate.columnName);
			if(completedDateIndex != -1)
			{
				final long completedDate = cursor.getLong(completedDateIndex);
				if(completedDate != 0L)
				{
					record.completedDate = new Date(completedDate);
				}
			}
			final int timestampIndex = cursor.getColumnIndex(RecordDao.Properties.timestamp.columnName);
			if(timestampIndex != -1)
			{
				record.timestamp = new Date(cursor.getLong(timestampIndex));
			}
			// Reference equality: loaded is true only when the selection is the shared column list
			// itself, which is what the null default above installs.
			if(select.selectedColumns == PostDao.columns)
			{
				record.loaded = true;
			}
			else
			{
				record.loaded = false;
			}
			// The nested TaskQuery is shared across rows and rewritten with each row's id before
			// it runs. After the loop it holds the id of the last row. A subtaskQuery that has its
			// own subtaskQuery keeps recursing through getInstance.
			if(select.subtaskQuery != null)
			{
				select.subtaskQuery.parentId = record.id;
				record.subtasks = PostDao.getInstance().query(select.subtaskQuery);
			}
			if(select.reminderQuery != null)
			{
				select.reminderQuery.taskId = record.id;
				// The nested reminder and image queries run while the outer cursor is still open,
				// one pair of queries per result row.
				record.reminders = ReadDateDao.getInstance().query(select.reminderQuery);
			}
			if(select.imageQuery != null)
			{
				select.imageQuery.taskId = record.id;
				record.images = AttachmentStore.getInstance().query(select.imageQuery);
			}
			results.add(record);
		}
		cursor.close();
		// The blobs are copied only after the cursor is closed, one cache file per record.
		// writeCacheFile may return null, which then becomes the record's attachmentFile.
		if(withAttachment)
		{
			final int size = results.size();
			int index = 0;
			while(index < size)
			{
				final Task record = (Task)results.get(index);
				index++;
				record.attachmentFile = this.writeCacheFile(record);
			}
		}
		return results;
	}

	/**
	 * Adapter for the base class. Any EntryFilter that is not a TaskQuery fails with a
	 * ClassCastException.
	 */
	@Override
	void collectFilters(final EntryFilter entryFilter, final Collection filters, final Collection args, final Collection sorters)
	{
		this.appendFilterClauses((TaskQuery)entryFilter, filters, args, sorters);
	}

	/**
	 * Adds WHERE clauses to filters and ORDER BY pieces to sorters. params must stay in the same
	 * order as the clauses that use them. Clauses for completed, ownerId, ownerIds, ids and
	 * removed embed their values directly and add no parameter.
	 */
	void appendFilterClauses(final TaskQuery select, final Collection filters, final Collection params, final Collection sorters)
	{
		if(select.id != null)
		{
			// Each clause that takes a placeholder adds exactly one parameter right after it. The
			// search clause is the exception and adds two.
			filters.add(String.format(Locale.ENGLISH, StringLookup.get(-133043176141729L), RecordDao.Properties.id.columnName));
			params.add(select.id);
		}
		if(select.parentId != null)
		{
			filters.add(String.format(Locale.ENGLISH, StringLookup.get(-133064650978209L), RecordDao.Properties.parentId.columnName));
			params.add(select.parentId);
		}
		if(select.rootOnly)
		{
			// rootOnly adds a parentId clause with no parameter. It is applied on top of a
			// parentId filter if both are set.
			filters.add(String.format(Locale.ENGLISH, StringLookup.get(-133086125814689L), RecordDao.Properties.parentId.columnName));
		}
		if(select.completed != null)
		{
			filters.add(String.format(Locale.ENGLISH, StringLookup.get(-133133370454945L), RecordDao.Properties.completed.columnName, select.completed ? StringLookup.get(-133167730193313L) : StringLookup.get(-133176320127905L)));
		}
		if(select.ownerId != null)
		{
			// The value -700000 chooses a clause that names the ownerId column twice and embeds no
			// value. Any other owner id is written into the clause text directly.
			if(!select.ownerId.equals(-700000L))
			{
				filters.add(String.format(Locale.ENGLISH, StringLookup.get(-133232154702753L), RecordDao.Properties.ownerId.columnName, select.ownerId));
			}
			else
			{
				filters.add(String.format(Locale.ENGLISH, StringLookup.get(-133184910062497L), RecordDao.Properties.ownerId.columnName, RecordDao.Properties.ownerId.columnName));
			}
		}
		if(select.ownerIds != null && !select.ownerIds.isEmpty())
		{
			final StringBuilder sb = new StringBuilder();
			int count = 0;
			// The owner ids are joined with a separator between them. For example, [3, 5] gives 3,
			// the separator, then 5, inside one clause on the ownerId column.
			for(final Long ownerId : (Collection<Long>)select.ownerIds)
			{
				if(count > 0)
				{
					sb.append(StringLookup.get(-133257924506529L));
				}
				sb.append(ownerId);
				++count;
			}
			filters.add(String.format(Locale.ENGLISH, StringLookup.get(-133270809408417L), RecordDao.Properties.ownerId.columnName, sb.toString()));
		}
		if(select.ids != null && !select.ids.isEmpty())
		{
			final StringBuilder idClause = new StringBuilder();
			idClause.append(StringLookup.get(-133313759081377L));
			int idCount = 0;
			// Each id adds its own comparison on the id column. For example, [7, 9] yields two
			// comparisons joined by the separator, all wrapped in the opening and closing pieces.
			for(final Long selectedId : (Collection<Long>)select.ids)
			{
				if(idCount > 0)
				{
					idClause.append(StringLookup.get(-133322349015969L));
				}
				idClause.append(RecordDao.Properties.id.columnName + StringLookup.get(-133343823852449L));
				idClause.append(selectedId);
				++idCount;
			}
			idClause.append(StringLookup.get(-133352413787041L));
			filters.add(idClause.toString());
		}
		// Both bounds compare against the due date column, as epoch milliseconds.
		if(select.startFrom != null)
		{
			filters.add(String.format(Locale.ENGLISH, StringLookup.get(-133361003721633L), RecordDao.Properties.dueDate.columnName));
			params.add(select.startFrom.getTime());
		}
		if(select.endBefore != null)
		{
			filters.add(String.format(Locale.ENGLISH, StringLookup.get(-133386773525409L), RecordDao.Properties.dueDate.columnName));
			params.add(select.endBefore.getTime());
		}
		// hasDate adds one of two dueDate clauses and no parameter. Left null, it does not filter
		// on the presence of a date at all.
		if(select.hasDate != null)
		{
			if(select.hasDate)
			{
				filters.add(String.format(Locale.ENGLISH, StringLookup.get(-133408248361889L), RecordDao.Properties.dueDate.columnName));
			}
			else
			{
				filters.add(String.format(Locale.ENGLISH, StringLookup.get(-133455493002145L), RecordDao.Properties.dueDate.columnName));
			}
		}
		// A blank or whitespace-only search adds nothing. Otherwise the raw text and its
		// HTML-to-plain-text form are bound in that order, matching the title and content column
		// order in the clause.
		if(select.search != null && !select.search.trim().isEmpty())
		{
			final String format = String.format(StringLookup.get(-133519917511585L), select.search);
			filters.add(String.format(Locale.ENGLISH, StringLookup.get(-133549982282657L), RecordDao.Properties.title.columnName, RecordDao.Properties.content.columnName));
			params.add(format);
			params.add(String.format(StringLookup.get(-133657356465057L), HtmlUtils.toPlainText(select.search)));
		}
		if(select.removed != null)
		{
			filters.add(String.format(Locale.ENGLISH, StringLookup.get(-133687421236129L), RecordDao.Properties.deleted.columnName, select.removed ? StringLookup.get(-133721780974497L) : StringLookup.get(-133730370909089L)));
		}
		if(select.orderByTitle)
		{
			// Each enabled order flag adds its own piece, and every piece starts with the
			// completed column. With several flags set, all of them are added in the fixed order
			// of these checks.
			sorters.add(String.format(Locale.ENGLISH, StringLookup.get(-133738960843681L), RecordDao.Properties.completed.columnName, RecordDao.Properties.title.columnName));
		}
		if(select.orderByDueDate)
		{
			sorters.add(String.format(Locale.ENGLISH, StringLookup.get(-133803385353121L), RecordDao.Properties.completed.columnName, RecordDao.Properties.dueDate.columnName, RecordDao.Properties.createdDate.columnName));
		}
		if(select.orderByModifiedAsc)
		{
			sorters.add(String.format(Locale.ENGLISH, StringLookup.get(-133906464568225L), RecordDao.Properties.completed.columnName, RecordDao.Properties.modifiedDate.columnName));
		}
		if(select.orderByModifiedDesc)
		{
			sorters.add(String.format(Locale.ENGLISH, StringLookup.get(-133970889077665L), RecordDao.Properties.completed.columnName, RecordDao.Properties.modifiedDate.columnName));
		}
		if(select.orderByCreatedAsc)
		{
			sorters.add(String.format(Locale.ENGLISH, StringLookup.get(-134039608554401L), RecordDao.Properties.completed.columnName, RecordDao.Properties.createdDate.columnName));
		}
		if(select.orderByCreatedDesc)
		{
			sorters.add(String.format(Locale.ENGLISH, StringLookup.get(-134104033063841L), RecordDao.Properties.completed.columnName, RecordDao.Properties.createdDate.columnName));
		}
		if(select.orderByRepeatCount)
		{
			sorters.add(String.format(Locale.ENGLISH, StringLookup.get(-134172752540577L), RecordDao.Properties.completed.columnName, RecordDao.Properties.repeatCount.columnName));
		}
		if(select.orderByPriority)
		{
			sorters.add(String.format(Locale.ENGLISH, StringLookup.get(-134241472017313L), RecordDao.Properties.completed.columnName, RecordDao.Properties.priority.columnName));
		}
		if(select.orderByPosition)
		{
			sorters.add(String.format(Locale.ENGLISH, StringLookup.get(-134310191494049L), RecordDao.Properties.completed.columnName, RecordDao.Properties.position.columnName));
		}
	}

	/**
	 * Depth-first and pre-order: each child id is added, then its own descendants. For example, if
	 * 1 has children 2 and 3 and 2 has child 4, the result is [2, 4, 3]. The parentId links must
	 * form a tree, since each level is another recursive call with its own query.
	 */
	private void collectDescendants(final Long parentId, final Collection collection)
	{
		final Cursor rawQuery = database.getDatabase().rawQuery(String.format(Locale.ENGLISH, StringLookup.get(-131716031247265L), RecordDao.Properties.id.columnName, StringLookup.get(-131844880266145L), RecordDao.Properties.parentId.columnName, parentId), null);
		try
		{
			while(rawQuery.moveToNext())
			{
				final long childId = rawQuery.getLong(rawQuery.getColumnIndex(RecordDao.Properties.id.columnName));
				collection.add(childId);
				this.collectDescendants(childId, collection);
			}
		}
		finally
		{
			// The cursor is closed in finally, so a failure deeper in the recursion still releases
			// every cursor opened above it.
			rawQuery.close();
		}
	}

	/**
	 * Runs in one transaction. It binds the record's owner id and the current time, and
	 * matches the record and every descendant by the id list.
	 */
	public void updateOwner(final Task record)
	{
		database.runInTx(new Runnable()
		{
			@Override
			public void run()
			{
				// Owner id and current time are bound as arguments, while the subtree path is
				// embedded in the SQL. The whole subtree gets the same owner in one statement.
				database.getDatabase().execSQL(String.format(Locale.ENGLISH, StringLookup.get(-143806364185505L), StringLookup.get(-143986752811937L), RecordDao.Properties.ownerId.columnName, RecordDao.Properties.timestamp.columnName, RecordDao.Properties.id.columnName, buildIdPath(record.id)), new Object[] { record.ownerId, System.currentTimeMillis() });
			}
		});
	}

	/**
	 * deleted is set on the object inside the transaction, before the update runs.
	 */
	public void markRemoved(final Task record)
	{
		database.runInTx(new Runnable()
		{
			@Override
			public void run()
			{
				final String idPath = buildIdPath(record.id);
				// Only this object's flag changes in memory. Descendant Task objects already
				// loaded keep their old deleted value, though their rows are updated.
				record.deleted = true;
				// The current time is written into the statement text here rather than bound, and
				// the update covers every id in the subtree path.
				database.getDatabase().execSQL(String.format(Locale.ENGLISH, StringLookup.get(-137600136442785L), StringLookup.get(-137819179774881L), RecordDao.Properties.deleted.columnName, RecordDao.Properties.ownerId.columnName, RecordDao.Properties.timestamp.columnName, System.currentTimeMillis(), RecordDao.Properties.id.columnName, idPath));
			}
		});
	}

	public int countByParent(long parentId)
	{
		// Reads column 0 of the first row as an int, so the query must return exactly one
		// aggregate row.
		final Cursor rawQuery = this.dao.getDatabase().rawQuery(String.format(Locale.ENGLISH, StringLookup.get(-130573569946529L), StringLookup.get(-130728188769185L), RecordDao.Properties.parentId.columnName, parentId), null);
		rawQuery.moveToFirst();
		parentId = rawQuery.getInt(0);
		rawQuery.close();
		return (int)parentId;
	}

	/**
	 * Writes through insertItem and extracts every new image. saveComplete uses persist instead
	 * and skips images that already have an id.
	 */
	public void storeFullRecord(final Task task)
	{
		// task.id is used below as it stands after insertItem, so the blob and image links rely on
		// that call having set the id. Every image is inserted, even one that already has an
		// imageId.
		this.insertItem(task);
		this.storeFileBlob(task);
		if(task.images != null)
		{
			for(final NoteImage image : task.images)
			{
				image.taskId = task.id;
				AttachmentStore.getInstance().insertItem(image);
			}
		}
	}

	/**
	 * The given id itself is not part of the result; buildIdPath adds it in front.
	 */
	public Collection getDescendantIds(final Long id)
	{
		final ArrayList<Long> collection = new ArrayList<>();
		this.collectDescendants(id, collection);
		return collection;
	}

	public Map getTimestamps()
	{
		final HashMap<Long, Date> map = new HashMap<>();
		final Cursor rawQuery = database.getDatabase().rawQuery(String.format(Locale.ENGLISH, StringLookup.get(-134374616003489L), RecordDao.Properties.id.columnName, RecordDao.Properties.timestamp.columnName, StringLookup.get(-134464810316705L)), null);
		while(rawQuery.moveToNext())
		{
			// Column 0 is the id and column 1 the timestamp. A NULL timestamp reads as 0 and maps
			// to the epoch Date.
			map.put(rawQuery.getLong(0), new Date(rawQuery.getLong(1)));
		}
		rawQuery.close();
		return map;
	}

	// The id followed by the ids of all its descendants
	public String buildIdPath(final Long id)
	{
		final StringBuilder sb = new StringBuilder();
		// For example, id 1 with descendants [2, 4, 3] gives 1, 2, 4 and 3 joined by the
		// separator. The cost is one query per node in the subtree.
		sb.append(id);
		for(final Long descendantId : (Collection<Long>)this.getDescendantIds(id))
		{
			sb.append(StringLookup.get(-131703146345377L));
			sb.append(descendantId);
		}
		return sb.toString();
	}

	void onPrepareSave(final Task task)
	{
		// The update path always asks for a fresh modifiedDate; saveInBackground calls
		// saveWithRelations directly with false.
		this.saveWithRelations(task, true);
	}

	/**
	 * updateModifiedDate decides whether modifiedDate is refreshed, and skipDateUpdate can still suppress that.
	 * hasImages and hasContent are derived before the base class handles the task.
	 */
	private void saveWithRelations(final Task task, final boolean updateModifiedDate)
	{
		if(updateModifiedDate && !task.skipDateUpdate)
		{
			task.modifiedDate = new Date();
		}
		// hasImages comes from the images list alone, before deletedImages are processed. A task
		// whose images list is empty after edits reads false.
		task.hasImages = (task.images != null && !task.images.isEmpty());
		task.hasContent = (task.content != null && !task.content.trim().isEmpty());
		// The task row is written before its children, so subtasks and reminders pick up the
		// task's current id and ownerId.
		super.update(task);
		if(task.subtasks != null)
		{
			for(final Task subtask : task.subtasks)
			{
				// A subtask with a null or blank title is queued for removal rather than saved.
				// With an id it is deleted below; without one it is simply never written.
				if(subtask.title == null || subtask.title.trim().isEmpty())
				{
					task.pendingRemoval.add(subtask);
				}
				else
				{
					subtask.parentId = task.id;
					subtask.ownerId = task.ownerId;
					// A subtask inherits the colorName and the repeatCount only when it has no colorName of its
					// own.
					if(subtask.colorName == null && task.colorName != null)
					{
						subtask.colorName = task.colorName;
						subtask.repeatCount = task.repeatCount;
					}
					// Subtasks with an id go through persist and those without go through
					// insertItem. Reminder entries are split the same way by reminderId.
					if(subtask.id != null)
					{
						PostDao.getInstance().persist(subtask);
					}
					else
					{
						PostDao.getInstance().insertItem(subtask);
					}
				}
			}
		}
		// Only entries with an id are deleted, since entries without one have no row. Null entries
		// are skipped.
		if(task.pendingRemoval != null)
		{
			for(final Task subtask : task.pendingRemoval)
			{
				if(subtask != null && subtask.id != null)
				{
					PostDao.getInstance().delete(subtask);
				}
			}
		}
		if(task.reminders != null)
		{
			for(final ReadingProgress reminder : task.reminders)
			{
				if(reminder.reminderId != null)
				{
					// A reminder that already has an id is saved as is, and its taskId is not
					// reassigned. Only new reminders are linked to this task here.
					ReadDateDao.getInstance().persist(reminder);
				}
				else
				{
					reminder.taskId = task.id;
					ReadDateDao.getInstance().insertItem(reminder);
				}
			}
		}
		if(task.deletedReminders != null)
		{
			for(final ReadingProgress reminder : task.deletedReminders)
			{
				if(reminder != null && reminder.reminderId != null)
				{
					ReadDateDao.getInstance().delete(reminder);
				}
			}
		}
		// Images in task.images are not written on this path. Only removals are handled here, and
		// new images are saved by saveComplete, saveInBackground or storeFullRecord.
		if(task.deletedImages != null)
		{
			for(final NoteImage image : task.deletedImages)
			{
				if(image != null && image.imageId != null)
				{
					AttachmentStore.getInstance().delete(image);
				}
			}
		}
	}

	void onInsert(final Task task)
	{
		// hasContent is derived here, but hasImages is left as the caller set it. Created and
		// modified dates default to now only when missing, so preset dates survive the insert.
		task.hasContent = (task.content != null && !task.content.trim().isEmpty());
		if(task.createdDate == null)
		{
			task.createdDate = new Date();
		}
		if(task.modifiedDate == null)
		{
			task.modifiedDate = new Date();
		}
		// The base insert runs before the children so task.id can be copied into each subtask's
		// parentId and each reminder's taskId.
		super.insert(task);
		if(task.subtasks != null)
		{
			for(final Task subtask : task.subtasks)
			{
				// Unlike the update path, blank-titled subtasks are just skipped here, and no
				// removal list is involved.
				if(subtask.title != null && !subtask.title.trim().isEmpty())
				{
					subtask.parentId = task.id;
					subtask.ownerId = task.ownerId;
					if(subtask.colorName == null && task.colorName != null)
					{
						subtask.colorName = task.colorName;
						subtask.repeatCount = task.repeatCount;
					}
					PostDao.getInstance().insertItem(subtask);
				}
			}
		}
		if(task.reminders != null)
		{
			for(final ReadingProgress reminder : task.reminders)
			{
				// Every reminder is inserted and linked to the new task, whether or not it already
				// carries a reminderId.
				reminder.taskId = task.id;
				ReadDateDao.getInstance().insertItem(reminder);
			}
		}
	}

	public void updateColorName(final Task task)
	{
		database.runInTx(new Runnable()
		{
			@Override
			public void run()
			{
				// Binds colorName, repeatCount, now and the id, in that order. Only this one row
				// changes; subtasks are not updated even though saves copy colorName down to them.
				database.getDatabase().execSQL(String.format(Locale.ENGLISH, StringLookup.get(-163412889891745L), StringLookup.get(-163597573485473L), RecordDao.Properties.colorName.columnName, RecordDao.Properties.repeatCount.columnName, RecordDao.Properties.timestamp.columnName, RecordDao.Properties.id.columnName), new Object[] { task.colorName, task.repeatCount, System.currentTimeMillis(), task.id });
			}
		});
	}

	public void updateCompleted(final Task task)
	{
		database.runInTx(new Runnable()
		{
			@Override
			public void run()
			{
				// Completion time is now when completed and SQL NULL otherwise. The in-memory
				// completedDate is left unchanged by this method.
				final Long value = task.completed ? new Date().getTime() : null;
				database.getDatabase().execSQL(String.format(Locale.ENGLISH, StringLookup.get(-138789842383777L), StringLookup.get(-138965936042913L), RecordDao.Properties.completed.columnName, RecordDao.Properties.completedDate.columnName, RecordDao.Properties.timestamp.columnName, RecordDao.Properties.id.columnName), new Object[] { task.completed, value, System.currentTimeMillis(), task.id });
			}
		});
	}

	public void updateDueDate(final Task task)
	{
		database.runInTx(new Runnable()
		{
			@Override
			public void run()
			{
				// A null dueDate binds SQL NULL, which query later reads back as a null field.
				final Long value = (task.dueDate != null) ? task.dueDate.getTime() : null;
				database.getDatabase().execSQL(String.format(Locale.ENGLISH, StringLookup.get(-138025338205089L), StringLookup.get(-138184251995041L), RecordDao.Properties.dueDate.columnName, RecordDao.Properties.timestamp.columnName, RecordDao.Properties.id.columnName), new Object[] { value, System.currentTimeMillis(), task.id });
			}
		});
	}

	public void updateDueTime(final Task task)
	{
		database.runInTx(new Runnable()
		{
			@Override
			public void run()
			{
				final Long value = (task.dueTime != null) ? task.dueTime.getTime() : null;
				database.getDatabase().execSQL(String.format(Locale.ENGLISH, StringLookup.get(-163232501265313L), StringLookup.get(-163391415055265L), RecordDao.Properties.dueTime.columnName, RecordDao.Properties.timestamp.columnName, RecordDao.Properties.id.columnName), new Object[] { value, System.currentTimeMillis(), task.id });
			}
		});
	}

	public void updatePriority(final Task task)
	{
		database.runInTx(new Runnable()
		{
			@Override
			public void run()
			{
				// A null priority binds SQL NULL, and query turns both NULL and 0 back into a null
				// field.
				database.getDatabase().execSQL(String.format(Locale.ENGLISH, StringLookup.get(-138399000359841L), StringLookup.get(-138553619182497L), RecordDao.Properties.priority.columnName, RecordDao.Properties.timestamp.columnName, RecordDao.Properties.id.columnName), new Object[] { task.priority, System.currentTimeMillis(), task.id });
			}
		});
	}

	/**
	 * Works only on the object. For example, a completed task keeps an existing completedDate, a
	 * completed task without one gets now, and a task that is not completed has its completedDate
	 * cleared.
	 */
	public void updateCompletedDate(final Task task)
	{
		if(task.completed)
		{
			if(task.completedDate == null)
			{
				task.completedDate = new Date();
			}
		}
		else
		{
			task.completedDate = null;
		}
	}

	@Override
	void remove(final BaseEntity entity, final boolean touched)
	{
		// Each hook casts to Task, so ItemCache must only hand Task entities to this class.
		this.removeWithChildren((Task)entity, touched);
	}

	@Override
	void insert(final BaseEntity entity)
	{
		this.onInsert((Task)entity);
	}

	@Override
	void update(final BaseEntity entity)
	{
		this.onPrepareSave((Task)entity);
	}

	@Override
	public void beforeSave(final BaseEntity entity)
	{
		this.updateCompletedDate((Task)entity);
	}

	public void updateTimestamp(final Task task)
	{
		database.runInTx(new Runnable()
		{
			@Override
			public void run()
			{
				// Applies to every row whose ownerId equals the task's owner, with both values
				// written into the SQL. task.timestamp must be non-null. The caches are cleared
				// inside the same transaction.
				database.getDatabase().execSQL(String.format(Locale.ENGLISH, StringLookup.get(-136994546054049L), StringLookup.get(-137131985007521L), RecordDao.Properties.timestamp.columnName, task.timestamp.getTime(), RecordDao.Properties.ownerId.columnName, task.ownerId));
				database.clearCaches();
			}
		});
	}

	// Copies the attachment blob of the task into a new cache file; null when it holds no data
	public File writeCacheFile(final Task task)
	{
		final File cacheDir = PostDao.appContext.getCacheDir();
		// The file name joins the cache path, the current milliseconds and the sanitized fileHash,
		// so calls made at different times produce different files.
		final File file = new File(cacheDir.getAbsolutePath() + StringLookup.get(-132162707846049L) + System.currentTimeMillis() + StringLookup.get(-132188477649825L) + AppUtils.sanitizeName(task.fileHash));
		BufferedOutputStream bufferedOutputStream = null;
		BufferedInputStream bufferedInputStream = null;
		SQLiteStatement statement = null;
		SQLiteConnection connection = null;
		try
		{
			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file), 16384);
			// Uses its own sqlite4java connection to the database file rather than the shared
			// SQLiteDatabase, so the blob can be read as a stream.
			connection = new SQLiteConnection(AppSettings.getContext().getDatabasePath(StringLookup.get(-132197067584417L)));
			connection.open();
			(statement = connection.prepare(String.format(Locale.ENGLISH, StringLookup.get(-132248607191969L), RecordDao.Properties.attachment.columnName, StringLookup.get(-132373161243553L), RecordDao.Properties.id.columnName))).bind(1, task.id);
			statement.step();
			// Column 0 of the stepped row is the attachment blob for the bound id.
			bufferedInputStream = new BufferedInputStream(statement.columnStream(0), 16384);
			final byte[] array = new byte[16384];
			int copied = 0;
			int read;
			while((read = bufferedInputStream.read(array)) != -1)
			{
				bufferedOutputStream.write(array, 0, read);
				copied += read;
			}
			bufferedOutputStream.flush();
			// Returns the file only when more than one byte was copied; 0 or 1 byte gives null.
			// The file has already been created on disk either way.
			return (copied > 1) ? file : null;
		}
		catch(IOException ex)
		{
			// An IOException whose message contains the looked-up text is swallowed, and the
			// method falls through to return null. Any other failure is rethrown unchecked.
			if(ex.getMessage() == null || !ex.getMessage().toLowerCase().contains(StringLookup.get(-132394636080033L)))
			{
				throw new RuntimeException(ex);
			}
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			// Both streams and the sqlite4java handles are released on every path, including the
			// early return above.
			AppUtils.closeOutput(bufferedOutputStream);
			AppUtils.closeInput(bufferedInputStream);
			if(statement != null)
			{
				statement.dispose();
			}
			if(connection != null)
			{
				connection.dispose();
			}
		}
		return null;
	}

	public void saveComplete(final Task task)
	{
		// Same order as storeFullRecord but through persist: row first, then blob, then images.
		// Images that already have an imageId are only relinked in memory, not written.
		this.persist(task);
		this.storeFileBlob(task);
		if(task.images != null)
		{
			for(final NoteImage image : task.images)
			{
				image.taskId = task.id;
				if(image.imageId == null)
				{
					AttachmentStore.getInstance().insertItem(image);
				}
			}
		}
	}

	/**
	 * The row is saved in one transaction first; the blob and images are written after it, outside
	 * that transaction.
	 */
	public void saveInBackground(final Task task)
	{
		database.runInTx(new Runnable()
		{
			@Override
			public void run()
			{
				// skipDateUpdate is forced on and false is passed as well, so modifiedDate is left
				// alone. The caller's flag is put back afterwards.
				final boolean skipDateUpdate = task.skipDateUpdate;
				task.skipDateUpdate = true;
				// completedDate is settled on the object before the row is written, so the saved
				// row carries a consistent completion time.
				PostDao.this.updateCompletedDate(task);
				PostDao.this.saveWithRelations(task, false);
				task.skipDateUpdate = skipDateUpdate;
			}
		});
		// The blob copy and image inserts run after the transaction has committed, each on its
		// own.
		this.storeFileBlob(task);
		if(task.images != null)
		{
			for(final NoteImage image : task.images)
			{
				image.taskId = task.id;
				if(image.imageId == null)
				{
					AttachmentStore.getInstance().insertItem(image);
				}
			}
		}
	}

	// Writes the attachment file of the task into its blob column
	private void storeFileBlob(final Task task)
	{
		// Nothing is written for a missing file, a directory or a zero-length file. File.length is
		// also 0 for a file that does not exist.
		if(task.attachmentFile == null || task.attachmentFile.isDirectory() || task.attachmentFile.length() <= 0L)
		{
			return;
		}
		BufferedInputStream bufferedInputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		SQLiteConnection connection = null;
		SQLiteStatement statement = null;
		try
		{
			bufferedInputStream = new BufferedInputStream(new FileInputStream(task.attachmentFile), 16384);
			connection = new SQLiteConnection(AppSettings.getContext().getDatabasePath(StringLookup.get(-130251447399329L)));
			connection.open();
			statement = connection.prepare(String.format(Locale.ENGLISH, StringLookup.get(-130302987006881L), StringLookup.get(-130431836025761L), RecordDao.Properties.attachment.columnName, RecordDao.Properties.id.columnName));
			// The blob is parameter 1 and the id parameter 2. The stream must be fully written and
			// closed before step runs, so the whole file is bound.
			final OutputStream blobStream = statement.bindStream(1);
			statement.bind(2, task.id);
			bufferedOutputStream = new BufferedOutputStream(blobStream, 16384);
			final byte[] array = new byte[16384];
			int read;
			while((read = bufferedInputStream.read(array)) != -1)
			{
				bufferedOutputStream.write(array, 0, read);
			}
			bufferedOutputStream.flush();
			blobStream.close();
			// Any failure while copying or stepping is rethrown as a RuntimeException, and the
			// finally block still releases the streams and the connection.
			statement.step();
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			AppUtils.closeInput(bufferedInputStream);
			AppUtils.closeOutput(bufferedOutputStream);
			if(connection != null)
			{
				connection.dispose();
			}
			if(statement != null)
			{
				statement.dispose();
			}
		}
	}

	public int countAll()
	{
		// Expects a single aggregate row over the priority column.
		final Cursor rawQuery = database.getDatabase().rawQuery(String.format(Locale.ENGLISH, StringLookup.get(-130453310862241L), RecordDao.Properties.priority.columnName, StringLookup.get(-130552095110049L)), null);
		rawQuery.moveToFirst();
		final int count = rawQuery.getInt(0);
		rawQuery.close();
		return count;
	}

	public boolean hasAny()
	{
		// Only whether a row comes back is checked; none of the selected values are read.
		final Cursor rawQuery = database.getDatabase().rawQuery(String.format(Locale.ENGLISH, StringLookup.get(-131973729285025L), RecordDao.Properties.id.columnName, StringLookup.get(-132141233009569L), RecordDao.Properties.attachment.columnName), null);
		final boolean any = rawQuery.moveToNext();
		rawQuery.close();
		return any;
	}

	public static PostDao getInstance()
	{
		// Built on first use from database.getRecordDao() and kept until resetInstance clears it.
		if(PostDao.instance == null)
		{
			PostDao.instance = new PostDao(database.getRecordDao());
		}
		return PostDao.instance;
	}
}
