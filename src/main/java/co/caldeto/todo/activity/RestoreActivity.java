/*
 * Restores the app database from a file handed in as intent data, reusing MainActivity's setup
 * first. Without a URI the activity simply finishes. A file name without the expected suffix shows
 * a toast and finishes after a short delay. Otherwise, once the user confirms, the database is
 * read from the content resolver stream, a toast is shown and a fresh MainActivity is started.
 */
package co.caldeto.todo.activity;

import co.caldeto.todo.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import settings.AppSettings;

import app.util.AppUtils;
import app.util.AppUtils2;

import callback.BackgroundTask;

import strings.StringLookup;

import java.io.FileNotFoundException;

public class RestoreActivity extends MainActivity
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    final Uri uri = getIntent().getData();

    if (uri == null)
    {
      finish();

      return;
    }

    String fileName = AppUtils.getFileName(uri);

    if (!fileName.endsWith(StringLookup.get(-4159797523361L)))
    {
      AppUtils.showToast(R.string.invalid_backup_file);

      // The finish is delayed by 2500 ms, presumably so the toast is still visible when the screen
      // closes.
      new Handler().postDelayed(new Runnable()
      {
        public void run()
        {
          finish();
        }
      }, 2500L);

      return;
    }

    AppUtils.showConfirmDialog(R.string.restore_title, R.string.restore_message, new BackgroundTask()
    {
      @Override
      public void run() throws FileNotFoundException
      {
        AppUtils2.restoreDatabase(AppSettings.getContext().getContentResolver().openInputStream(uri));

        AppUtils.showToast(R.string.restore_done);

        finish();

        startActivity(new Intent(RestoreActivity.this, MainActivity.class));
      }
    }, this);
  }
}
