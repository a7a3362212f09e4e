package com.ixtenix.promo.news.creative.image;

import com.ixtenix.funnetworks.repackaged.com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;

import java.io.File;
import java.io.IOException;

import org.springframework.util.FileCopyUtils;

/**
 * Creative image cache
 */
public class PromoCreativeImageCache {

	/**
	 * Resolved from the runtime class, so subclasses log under their own name.
	 */
	protected String TAG = getClass().getSimpleName();

	private final String filePath;

	/**
	 * @param filePath
	 *            Path to cached file.
	 */
	public PromoCreativeImageCache(String filePath) {
		// Rejects a null or empty path up front, so reads and writes never work on an empty path.
		Preconditions.hasText(filePath, "filePath must not be empty");

		this.filePath = filePath;
	}

	/**
	 * Reads data from cached file.
	 * 
	 * @param filePath
	 *            Path to cached file
	 * @return Data from file as byte array or null if file doesn't exist.
	 * @throws IOException
	 *             If an I/O error occurs reading from the stream
	 */
	private byte[] readFile(String filePath) throws IOException {
		// A missing file gives null rather than an exception, so callers can tell "no cache"
		// (null) from an empty file (zero-length array).
		if (!new File(filePath).exists()) {
			Logger.verbose(TAG, "No file: " + filePath);
			return null;
		}

		Logger.verbose(TAG, "Reading data from file: " + filePath);
		return FileCopyUtils.copyToByteArray(new File(filePath));
	}

	/**
	 * Writes data into file.
	 * 
	 * @param filePath
	 *            Path to file
	 * @param data
	 *            Byte array data
	 * @throws IOException
	 *             If an I/O error occurs writing to or creating the file
	 */
	private void writeFile(String filePath, byte[] data) throws IOException {
		Logger.verbose(TAG, "Writing data (%d B) to file %s", data.length,
				filePath);
		// Replaces any existing file content.
		FileCopyUtils.copy(data, new File(filePath));
	}

	/**
	 * @return Cached file path
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * Reads data from cached file.
	 * 
	 * @return Data from file or null if file doesn't exist.
	 * @throws IOException
	 *             If an I/O error occurs reading from the stream
	 */
	public byte[] readData() throws IOException {
		// Locks this instance, so reads and writes through the same cache object never overlap;
		// the pool hands out one object per path.
		synchronized (this) {
			return readFile(filePath);
		}
	}

	/**
	 * Writes data into file. Creates parent directories if necessary.
	 * 
	 * @param data
	 *            Byte array data
	 * @throws IOException
	 *             If an I/O error occurs writing to or creating the file
	 */
	public void writeData(byte[] data) throws IOException {
		synchronized (this) {
			File file = new File(filePath);
			File containingDir = file.getParentFile();
			// The mkdirs result is not checked; if the directory cannot be made, the write below
			// throws the IOException.
			if (containingDir != null) {
				containingDir.mkdirs();
			}
			writeFile(filePath, data);
		}
	}
}
