/*
 * Lets the user edit how one task repeats and writes the result back to that task. onCreate loads
 * the task by the id in the launching intent and fills the unit picker, which offers minutes and
 * hours only when fixedUnits is false. It also builds one check box per weekday and lists the
 * repeat types through ObjectChoiceAdapter. Picking a type changes the in-memory task, marks it
 * changed and shows or hides the interval and weekday panels. save turns the picker values into
 * seconds, or the checked boxes into a day string, then stores the task and returns its id as the
 * activity result.
 */
package co.caldeto.todo.activity;

import co.caldeto.todo.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.PostDao;

import app.data.dao.Task;

import app.tasks.list.ObjectChoiceAdapter;

import app.util.AppUtils;

import settings.AppSettings;

import callback.BackgroundTask;
import callback.SelectionListener;

import customview.MyCheckBox;

import model.DetailRow;
import model.RepeatType;
import model.WeekDay;

import query.TaskQuery;

import strings.StringLookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RepetitionActivity extends BaseActivity
{
  RecyclerView recycler;

  LinearLayout repeatPanel;

  NumberPicker intervalPicker;

  NumberPicker unitPicker;

  View weekdayPanel;

  LinearLayout checkBoxContainer;

  Task task;

  /**
   * Unit labels in picker order; the unit picker's value is an index into this list, so units are
   * always looked up by label text and never by a fixed index.
   */
  List unitLabels;

  /**
   * Maps each weekday check box to its WeekDay; the LinkedHashMap keeps WeekDay.values() order, so
   * saved day strings follow that order too.
   */
  Map checkBoxValues;

  /**
   * When true, minutes and hours are left out of the unit list and out of the matching when an
   * interval is loaded.
   */
  boolean fixedUnits;

  /**
   * Set only when a repeat type is picked from the list; onBackPressed reads it.
   */
  boolean changed;

  View saveButton;

  View cancelButton;

  @Override
  void initViews()
  {
    saveButton = findViewById(R.id.save);
    cancelButton = findViewById(R.id.cancel);
    recycler = findViewById(R.id.recycler_view);
    repeatPanel = findViewById(R.id.interval_layout);
    intervalPicker = findViewById(R.id.interval_picker);
    unitPicker = findViewById(R.id.unit_picker);
    weekdayPanel = findViewById(DetailRow.WEEKDAYS.getViewId());
    checkBoxContainer = findViewById(R.id.weekdays_layout);
    rootView = findViewById(R.id.container);
  }

  /**
   * The interval panel is shown only for INTERVAL; null or any other type hides it.
   */
  private void setIntervalVisible(RepeatType type)
  {
    if (RepeatType.INTERVAL.equals(type))
    {
      repeatPanel.setVisibility(View.VISIBLE);

      return;
    }

    repeatPanel.setVisibility(View.GONE);
  }

  /**
   * Shows the weekday panel only when the task's repeat type is WEEKDAYS, then splits repeatDays
   * on the separator and ticks each box whose WeekDay value equals a trimmed item. A null
   * repeatDays falls back to a default day string. Boxes are only ever ticked here, never cleared.
   */
  private void updateWeekdays()
  {
    if (task.repeatType == null)
    {
      weekdayPanel.setVisibility(View.GONE);

      return;
    }

    RepeatType type = AppUtils.findByValue(RepeatType.values(), task.repeatType);

    if (RepeatType.WEEKDAYS.equals(type))
    {
      weekdayPanel.setVisibility(View.VISIBLE);

      String days = task.repeatDays;

      if (days == null)
      {
        days = StringLookup.get(-14351754916769L);
      }

      String[] items = days.split(StringLookup.get(-14356049884065L));

      for (String item : items)
      {
        // Each item ticks at most one box, so the loop stops at the first match.
        for (Iterator i = checkBoxValues.keySet().iterator(); i.hasNext();)
        {
          CheckBox check = (CheckBox) i.next();

          if (((WeekDay) checkBoxValues.get(check)).value().equals(item.trim()))
          {
            check.setChecked(true);

            break;
          }
        }
      }
    }
    else
    {
      weekdayPanel.setVisibility(View.GONE);
    }
  }

  /**
   * With unsaved type changes, a confirm dialog is shown: one callback saves and the other
   * finishes without saving. With no changes, back behaves as usual.
   */
  @Override
  public void onBackPressed()
  {
    if (changed)
    {
      AppUtils.showConfirm(R.string.unsaved_changes_title, R.string.unsaved_changes_message, new BackgroundTask()
      {
        @Override
        public void run()
        {
          RepetitionActivity.this.save();
        }
      }, new BackgroundTask()
      {
        @Override
        public void run()
        {
          finish();
        }
      }, this);

      return;
    }

    super.onBackPressed();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_repetition);

    initViews();

    // The id defaults to -1 when the extra is missing.
    long id = getIntent().getLongExtra(StringLookup.get(-14313100211105L), -1);

    fixedUnits = getIntent().getBooleanExtra(StringLookup.get(-14334575047585L), false);

    TaskQuery query = new TaskQuery();

    query.id = id;

    // Takes the first task the query returns, so a task with this id has to exist.
    task = PostDao.getInstance().query(query).iterator().next();

    intervalPicker.setMinValue(1);
    intervalPicker.setMaxValue(99);

    // setSelectionDividerHeight exists only from API 29, hence the version check.
    if ((Build.VERSION.SDK_INT) >= Build.VERSION_CODES.Q)
    {
      intervalPicker.setSelectionDividerHeight(0);
    }

    // Index positions depend on fixedUnits: without it the order is minutes, hours, days, weeks,
    // so days sits at 2; with it only days and weeks remain, so days sits at 0.
    unitLabels = new ArrayList();

    if (!fixedUnits)
    {
      unitLabels.add(getString(R.string.minutes));

      unitLabels.add(getString(R.string.hours));
    }

    unitLabels.add(getString(R.string.days));
    unitLabels.add(getString(R.string.weeks));

    unitPicker.setMinValue(0);
    unitPicker.setMaxValue(unitLabels.size() - 1);

    unitPicker.setValue(unitLabels.indexOf(getString(R.string.days)));

    unitPicker.setDisplayedValues((String[]) unitLabels.toArray(new String[unitLabels.size()]));

    if ((Build.VERSION.SDK_INT) >= Build.VERSION_CODES.Q)
    {
      unitPicker.setSelectionDividerHeight(0);
    }

    // Each repeat type is listed by its display text; selectedItem stays null when no type's value
    // matches the stored one.
    Collection items = new ArrayList();
    String selectedItem = null;

    for (RepeatType type : RepeatType.values())
    {
      items.add(type.toString());

      if (type.value().equals(task.repeatType))
      {
        selectedItem = type.toString();
      }
    }

    RepeatType selectedType = AppUtils.findByValue(RepeatType.values(), task.repeatType);

    if (RepeatType.INTERVAL.equals(selectedType))
    {
      // Show the interval in the largest unit that divides it evenly
      float weeks = task.repeatInterval / 604800f;
      float days = task.repeatInterval / 86400f;
      float hours = task.repeatInterval / 3600f;
      float minutes = task.repeatInterval / 60f;

      // Worked example: 1209600 s gives 2.0 weeks, so the pickers show 2 weeks. 172800 s gives
      // 0.2857 weeks but exactly 2.0 days. 5400 s gives 1.5 hours and then 90 minutes. When
      // fixedUnits is set, the hour and minute branches are skipped and the pickers keep their
      // defaults of 1 day. The > 0 checks keep a zero interval from matching.
      if ((weeks > 0) && ((weeks - (int) weeks) == 0))
      {
        intervalPicker.setValue((int) weeks);
        unitPicker.setValue(unitLabels.indexOf(getString(R.string.weeks)));
      }
      else if ((days > 0) && ((days - (int) days) == 0))
      {
        intervalPicker.setValue((int) days);
        unitPicker.setValue(unitLabels.indexOf(getString(R.string.days)));
      }
      else if ((!fixedUnits) && (hours > 0) && ((hours - (int) hours) == 0))
      {
        intervalPicker.setValue((int) hours);
        unitPicker.setValue(unitLabels.indexOf(getString(R.string.hours)));
      }
      else if ((!fixedUnits) && (minutes > 0) && ((minutes - (int) minutes) == 0))
      {
        intervalPicker.setValue((int) minutes);
        unitPicker.setValue(unitLabels.indexOf(getString(R.string.minutes)));
      }
    }

    // Must be filled before updateWeekdays first runs further down, because that method iterates
    // this map.
    checkBoxValues = new LinkedHashMap();

    for (WeekDay day : WeekDay.values())
    {
      MyCheckBox check = new MyCheckBox(this);
      check.setClickable(true);
      check.setText(day.toString());
      checkBoxContainer.addView(check);
      checkBoxValues.put(check, day);
    }

    recycler.setLayoutManager(new LinearLayoutManager(this));

    ObjectChoiceAdapter adapter = new ObjectChoiceAdapter(items, new SelectionListener()
    {
      public void onSelected(Object item)
      {
        // Maps the display label back to its RepeatType by comparing toString values.
        String label = (String) item;
        RepeatType selectedRepeatType = null;

        for (RepeatType type : RepeatType.values())
        {
          if (type.toString().equals(label))
          {
            selectedRepeatType = type;

            break;
          }
        }

        task.repeatType = selectedRepeatType.value();

        // Leaving WEEKDAYS drops the stored days, so coming back later falls back to the default
        // day string.
        if (!RepeatType.WEEKDAYS.value().equals(task.repeatType))
        {
          task.repeatDays = null;
        }

        changed = true;

        setIntervalVisible(selectedRepeatType);

        updateWeekdays();
      }
    }, selectedItem, AppSettings.getThemeMode(), this);

    recycler.setAdapter(adapter);

    setIntervalVisible(selectedType);

    updateWeekdays();

    saveButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        save();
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
   * Both repeat fields are cleared first, so only the one matching the current type gets a value;
   * any other type saves with both fields null.
   */
  private void save()
  {
    task.repeatDays = null;
    task.repeatInterval = null;

    RepeatType type = AppUtils.findByValue(RepeatType.values(), task.repeatType);

    if (RepeatType.INTERVAL.equals(type))
    {
      int intervalPart = intervalPicker.getValue();

      // Interval is stored in seconds
      if (unitLabels.get(unitPicker.getValue()).equals(getString(R.string.weeks)))
      {
        // For example, 3 weeks gives 3 × 604800 = 1814400 seconds.
        task.repeatInterval = intervalPart * (7 * 24 * 60 * 60L);
      }
      else if (unitLabels.get(unitPicker.getValue()).equals(getString(R.string.days)))
      {
        task.repeatInterval = intervalPart * (24 * 60 * 60L);
      }
      else if (unitLabels.get(unitPicker.getValue()).equals(getString(R.string.hours)))
      {
        task.repeatInterval = intervalPart * (60 * 60L);
      }
      else if (unitLabels.get(unitPicker.getValue()).equals(getString(R.string.minutes)))
      {
        task.repeatInterval = intervalPart * (60L);
      }
    }
    else if (RepeatType.WEEKDAYS.equals(type))
    {
      StringBuilder days = new StringBuilder();

      // The count decides whether a separator goes before a day, so the first day has none; for
      // example, two ticked days give "first", then separator, then "second".
      int count = 0;

      for (Iterator i = checkBoxValues.keySet().iterator(); i.hasNext();)
      {
        CheckBox check = (CheckBox) i.next();

        if (check.isChecked())
        {
          if (count > 0)
          {
            days.append(StringLookup.get(-14364639818657L));
          }

          days.append(((WeekDay) checkBoxValues.get(check)).value());
          
          count++;
        }
      }

      // With no day ticked, a toast is shown and nothing is stored or finished. The in-memory task
      // keeps its nulled fields until the user saves again.
      if (count == 0)
      {
        AppUtils.showToast(R.string.no_day_selected);
        
        return;
      }
      
      task.repeatDays = days.toString();
    }

    PostDao.getInstance().saveComplete(task);
    // Caches are cleared after storing so later reads pick up the new repeat values.
    PostDao.getInstance().getDatabase().clearCaches();
    
    Intent intent = new Intent();
    intent.putExtra(StringLookup.get(-14373229753249L), task.id);
    setResult(Activity.RESULT_OK, intent);

    finish();
  }
}
