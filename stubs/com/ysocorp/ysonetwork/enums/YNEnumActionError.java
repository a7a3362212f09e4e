// Part of the Yso Network SDK stand-in (com.ysocorp.ysonetwork): the outcome of a load; None is success.
package com.ysocorp.ysonetwork.enums;

public enum YNEnumActionError {
    Unspecified, NotInitialized, InvalidRequest, InvalidConfig, Timeout, Load, Server, Internal, None
}
