package com.albeno.security.pro.widget.card.model;

/**
 * 结果页列表里的卡片;getCardType 决定 holder 和点击的处理
 */
public abstract class ResultCard {
    public String title;

    public abstract int getCardType();
}
