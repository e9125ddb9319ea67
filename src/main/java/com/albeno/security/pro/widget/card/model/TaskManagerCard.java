/*
 * Card type 6, with a summary and a button; body clicks and button clicks go to separate plain
 * View listeners.
 */
package com.albeno.security.pro.widget.card.model;

import android.view.View;

public class TaskManagerCard extends ResultCard {
    public String summary;
    public String buttonText;
    public View.OnClickListener clickListener;
    public View.OnClickListener buttonClickListener;

    @Override
    public int getCardType() {
        return 6;
    }
}
