/*
 * Package-visible holder for a single RSA public key.
 */
package com.baidu.platformsdk.protocol;

import java.security.interfaces.RSAPublicKey;

public final class RsaKeyHolder {
    RSAPublicKey publicKey;
}
