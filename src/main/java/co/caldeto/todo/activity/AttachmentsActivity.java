/*
 * Edits the attachment list of one stored task in memory and writes it back on save. onCreate
 * loads the task with its images, builds one row per image, and wires add, save and cancel. A
 * picked file comes back through onActivityResult with request code 1, which reads it into a new
 * NoteImage and appends a row. Removing a row moves the image from task.images to
 * task.deletedImages, and saveComplete receives both in one call. Read-only mode disables add and
 * save and makes the remove controls do nothing.
 */
package co.caldeto.todo.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.PostDao;

import app.data.dao.NoteImage;
import app.data.dao.Task;

import app.util.AppUtils;
import app.util.AppUtils2;

import callback.BackgroundTask;

import co.caldeto.todo.R;

import model.AccentColor;

import query.ImageQuery;
import query.TaskQuery;

import settings.AppSettings;

import strings.StringLookup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Adds, shows and removes the file attachments of one task. Nothing is stored before save, which
 * returns RESULT_OK.
 */
public class AttachmentsActivity extends BaseActivity {

    /**
     * Loaded in onCreate and changed only in memory until save; its images and deletedImages lists
     * hold the pending edit.
     */
    Task task;
    boolean readOnly;

    ViewGroup attachmentContainer;
    View addView, saveView, cancelView;

    @Override
    void initViews() {
        attachmentContainer = findViewById(R.id.attachment_container);
        addView = findViewById(R.id.add_file);
        saveView = findViewById(R.id.save);
        cancelView = findViewById(R.id.cancel);

        rootView = findViewById(R.id.root_view);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The accent from the intent is stored before super.onCreate, so it is already set when
        // the base setup runs.
        AccentColor accent = AppUtils.findByValue(AccentColor.values(),
                getIntent().getStringExtra(StringLookup.get(-65925722207137L)));
        // When no accent matches the extra, the stored custom accent is left as it was.
        if (accent != null) AppSettings.setCustomAccent(accent);

        super.onCreate(bundle);
        setContentView(R.layout.activity_attachments);
        initViews();

        // The intent keys are the callers' hidden strings: the task id as the list sends it, the
        // read-only flag as the task screen sends it. The id must name a stored task.
        long id = getIntent().getLongExtra(StringLookup.get(-65904247370657L), -1);
        readOnly = getIntent().getBooleanExtra(StringLookup.get(-3945049158561L), false);

        TaskQuery query = new TaskQuery();
        query.id = id;
        query.imageQuery = new ImageQuery();
        // iterator().next() throws when no task has that id, so a missing id (-1 by default) ends
        // the screen with an exception.
        task = PostDao.getInstance().query(query).iterator().next();
        // A fresh list on each opening, so only removals made on this screen reach the save.
        task.deletedImages = new ArrayList<>();

        for (NoteImage image : task.images)
            addRow(image);

        applyTheme();

        addView.setEnabled(!readOnly);
        saveView.setEnabled(!readOnly);

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Any type may be picked. CATEGORY_OPENABLE limits the choice to content that can
                // be opened as a stream, which onActivityResult needs.
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, 1);
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task runs inside this call on the main thread, so setResult and the close
                // happen only if saveComplete returns normally.
                runSafely(new BackgroundTask() {
                    @Override
                    public void run() {
                        PostDao.getInstance().saveComplete(task);
                        setResult(RESULT_OK);
                        closeActivity();
                    }
                });
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the in-memory edits and sets no result, so the caller receives
                // RESULT_CANCELED.
                closeActivity();
            }
        });
    }

    /**
     * One row: the thumbnail, the file name and the remove control.
     */
    private void addRow(final NoteImage image) {
        final View row = getLayoutInflater().inflate(R.layout.attachment_row, attachmentContainer, false);
        ((TextView) row.findViewById(R.id.attachment_name)).setText(image.fileName);
        // Rows without thumbnail bytes keep the layout's default image.
        if (image.thumbnailBytes != null) {
            ((ImageView) row.findViewById(R.id.attachment_thumb)).setImageBitmap(
                    BitmapFactory.decodeByteArray(image.thumbnailBytes, 0, image.thumbnailBytes.length));
        }
        row.findViewById(R.id.attachment_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readOnly is checked at click time because the remove control itself stays
                // enabled.
                if (readOnly) return;
                // The image is moved to deletedImages, which the save receives with the task. An
                // image added on this screen and then removed also ends up there.
                task.images.remove(image);
                task.deletedImages.add(image);
                attachmentContainer.removeView(row);
            }
        });
        attachmentContainer.addView(row);
    }

    /**
     * The picked file is read into a new attachment: its name, its bytes, its type as mimeType and
     * a thumbnail made from a copy in the cache folder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the file picker started by the add button; a cancelled pick returns
        // here and adds nothing.
        if (requestCode != 1 || resultCode != RESULT_OK) return;

        runSafely(new BackgroundTask() {
            @Override
            public void run() throws IOException {
                Uri uri = data.getData();
                NoteImage image = new NoteImage();
                image.fileName = AppUtils.getFileName(uri);
                image.mimeType = getContentResolver().getType(uri);
                // When the resolver cannot name a type, the generic binary type is used, so
                // mimeType is never null afterwards.
                if (image.mimeType == null)
                    image.mimeType = "application/octet-stream";

                InputStream in = getContentResolver().openInputStream(uri);
                // The stream is closed even when reading fails; the whole file is held in memory
                // as imageBytes.
                try {
                    image.imageBytes = AppUtils.readBytes(in);
                } finally {
                    AppUtils.closeInput(in);
                }
                // The millisecond prefix makes a clash between cached copies of equally named
                // files unlikely, and the name is passed through sanitizeName before it is used as
                // a file name.
                image.file = new File(getCacheDir(), System.currentTimeMillis() + AppUtils.sanitizeName(image.fileName));
                AppUtils.writeBytes(image.imageBytes, image.file);
                // The thumbnail is generated only once the cache copy exists and image.file points
                // to it.
                image.thumbnailBytes = AppUtils2.generateThumbnail(image);

                // The new image joins task.images in memory only; it is stored when save is
                // pressed.
                task.images.add(image);
                addRow(image);
            }
        });
    }
}
