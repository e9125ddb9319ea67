/*
 * Card type 40, showing the cache size and item count found for one app, with a clean button whose
 * clicks go to clickListener.
 */
package com.albeno.security.pro.widget.card.model;

import com.albeno.security.pro.widget.card.listener.CardClickListener;
import com.rubbish.cache.scanner.AppCacheScanner;

public class AppCleanCard extends ResultCard {
    public String packageName;
    public long junkSize;
    public int itemCount;
    public CardClickListener clickListener;

    /**
     * Copies only the scan totals from the result; packageName and the listener stay as they were.
     */
    public void update(AppCacheScanner.ScanResult result) {
        junkSize = result.junkSize;
        itemCount = result.itemCount;
    }

    @Override
    public int getCardType() {
        return 40;
    }
}
