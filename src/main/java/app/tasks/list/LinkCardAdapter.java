/*
 * Shows a shuffled list of link cards for apps that are not installed, and a tap on a card opens
 * its url through an Intent. Items are loaded and filtered in a static helper before the base
 * constructor runs. The short base constructor is used, so ads stay off, no slots are inserted,
 * and itemLayout stays -1. Rows are inflated from link_card through layoutRes.
 */
package app.tasks.list;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.dao.LinkItem;

import app.util.AppUtils;
import app.util.AppUtils2;

import app.cache.TagDao;

import filters.ItemFilter;

import strings.StringLookup;

import co.caldeto.todo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinkCardAdapter extends BaseItemAdapter {

    public LinkCardAdapter(Context context) {
        super(loadShuffledItems(), R.layout.link_card, context);
    }

    /**
     * Loads every link, drops the apps that AppUtils.isInstalled finds, then shuffles, so the
     * order differs each time an adapter is created.
     */
    private static List loadShuffledItems() {
        List<LinkItem> allItems = new ArrayList<LinkItem>(TagDao.getInstance().query(new ItemFilter()));
        List<LinkItem> installed = new ArrayList<LinkItem>();

        // Installed apps are gathered into a separate list first, because removing from allItems
        // while iterating it would throw ConcurrentModificationException.
        for (LinkItem item : allItems)
            if (AppUtils.isInstalled(item.packageName))
                installed.add(item);

        allItems.removeAll(installed);
        Collections.shuffle(allItems);
        return allItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Every view type gets a link_card row, since no ad slots exist in this adapter.
        View row = inflater.inflate(layoutRes, parent, false);
        return new CardViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // super applies the shared typeface to the row's views.
        super.onBindViewHolder(holder, position);
        CardViewHolder cardHolder = (CardViewHolder) holder;
        final LinkItem link = (LinkItem) items.get(position);
        cardHolder.titleView.setText(link.name);
        cardHolder.subtitleView.setText(link.description);

        // The bitmap is decoded from imageData on the first bind and stored on the LinkItem, so
        // later binds of the same item reuse it.
        if (link.image == null)
            link.image = AppUtils2.decodeRgb565(link.imageData);

        cardHolder.thumbnailView.setImageBitmap(link.image);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's link, so it opens that link's url even after
                // the holder is recycled and bound to another row.
                Intent intent = new Intent(StringLookup.get(-65981556781985L), Uri.parse(link.url));
                v.getContext().startActivity(intent);
            }
        };

        cardHolder.rootView.setOnClickListener(listener);
    }
}
