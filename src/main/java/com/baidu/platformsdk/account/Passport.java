/*
 * Models a signed-in account: a LoginToken with uid, sign and type, plus a display name, guest
 * flag, custom name and a bs token with its time. fromJson and toJson convert it to and from a
 * flat JSON object whose type must be 0, 1 or 2, while isSameAs and hasSign read the credentials.
 */
package com.baidu.platformsdk.account;

import android.text.TextUtils;

import com.baidu.platformsdk.account.login.LoginToken;

import org.json.JSONObject;

public final class Passport {
    public LoginToken credentials;
    public String name;
    public boolean guest;
    public String customName;
    public String bsToken;
    long signMillis;
    /**
     * Long.MIN_VALUE marks no bs token; toJson does not write bsTime, so fromJson rebuilds it from
     * sign_millis.
     */
    long bsTime = Long.MIN_VALUE;

    public final void setBsToken(String bsToken, long bsTime) {
        this.bsToken = bsToken;
        this.bsTime = bsTime;
    }

    public final boolean hasSign() {
        // Reads the credentials' sign.
        return credentials != null && !TextUtils.isEmpty(credentials.sign);
    }

    public final boolean isSameAs(Passport other) {
        // Requires credentials on both objects; account equality is decided entirely by
        // LoginToken.isSameAccount.
        return credentials.isSameAccount(other.credentials);
    }

    /**
     * Returns null when type is missing or not 0, 1 or 2. Other keys fall back to defaults, but
     * optString("lname", null) can leave customName null.
     */
    public static Passport fromJson(JSONObject json) {

        Passport ticket = new Passport();
        ticket.name = json.optString("name", "");
        // A missing sign_millis reads as 0 through optLong.
        ticket.signMillis = json.optLong("sign_millis");

        ticket.guest = json.optBoolean("g", false);
        ticket.customName = json.optString("lname", null);


        String bs = json.optString("bs", "");
        // Example: bs "x" with sign_millis 5000 gives bsTime 5000; an absent or empty bs gives
        // Long.MIN_VALUE.
        ticket.setBsToken(bs, TextUtils.isEmpty(bs) ? Long.MIN_VALUE
                : ticket.signMillis);

        LoginToken credentials = new LoginToken();
        ticket.credentials = credentials;
        credentials.sign = json.optString("sign");
        credentials.uid = json.optString("uid");

        // The type check comes after the object is built, so an invalid type discards it:
        // {"type":3} or a missing type returns null.
        int type = json.optInt("type", -1);
        if (type == -1) {
            return null;
        } else if (type == 0) {
            type = 0;
        } else if (type == 1) {
            type = 1;
        } else if (type == 2) {
            type = 2;
        } else {
            return null;
        }
        credentials.type = type;
        return ticket;
    }

    public static JSONObject toJson(Passport ticket) {
        JSONObject json = new JSONObject();
        try {
            // Null or empty strings are written as "", so a null customName comes back from
            // fromJson as an empty string, not null; t_p is always written as false.
            json.put("name", TextUtils.isEmpty(ticket.name) ? ""
                    : ticket.name);
            json.put("sign_millis", ticket.signMillis);

            json.put("uid", ticket.credentials.uid);
            json.put("sign",
                    TextUtils.isEmpty(ticket.credentials.sign) ? ""
                            : ticket.credentials.sign);
            json.put("t_p", false);
            json.put("g", ticket.guest);
            json.put("lname",
                    TextUtils.isEmpty(ticket.customName) ? ""
                            : ticket.customName);
            json.put("bs",
                    TextUtils.isEmpty(ticket.bsToken) ? ""
                            : ticket.bsToken);

            int type = ticket.credentials.type;
            if (type == 0) {
                type = 0;
            } else if (type == 1) {
                type = 1;
            } else if (type == 2) {
                type = 2;
            } else {
                // An out-of-range type returns null before it is written, as does any exception
                // caught below.
                return null;
            }
            json.put("type", type);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public final String toString() {
        return "Passport {account:" + name + ", " + credentials.toString()
                + ", at:"
                + signMillis + "}";
    }


}
