/*
 * Supplies the shared RecyclerView adapter logic for the task lists. It works on a copied item
 * list in which null entries stand for ad slots, which AppUtils2 fills in when ads are enabled,
 * and it rebuilds a matching adSlots map after every change to that list. The constructor reads
 * the theme mode, accent, text color and typeface once, and subclasses reuse them while binding.
 * getItemViewType gives null rows their own view type, so this class creates holders only for ad
 * rows. Subclasses override onCreateViewHolder for their own rows and can call
 * super.onBindViewHolder to get ad binding and the typeface. candidatePosition records an ad row
 * that could not get an ad, and clearPendingPosition redraws that row and forgets it.
 */
package app.tasks.list;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import model.AccentColor;
import model.AdPlacement;
import model.ThemeMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import strings.StringLookup;

import app.util.AppUtils2;

import settings.AppSettings;

import co.caldeto.todo.activity.BaseActivity;

import co.caldeto.todo.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Base for list adapters. A null entry in items marks an ad slot, and AppUtils2 inserts such slots
 * when ads are on.
 */
public abstract class BaseItemAdapter extends RecyclerView.Adapter {
    /**
     * Working copy of the data plus any inserted ad slots. Adapter positions index into this list,
     * so getItemCount counts ad rows too.
     */
    protected List items;
    List pendingItems = new ArrayList();
    /**
     * Fixed at construction; it decides whether setItems, clearItems and removeItems insert slots
     * and rebuild adSlots.
     */
    boolean adsEnabled;
    boolean useSpacers;
    int layoutRes;
    int itemLayout;
    /**
     * First ad row bound while no ad could be shown. It is kept until clearPendingPosition, so
     * later ad rows with no ad do not replace it.
     */
    Integer candidatePosition;
    Integer pendingPosition;
    ThemeMode colorMode;
    AccentColor appAccent;
    Typeface typeface = AppSettings.getTypeface();
    /**
     * Passed to AppUtils2.bindAd and used to decide whether pendingPosition is kept. It stays idle
     * until setScrollState is called.
     */
    int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    CardViewHolder candidateHolder;
    /**
     * Read only when slots are inserted, so setAdStartPosition affects the next setItems, not the
     * list already shown.
     */
    int adStartPosition;
    /**
     * Result of AppUtils2.buildIndexMap over items. It is rebuilt after every change to items,
     * because inserting or removing rows shifts positions.
     */
    Map adSlots;
    AdPlacement adPlacement;
    Integer themeTextColor;
    Context context;
    public LayoutInflater inflater;
    static Logger LOG = LoggerFactory.getLogger(StringLookup.get(-66320859198369L));
    /**
     * While true, ad rows are still created and tracked but bindAd is not called for them.
     */
    boolean paused = false;

    public BaseItemAdapter(Collection data, int layoutResId, Context context) {
        // Short form: no item layout (-1), no ads, adStartPosition 0, no ad placement.
        this(data, layoutResId, -1, false, false, 0, null, context);
    }

    /**
     * Same as the full constructor with useSpacers false, so when ads are on, insertAds places
     * them starting at adStartPosition.
     */
    public BaseItemAdapter(Collection data, int layoutResId, int itemLayoutResId, boolean showAds, int adStartPosition, AdPlacement adPlacement, Context context) {
        this(data, layoutResId, itemLayoutResId, showAds, false, adStartPosition, adPlacement, context);
    }

    public void setAdStartPosition(int adStartPosition) {
        this.adStartPosition = adStartPosition;
    }

