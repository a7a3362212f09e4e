package com.ixtenix.inventory.configuration;

/**
 * Settings of video clips (full-page VAST ads).
 */
public class ClipConfig extends BaseConfig {
}
