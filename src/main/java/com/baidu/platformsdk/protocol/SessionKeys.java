/*
 * Session key pair: encKey fills request header bytes 0–31, and macKey is the AES body key.
 */
package com.baidu.platformsdk.protocol;

public final class SessionKeys {
    byte[] encKey;
    byte[] macKey;
}
