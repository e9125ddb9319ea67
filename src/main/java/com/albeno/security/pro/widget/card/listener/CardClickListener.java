/*
 * Callbacks for a card's body and button clicks, each given the adapter position and the card.
 */
package com.albeno.security.pro.widget.card.listener;

import com.albeno.security.pro.widget.card.model.ResultCard;

public interface CardClickListener {
    void onCardClick(int position, ResultCard card);

    void onButtonClick(int position, ResultCard card);
}
