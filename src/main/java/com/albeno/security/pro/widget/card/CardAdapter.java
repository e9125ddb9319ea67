/*
 * Adapter for the result card list. Callers pass in ResultCard models, which are copied into the
 * adapter's own list, and each card type is mapped to one of four view types. getItemViewType
 * chooses the view type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the card to the model that holder expects. init must run once so the
 * RecyclerView gets a vertical LinearLayoutManager and this adapter; until then nothing is laid
 * out.
 */
package com.albeno.security.pro.widget.card;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.albeno.security.pro.R;
import com.albeno.security.pro.widget.card.holder.CardViewHolder;
import com.albeno.security.pro.widget.card.holder.OptionViewHolder;
import com.albeno.security.pro.widget.card.holder.SmartLockerViewHolder;
import com.albeno.security.pro.widget.card.model.BoostResultCard;
import com.albeno.security.pro.widget.card.model.JunkResultCard;
import com.albeno.security.pro.widget.card.model.OptionCard;
import com.albeno.security.pro.widget.card.model.ResultCard;
import com.albeno.security.pro.widget.card.model.SmartLockerCard;
import com.albeno.security.pro.widget.card.model.TipCard;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果页卡片列表。Header cards (a HeaderCard, or a card whose headerCallback is
 * {@link #headerCallback}) use the header layout, the smart locker and option cards their own
 * holders, every other card the plain card layout.
 */
public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int HEADER_STYLE = 1;
    /**
     * Sentinel compared by identity: a boost, junk or tip card whose headerCallback field holds
     * this exact object gets the header layout.
     */
    public static final Object headerCallback = new Object();

    private static final int VIEW_PLAIN = 0;
    private static final int VIEW_HEADER = 1;
    /**
     * VIEW_OPTION and VIEW_SMART_LOCKER use the same numbers as the card types they stand for, 10
     * and 52.
     */
    private static final int VIEW_OPTION = 10;
    private static final int VIEW_SMART_LOCKER = 52;

    private final Activity activity;
    private final RecyclerView recyclerView;
    private final List<ResultCard> cards = new ArrayList<>();

    public CardAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    public void init() {
        // The layout manager is set before the adapter; without one, RecyclerView lays out no
        // items.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(this);
    }

    /**
     * The given list is copied, so later changes to it are not seen here; a null list simply
     * leaves the adapter empty.
     */
    public void setCards(List<ResultCard> list) {
        cards.clear();
        if (list != null) {
            cards.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * For cards whose fields were changed in place; the list itself stays as it is, and every
     * visible item is rebound.
     */
    public void notifyCardsChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Types without a case, such as 7 for native ads or 9, fall to the plain layout.
        ResultCard card = cards.get(position);
        switch (card.getCardType()) {
            case 1:
                return VIEW_HEADER;
            case 2:
                // Reference comparison, so only the shared sentinel counts; a null field or any
                // other object gives the plain layout.
                return ((BoostResultCard) card).headerCallback == headerCallback ? VIEW_HEADER : VIEW_PLAIN;
            case 3:
                return ((JunkResultCard) card).headerCallback == headerCallback ? VIEW_HEADER : VIEW_PLAIN;
            case 5:
                return ((TipCard) card).headerCallback == headerCallback ? VIEW_HEADER : VIEW_PLAIN;
            case 10:
                return VIEW_OPTION;
            case 52:
                return VIEW_SMART_LOCKER;
            default:
                return VIEW_PLAIN;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_HEADER:
                // Header cards reuse CardViewHolder with the card_header layout, so the same bind
                // code fills both layouts.
                return new CardViewHolder(inflater.inflate(R.layout.card_header, parent, false));
            case VIEW_OPTION:
                // Option and smart locker cards share the card_common layout but get their own
                // holder classes.
                return new OptionViewHolder(inflater.inflate(R.layout.card_common, parent, false));
            case VIEW_SMART_LOCKER:
                return new SmartLockerViewHolder(inflater.inflate(R.layout.card_common, parent, false));
            default:
                return new CardViewHolder(inflater.inflate(R.layout.card_common, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast below relies on getItemViewType having chosen the holder from this same card;
        // for example, a type 52 card always reaches SmartLockerViewHolder, so the SmartLockerCard
        // cast holds.
        ResultCard card = cards.get(position);
        if (holder instanceof SmartLockerViewHolder) {
            ((SmartLockerViewHolder) holder).bind((SmartLockerCard) card);
        } else if (holder instanceof OptionViewHolder) {
            ((OptionViewHolder) holder).bind((OptionCard) card);
        } else {
            ((CardViewHolder) holder).bind(card);
        }
    }
}
