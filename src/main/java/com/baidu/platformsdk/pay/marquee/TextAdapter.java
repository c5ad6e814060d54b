package com.baidu.platformsdk.pay.marquee;

/**
 * The texts a MarqueeTextView scrolls, and the value a tap on each reports.
 */
public abstract class TextAdapter {
    /**
     * The indexes passed to the other methods run from 0 to getCount() - 1.
     */
    public abstract int getCount();

    public abstract String getText(int index);

    public abstract String getClickValue(int index);

    public abstract boolean isClickable(int index);
}
