/*
 * Holds one card row and caches its child views. The constructor stores the root and layoutRes and
 * then calls bindViews, which looks up each known id under the root once, so binding code can use
 * the fields directly. A lookup for an id that the inflated layout lacks leaves that field null,
 * so which fields are usable depends on the layout the holder was built from.
 */
package app.tasks.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import model.AdNetwork;

import co.caldeto.todo.R;

public class CardViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
    public ImageView iconView;
    public ImageView thumbnailView;
    public Button actionButton;
    public View headerView;
    public View footerView;
    public FrameLayout contentFrame;
    public View dividerView;
    public AdNetwork network;
    /**
     * The item layout resource the holder was built for; BaseItemAdapter passes its itemLayout
     * here.
     */
    public int layoutRes;

    public ViewGroup container;
    public View adContainer;
    public TextView bodyView;
    public View mediaView;

    /**
     * The one-argument form records layoutRes as -1.
     */
    public CardViewHolder(View view) {
        this(view, -1);
    }

    /**
     * Public, so calling it again after the tree under rootView changes refreshes every field.
     */
    public void bindViews() {
        titleView = rootView.findViewById(R.id.title);
        subtitleView = rootView.findViewById(R.id.subtitle);
        thumbnailView = rootView.findViewById(R.id.thumbnail);
        detailView = rootView.findViewById(R.id.detail);
        actionButton = rootView.findViewById(R.id.action_button);
        iconView = rootView.findViewById(R.id.icon);
        container = rootView.findViewById(R.id.container);
        contentFrame = rootView.findViewById(R.id.content);
        headerView = rootView.findViewById(R.id.header);
        footerView = rootView.findViewById(R.id.footer);
        dividerView = rootView.findViewById(R.id.divider);
        adContainer = rootView.findViewById(R.id.ad_container);
        bodyView = rootView.findViewById(R.id.ad_body);
        mediaView = rootView.findViewById(R.id.ad_media);
    }

    public CardViewHolder(View root, int layoutRes) {
        super(root);
        // rootView and itemView are the same view. It must be set before bindViews, because
        // bindViews searches from rootView.
        this.rootView = root;
        this.layoutRes = layoutRes;
        bindViews();
    }
}
