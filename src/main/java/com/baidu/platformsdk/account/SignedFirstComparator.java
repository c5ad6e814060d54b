/*
 * Orders login records with signed ones first and then by signMillis, newest first, so sorting
 * puts the newest signed record at index 0; equal records compare as 0.
 */
package com.baidu.platformsdk.account;

import java.util.Comparator;

final class SignedFirstComparator implements Comparator<Passport> {
    SignedFirstComparator() {
    }

    @Override
    public final int compare(Passport first, Passport second) {
        if (first.hasSign() && !second.hasSign()) {
            return -1;
        } else if (!first.hasSign() && second.hasSign()) {
            return 1;
        } else if (first.signMillis > second.signMillis) {
            return -1;
        } else {
            return first.signMillis < second.signMillis ? 1 : 0;
        }
    }
}
