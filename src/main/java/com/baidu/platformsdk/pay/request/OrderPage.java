package com.baidu.platformsdk.pay.request;

import java.util.List;

/**
 * One page of the consume order list and the number of pages.
 */
public class OrderPage {
    public List<OrderItem> items;
    /**
     * From TotalPage, truncated to int; items may be empty.
     */
    public int totalPage;

    public OrderPage(List<OrderItem> items, int totalPage) {
        this.items = items;
        this.totalPage = totalPage;
    }
}
