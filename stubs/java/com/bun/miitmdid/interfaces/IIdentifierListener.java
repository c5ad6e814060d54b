package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the OAID SDK's result listener (com.bun.miitmdid.interfaces.IIdentifierListener).
 */
public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier idSupplier);
}
