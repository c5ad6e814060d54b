package com.baidu.platformsdk.pay.request;

import java.util.List;

/**
 * One page of the Baidu bean order list and the number of pages.
 */
public class BeanDetailPage {
    public List<BeanDetailItem> items;
    /**
     * Taken from TotalPage. items may be empty even on a valid page.
     */
    public int totalPage;

    public BeanDetailPage(List<BeanDetailItem> items, int totalPage) {
        this.items = items;
        this.totalPage = totalPage;
    }
}
