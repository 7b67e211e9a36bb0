/*
 * Lets the user pick a notification sound from a named list and returns the chosen URI string as
 * the result. onCreate loads the name-to-URI map, marks the entry matching the incoming URI, and
 * plays a preview of each entry as it is picked. Save returns selectedUri with RESULT_OK; cancel
 * and back close the screen without setting a result.
 */
package co.caldeto.todo.activity;

import co.caldeto.todo.R;
import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tasks.list.ObjectChoiceAdapter;

import app.util.AppUtils;

import settings.AppSettings;

import callback.SelectionListener;

import strings.StringLookup;

import java.util.Iterator;
import java.util.Map;

public class RingtoneActivity extends BaseActivity
{
  RecyclerView recycler;
  
  /**
   * A null value stands for the default notification sound, as the preview logic shows.
   */
  String selectedUri;
  
  /**
   * Maps display names to URI strings; the entry for the default sound maps to null.
   */
  Map ringtones;

  View saveButton;

  View cancelButton;

  /**
   * The preview playing, stopped when the next one starts and when the screen is destroyed.
   */
  Ringtone preview;

  @Override
  void initViews()
  {
    saveButton = findViewById(R.id.save);
    cancelButton = findViewById(R.id.cancel);
    recycler = findViewById(R.id.recycler_view);
    rootView = findViewById(R.id.container);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_ringtone);

    initViews();

    selectedUri = getIntent().getStringExtra(StringLookup.get(-839787803553L));

    ringtones = AppUtils.getRingtones();

    recycler.setLayoutManager(new LinearLayoutManager(this));
    
    ObjectChoiceAdapter adapter = new ObjectChoiceAdapter(ringtones.keySet(), new SelectionListener()
    {
      public void onSelected(Object item)
      {
        selectedUri = (String) ringtones.get(item);
        
        // A null URI plays the system default notification sound instead.
        Uri uri = selectedUri == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(selectedUri);
        
        // The previous preview is stopped before the new one starts, so at most one plays at a
        // time.
        if (preview != null) preview.stop();
        preview = RingtoneManager.getRingtone(RingtoneActivity.this, uri);
        preview.play();
      }
    }, findSelectedKey(), AppSettings.getThemeMode(), this);
    
    recycler.setAdapter(adapter);
    
    applyTheme();
    
    saveButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        Intent intent = new Intent();
        intent.putExtra(StringLookup.get(-2403155899297L), selectedUri);
        setResult(Activity.RESULT_OK, intent);
        
        closeActivity();
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        closeActivity();
      }
    });
  }
  
  /**
   * Returns the first key whose URI equals selectedUri, where a null value matches a null
   * selectedUri. It returns null when nothing matches, which leaves no entry marked.
   */
  private String findSelectedKey()
  {
    for(Iterator i = ringtones.keySet().iterator(); i.hasNext(); )
    {
      String key = (String) i.next();
      
      if (((ringtones.get(key) == null) && (selectedUri == null)) || ((ringtones.get(key) != null) && ringtones.get(key).equals(selectedUri)))
      {
        return key;
      }
    }
    
    return null;
  }
  
  @Override
  protected void onDestroy()
  {
    // Stops any preview still playing so the sound doesn't outlive the screen.
    if (preview != null) preview.stop();
    super.onDestroy();
  }

  /**
   * Closes the screen without setting a result, just like cancel.
   */
  @Override
  public void onBackPressed()
  {
    closeActivity();
  }
}