    /**
     * Returns null for an ad slot.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Uses the position as the id, so a row's id changes whenever rows before it are inserted or
     * removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null entries get the ad view type and every other row gets the data view type.
     * onCreateViewHolder and onBindViewHolder compare against the ad constant.
     */
    public int getItemViewType(int position) {
        if (items.get(position) == null)
            return 345801289;
        else {
            return 23789294;
        }
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Replaces the list with a fresh copy. When ads are on, slots are inserted again using the
     * current useSpacers choice and adStartPosition; for example, after setAdStartPosition(3) the
     * next call passes 3 to insertAds.
     */
    public void setItems(Collection data) {
        items = new ArrayList(data);
        if (adsEnabled) {
            if (useSpacers)
                AppUtils2.insertSpacers(items);
            else
                AppUtils2.insertAds(items, adStartPosition, context);

            adSlots = AppUtils2.buildIndexMap(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds adSlots without inserting slots again.
     */
    public void clearItems() {
        items.clear();
        if (adsEnabled)
            adSlots = AppUtils2.buildIndexMap(items);
        notifyDataSetChanged();
    }

    /**
     * Ad slots are null entries, so they survive removeAll unless data contains null. adSlots is
     * rebuilt because the remaining rows change position.
     */
    public void removeItems(Collection data) {
        items.removeAll(data);
        if (adsEnabled)
            adSlots = AppUtils2.buildIndexMap(items);
        notifyDataSetChanged();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Acts on candidatePosition, not on pendingPosition. The row is redrawn before the field is
     * cleared, so notifyItemChanged still receives the stored position, and the next ad row bound
     * without an ad can become the new candidate.
     */
    public void clearPendingPosition() {
        if (candidatePosition == null)
            return;

        notifyItemChanged(candidatePosition);
        candidatePosition = null;
        candidateHolder = null;
    }

    public BaseItemAdapter(Collection data,
                           int layoutResId, int itemLayoutResId, boolean showAds, boolean useSpacers, int adStartPosition, AdPlacement adPlacement, Context context) {
        // The slots are inserted into this copy, so the caller's collection is left as it was.
        items = new ArrayList(data);
        this.layoutRes = layoutResId;
        // -1 means no item layout was given. It is then taken from adPlacement when one exists;
        // otherwise it stays -1.
        this.itemLayout = itemLayoutResId == -1 && adPlacement != null ?
                adPlacement.getLayoutRes() : itemLayoutResId;
        this.context = context;
        // Ads need both the constructor flag and a boolean preference that defaults to false.
        this.adsEnabled =
                showAds && PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean(StringLookup.get(-66234959852449L), false);
        this.useSpacers = useSpacers;
        this.adStartPosition = adStartPosition;
        if (this.adsEnabled) {
            if (useSpacers)
                AppUtils2.insertSpacers(items);
            else
                AppUtils2.insertAds(items, adStartPosition, context);

            adSlots = AppUtils2.buildIndexMap(items);
        }

        inflater = (LayoutInflater) context.getSystemService(StringLookup.get(-66252139721633L));
        // Theme mode, accent and text color are captured once here rather than read again on each
        // bind.
        colorMode = AppSettings.getThemeMode();
        appAccent = AppSettings.getAccentColor();
        themeTextColor = AppUtils2.getThemeTextColor();
        this.adPlacement = adPlacement;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // For the ad view type it builds a wrapped holder and resets its ad view. For any other
        // type it returns null, and the subclasses shown override this method with their own row
        // inflation.
        if (viewType == 345801289) {
            CardViewHolder adHolder = createWrappedHolder(parent);
            AppUtils2.resetAdView(adHolder);
            return adHolder;
        } else
            return null;
    }

    /**
     * The item layout is inflated against parent's layout params and nested inside the ad
     * container. The holder's layoutRes records itemLayout.
     */
    CardViewHolder createWrappedHolder(final ViewGroup parent) {
        View container = inflater.inflate(R.layout.ad_container, parent, false);
        View child = inflater.inflate(itemLayout, parent, false);
        ((ViewGroup) container).addView(child);

        return new CardViewHolder(container, itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 345801289) {
            CardViewHolder cardHolder = (CardViewHolder) holder;

            // An ad is bound only when ads are allowed, the queue for adPlacement has entries,
            // and the adapter is not paused. getAdQueues() must hold a queue for adPlacement.
            if (BaseActivity.isAdAllowed() && !AppSettings.getAdQueues().
                    get(adPlacement).isEmpty() && !paused) {
                AppUtils2.bindAd(cardHolder, adPlacement, scrollState);
            }

            // pendingPosition tracks the last bound ad row only while scrollState is non-zero.
            if (scrollState != RecyclerView.SCROLL_STATE_IDLE)
                pendingPosition = position;
            else
                pendingPosition = null;

            // Being paused alone does not make a row the candidate; only a disallowed ad or an
            // empty queue for adPlacement does.
            if ((!BaseActivity.isAdAllowed() || AppSettings.getAdQueues().
                    get(adPlacement).isEmpty()) && candidatePosition == null) {
                candidatePosition = position;
                candidateHolder = cardHolder;
            }
        }

        // Applied to every holder whose root is a ViewGroup, including data rows when a subclass
        // calls super.
        if (typeface != null) {
            View view = holder.itemView;
            if (view instanceof ViewGroup)
                BaseActivity.applyTypeface((ViewGroup) view, typeface);
        }
    }
}
