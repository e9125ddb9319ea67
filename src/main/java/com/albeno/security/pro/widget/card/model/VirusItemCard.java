/*
 * A single threat entry of type 47 wrapping a VirusItem. The rows built for it inside a VirusCard
 * call listener when ignore or report is tapped.
 */
package com.albeno.security.pro.widget.card.model;

import com.albeno.av.lib.bean.VirusItem;

public class VirusItemCard extends ResultCard {
    public VirusItem item;
    public Listener listener;

    @Override
    public int getCardType() {
        return 47;
    }

    /**
     * 病毒条目上的两个操作:忽略,误报反馈
     */
    public interface Listener {
        void onIgnore(VirusItemCard card);

        void onReport(VirusItemCard card);
    }
}
