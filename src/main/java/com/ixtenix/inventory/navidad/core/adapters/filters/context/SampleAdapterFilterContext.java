/*
 * Holds the load count, caps, network name and IBA status that the filters read. It is built only
 * through the nested Builder, because the constructor is private. The Builder gathers values
 * through chained setters, and build copies them into a fresh instance, so later setter calls
 * leave contexts that were already built unchanged.
 */
package com.ixtenix.inventory.navidad.core.adapters.filters.context;

import com.ixtenix.inventory.navidad.core.adapters.AdapterIbaStatus;

public class SampleAdapterFilterContext implements AdapterFilterContext {

	private int loadCount;
	private int maxCap;
	private String networkName;
	private AdapterIbaStatus adapterIbaStatus;
	private int storageCount;
	private int storageCap;

	private SampleAdapterFilterContext() {
	}

	@Override
	public AdapterIbaStatus getAdapterIbaStatus() {
		return adapterIbaStatus;
	}

	@Override
	public int getLoadCount() {
		return loadCount;
	}

	@Override
	public int getMaxCap() {
		return maxCap;
	}

	@Override
	public String getProviderNetwork() {
		return networkName;
	}

	@Override
	public int getStorageCap() {
		return storageCap;
	}

	@Override
	public int getStorageCount() {
		return storageCount;
	}

	public static class Builder {

		private int loadCount;
		private int maxCap;
		private String networkName;
		private AdapterIbaStatus adapterIbaStatus;
		private int storageCount;
		private int storageCap;

		/**
		 * The defaults leave the cap filter off (load and cap both -1) and use an empty network
		 * name. The IBA status is unset, which skips the IBA mismatch check. Storage count 0
		 * against cap 1 lets the storage filter pass.
		 */
		public Builder() {
			loadCount = -1;
			maxCap = -1;
			networkName = "";
			adapterIbaStatus = AdapterIbaStatus.IBA_NOT_SET;
			storageCount = 0;
			storageCap = 1;
		}

		public Builder adapterIbaStatus(AdapterIbaStatus adapterIbaStatus) {
			this.adapterIbaStatus = adapterIbaStatus;
			return this;
		}

		/**
		 * Each call creates a new instance, so one builder can produce several contexts with
		 * differing values between calls.
		 */
		public SampleAdapterFilterContext build() {
			SampleAdapterFilterContext adapterFilterContext = new SampleAdapterFilterContext();
			adapterFilterContext.loadCount = loadCount;
			adapterFilterContext.maxCap = maxCap;
			adapterFilterContext.networkName = networkName;
			adapterFilterContext.adapterIbaStatus = adapterIbaStatus;
			adapterFilterContext.storageCount = storageCount;
			adapterFilterContext.storageCap = storageCap;
			return adapterFilterContext;
		}

		public Builder loadCount(int loadCount) {
			this.loadCount = loadCount;
			return this;
		}

		public Builder maxCap(int maxCap) {
			this.maxCap = maxCap;
			return this;
		}

		public Builder networkName(String networkName) {
			this.networkName = networkName;
			return this;
		}

		public Builder storageCap(int storageCap) {
			this.storageCap = storageCap;
			return this;
		}

		public Builder storageCount(int storageCount) {
			this.storageCount = storageCount;
			return this;
		}

	}
}
