package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the OAID SDK's identifier supplier (com.bun.miitmdid.interfaces.IdSupplier).
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
