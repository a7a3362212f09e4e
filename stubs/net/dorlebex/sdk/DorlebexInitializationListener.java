// Part of the Dorlebex ads SDK stand-in (net.dorlebex).
package net.dorlebex.sdk;

public interface DorlebexInitializationListener {
    void onInitSuccess();

    void onInitError(DorlebexError error);
}
