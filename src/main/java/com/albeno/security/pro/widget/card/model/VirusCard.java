package com.albeno.security.pro.widget.card.model;

import java.util.List;

public class VirusCard extends ResultCard {
    public List<VirusItemCard> dangerItems;
    public List<VirusItemCard> riskItems;
    public List<VirusItemCard> allItems;

    @Override
    public int getCardType() {
        return 46;
    }
}
