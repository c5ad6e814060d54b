/*
 * Data holder for one card type: a bank id, an amount list, and index and count lists, each
 * starting empty.
 */
package com.baidu.platformsdk.pay.channel.gamecard2;

import java.util.ArrayList;
import java.util.List;

public final class CardInfo {
    public String bankId;
    public List<Long> amounts = new ArrayList<>();
    public List<Integer> indexes = new ArrayList<>(1);
    public List<Integer> counts = new ArrayList<>(1);
}
