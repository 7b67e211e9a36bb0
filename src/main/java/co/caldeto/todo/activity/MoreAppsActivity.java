/*
 * Shows a vertical list of link cards from LinkCardAdapter, separated by dividers drawn with a
 * background from AppUtils2, under the title and icon passed to BaseActivity.setup.
 */
package co.caldeto.todo.activity;

import co.caldeto.todo.R;
import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tasks.list.LinkCardAdapter;
import app.util.AppUtils2;

public class MoreAppsActivity extends BaseActivity {

    RecyclerView recyclerView;

    @Override
    void initViews() {
        recyclerView = findViewById(R.id.list);
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeActivity instead of the default handling.
        closeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // recyclerView is used right after this call, so setup must already have bound it through
        // initViews.
        super.setup(savedInstanceState, R.layout.more_apps, R.string.moreApps, R.drawable.more_apps);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        itemDecoration.setDrawable(AppUtils2.createBackground(this));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(new LinkCardAdapter(this));
    }
}
