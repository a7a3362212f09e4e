package com.ixtenix.funnetworks.util;

/** Marks a class whose fields are read and written by name (JSON mapping), so they keep their names. */
public interface NonObfuscatable {
}
