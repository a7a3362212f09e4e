/*
 * Wraps HttpURLConnection for this library's HTTP calls and adds small JSON helpers and
 * query-string builders. Every request overload funnels into the nine-argument getResponse. That
 * method sets timeouts, headers and method, writes any body, and returns a MyHttpResponse holding
 * the open connection and either a body stream or an error stream. getString drains that stream
 * into a UTF-8 string and closes the connection, and getJSONObject parses the string, so callers
 * of getResponse itself own the connection and must call closeConnection. appendCommonQueryParams
 * attaches app, device, locale, time-zone and signature parameters to a Uri.Builder.
 */
package com.ixtenix.funnetworks.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.felis.core.appdevice.AppDeviceContext;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.pelnefen.PelneFenInfo;
import com.ixtenix.funnetworks.signature.Signature;
import com.ixtenix.funnetworks.signature.SignatureType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class RESTClient {

    private static final String HEADER_USER_AGENT = "User-Agent";
	private static final String HEADER_LOCATION = "Location";
	private static final String HEADER_CONTENT_TYPE = "Content-Type";
	private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	
	public static final String GZIP = "gzip";
	
	/**
	 * Passed as a timeout, 0 reaches setReadTimeout and setConnectTimeout, where URLConnection
	 * treats it as no time limit.
	 */
	public static final int TIMEOUT_INFINITE = 0;
	/**
	 * Timeouts are in milliseconds and apply only when a caller passes a null timeout to
	 * getResponse.
	 */
	private static final int TIMEOUT = 10000;
	private static final int TIMEOUT_DEV = 60000;
	private static final int BUFFER_SIZE = 4096;
	private static final String UTF8 = "UTF-8";
	
	private static final String TAG = RESTClient.class.getSimpleName();
	
	public static enum RequestType {GET, POST, PUT, DELETE};
	
	/**
	 * Only 200 and 400 count, so 201 and 404 both give false.
	 */
	public static boolean isValid(int responseCode) {
		return (responseCode == HttpURLConnection.HTTP_OK)
			|| (responseCode == HttpURLConnection.HTTP_BAD_REQUEST);
	}
	
	public static MyHttpResponse getResponse(String url) throws Exception {
		return getResponse(url, new StringBuilder());
	}
	
	/**
	 * message gathers the server's status text, and the user agent comes from the shared device
	 * context.
	 */
	public static MyHttpResponse getResponse(String url, StringBuilder message) throws Exception {
		return getResponse(url, null, RequestType.GET, FelisCore.appDeviceContext.getUserAgentName(), message);
	}
	
	/**
	 * Same GET request, but the caller decides whether HttpURLConnection follows 3xx redirects
	 * itself.
	 */
	public static MyHttpResponse getResponse(String url, boolean followRedirects) throws Exception {
		return getResponse(url, null, RequestType.GET, FelisCore.appDeviceContext.getUserAgentName(), new StringBuilder(),
				null, null, followRedirects);
	}
	
	/**
	 * A null request means a GET; any other value is sent as a POST body.
	 */
	public static String getString(String url, String request) throws Exception {
		return getString(url, request, request == null ? RequestType.GET: RequestType.POST,
				FelisCore.appDeviceContext.getUserAgentName());
	}
	
	public static String getString(String url, String request, RequestType requestType, String userAgent) throws Exception {
		return getString(url, request, requestType, userAgent, new StringBuilder(), null);
	}

	public static String getString(String url, String request, RequestType requestType, String userAgent, StringBuilder message, Map<String, String> properties) throws Exception {
		return getString(url, request, requestType, userAgent, message, properties, false);
	}
	
	/**
	 * Reads the whole body through a 4096-byte buffer into memory and decodes it as UTF-8. The
	 * connection is always closed before returning, so nothing stays open for the caller.
	 */
	public static String getString(String url, String request, RequestType requestType, String userAgent, StringBuilder message, Map<String, String> properties, boolean throwOnError) throws Exception {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE);
		MyHttpResponse mhr = null;
		int responseCode;
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			// A null timeout picks the default for the URL, and the overload it calls follows
			// redirects.
			mhr = getResponse(url, request, requestType, userAgent, message, null, properties);
			
			responseCode = mhr.getResponseCode();
			
			// For codes of 400 and above only the error stream is set and this stays null, so the
			// method returns an empty string.
			if (mhr.getResponse() != null) {
				InputStream in = mhr.getResponse();
				try {
					for (int b = -1; (b = in.read(buffer)) != -1;) {
						baos.write(buffer, 0, b);
					}
				} finally {
					in.close();
				}
			}
		} finally {
			baos.close();
			if (mhr != null) {
				mhr.closeConnection();
			}
		}
		// responseCode is always set here, because a failed getResponse throws past this point.
		// With throwOnError, any code other than 200 throws, for example 204.
		if (throwOnError == true && responseCode != HttpURLConnection.HTTP_OK) {
			throw new InvalidResponseCodeException(responseCode);
		}

		return baos.toString(UTF8);
	}
	
	public static JSONObject getJSONObject(String url, String request, RequestType requestType, String userAgent, StringBuilder message) throws Exception {
		return getJSONObject(url, request, requestType, userAgent, message, null);
	}
	
	public static JSONObject getJSONObject(String url, String request, RequestType requestType, String userAgent, StringBuilder message, Map<String, String> properties) throws Exception {
		return getJSONObject(url,  request,  requestType,  userAgent,  message,  properties,  false);
	}
	
	/**
	 * throwOnError is passed on to getString. An empty body, for example after an error code,
	 * makes the JSONObject constructor throw JSONException.
	 */
	public static JSONObject getJSONObject(String url, String request, RequestType requestType, String userAgent, StringBuilder message, Map<String, String> properties, boolean throwOnError) throws Exception {
		return new JSONObject(getString(url, request, requestType, userAgent, message, properties, throwOnError));
	}	
	
	public static MyHttpResponse getResponse(String url, String request, RequestType requestType, String userAgent) throws Exception {
		return getResponse(url, request, requestType, userAgent, new StringBuilder());
	}
	
	public static MyHttpResponse getResponse(String url, String request, RequestType requestType, String userAgent, StringBuilder message) throws Exception {
		return getResponse(url, request, requestType, userAgent, message, null, null);
	}
	
	public static MyHttpResponse getResponse(String url, String request, RequestType requestType, String userAgent, StringBuilder message, Integer timeout, Map<String, String> propMap) throws Exception {
		return getResponse(url, request, requestType, userAgent, message, timeout, propMap, true);
	}

    public static MyHttpResponse getResponse(String url, String request, RequestType requestType, String userAgent, StringBuilder message, Integer timeout, Map<String, String> propMap, boolean followRedirects) throws Exception {
    	return getResponse(url, request, requestType, userAgent, message, timeout, propMap, followRedirects, null);
    }
    
    /**
     * Opens and configures the connection, sends the request and fills a MyHttpResponse with the
     * status, headers and body stream. On any exception the connection is closed, the exception
     * text is appended to message and the exception is rethrown.
     */
    public static MyHttpResponse getResponse(String url, String request, RequestType requestType, String userAgent, StringBuilder message, Integer timeout, Map<String, String> propMap, boolean followRedirects, Boolean cache) throws Exception {
    	MyHttpResponse response = new MyHttpResponse();
		try {
			// The development backend gets a longer default timeout
			boolean devApp = url.startsWith("https://dev.backend.example");
			// For example, a null timeout on a non-development URL becomes 10000 ms for both
			// connect and read.
			if (timeout == null) {
				timeout = devApp == false ? TIMEOUT : TIMEOUT_DEV;
			}
			HttpURLConnection urlConnection = ((HttpURLConnection) (new URL(url)).openConnection());
			// A null cache leaves the connection's own caching default untouched.
			if (cache != null) {
				urlConnection.setUseCaches(cache);
			}
			urlConnection.setInstanceFollowRedirects(followRedirects);
			urlConnection.setReadTimeout(timeout);
			urlConnection.setConnectTimeout(timeout);
			// The gzip token is appended to the agent, so "Agent/1" is sent as "Agent/1 gzip".
			urlConnection.setRequestProperty(HEADER_USER_AGENT, userAgent + " " + GZIP);
			urlConnection.setRequestProperty(HEADER_ACCEPT_ENCODING, GZIP);
			// These entries are applied after the defaults, so a map key can replace User-Agent or
			// Accept-Encoding.
			if (propMap != null && !propMap.isEmpty()) {
				for (String keyName : propMap.keySet()) {
					urlConnection.setRequestProperty(keyName, propMap.get(keyName));
				}
			}
			
			OutputStream out;
			OutputStreamWriter wout;
			if (requestType == RequestType.GET) {
				urlConnection.setRequestMethod("GET");
			} else if (requestType == RequestType.DELETE) {
				urlConnection.setRequestMethod("DELETE");
			} else {
				if (requestType == RequestType.POST) {
					urlConnection.setRequestMethod("POST");
				} else if (requestType == RequestType.PUT) {
					urlConnection.setRequestMethod("PUT");
				}
				
				// Only URLs containing ".jsp" get the form content type; other POST and PUT bodies
				// carry no explicit Content-Type.
				if (url.contains(".jsp")) {	
					urlConnection.setRequestProperty(HEADER_CONTENT_TYPE, "application/x-www-form-urlencoded");
				}
				
				// POST or PUT with a null request sends no body.
				if (request != null) {
					urlConnection.setDoOutput(true);
					
					// An argument of 0 picks the default chunk size, so the body streams out
					// without a precomputed Content-Length.
					urlConnection.setChunkedStreamingMode(0);
					out = urlConnection.getOutputStream();
					wout = new OutputStreamWriter(out, UTF8);
					wout.write(request);
					wout.flush();
					wout.close();
					out.close();
				}
			}
			
			// This call sends the request if it has not gone out yet and blocks until the status
			// arrives or the timeout expires.
			int responseCode = urlConnection.getResponseCode();
			// Successive calls sharing one builder produce text like "OK;Not Found".
			if (message.length() != 0) {
				message.append(';');
			}
			message.append(urlConnection.getResponseMessage());
			
			response.setUrlConnection(urlConnection);
			response.setResponseCode(responseCode);
			response.setResponseMessage(urlConnection.getResponseMessage());
			response.setHeaderContentEncoding(urlConnection.getHeaderField(HEADER_CONTENT_ENCODING));
			response.setHeaderLocation(urlConnection.getHeaderField(HEADER_LOCATION));
			
			response.setHeaderFieldList(urlConnection.getHeaderFields());
			// HttpURLConnection files the status line, such as "HTTP/1.1 200 OK", under the null
			// key.
			response.setStatusLine(urlConnection.getHeaderFields().get(null).get(0));
			
			response.setContentLength(urlConnection.getContentLength());

			// Codes of 400 and above expose only the error stream; lower codes expose the normal
			// input stream.
			if (responseCode >= 400) {
				response.setError(urlConnection.getErrorStream());
			} else {
				// When the server reports gzip encoding the stream is wrapped, so readers get
				// decompressed bytes.
				if (urlConnection.getContentEncoding() != null && urlConnection.getContentEncoding().equalsIgnoreCase(GZIP)) {
					response.setResponse(new GZIPInputStream(urlConnection.getInputStream()));
				} else {
					response.setResponse(new BufferedInputStream(urlConnection.getInputStream()));
				}
			}
			
			return response;
		} catch (Exception e) {
			response.closeConnection();
			message.append(e);
			throw e;
		}
	}
	
	/**
	 * Tries the key as an array of ints, then as a single int, then gives an empty array. A
	 * missing key or unreadable value never throws.
	 */
	public static int[] JSONArrayOrIntToIntArray(JSONObject jo, String key) {
		JSONArray ja;
		
		try {
			ja = jo.getJSONArray(key);
			return JSONArrayToIntArray(ja);
		} catch (Exception e) {
		}
		
		try {
			return new int[]{jo.getInt(key)};
		} catch (Exception e) {
		}
		return new int[]{};
	}
	
	/**
	 * Tries the key as an array of strings, then as one string wrapped in an array, else returns
	 * an empty array. With ignoreDoubles, repeated entries are dropped.
	 */
	public static String[] JSONArrayOrStringToStringArray(JSONObject jo, String key, boolean ignoreDoubles) {
		JSONArray ja;
		
		try {
			ja = jo.getJSONArray(key);
			return JSONArrayToStringArray(ja, ignoreDoubles);
		} catch (Exception e) {
		}
		
		try {
			return new String[]{jo.getString(key)};
		} catch (Exception e) {
		}
		return new String[]{};
	}
	
	/**
	 * Returns the key's array as it is. Otherwise it wraps an object, or failing that the value
	 * read by getString, in a one-element array, and it ends with an empty array.
	 */
	public static JSONArray JSONArrayOrJSONObjectToJSONArray(JSONObject jo, String key) {
		JSONArray ja = new JSONArray();
		
		try {
			ja = jo.getJSONArray(key);
			return ja;
		} catch (Exception e) {
		}
		
		try {
			// ja is still the fresh empty array here, because the failed getJSONArray call never
			// assigned it.
			ja = ja.put(jo.getJSONObject(key));
			return ja;
		} catch (Exception e) {
		}
		
		try {
			ja = ja.put(jo.getString(key));
			return ja;
		} catch (Exception e) {
		}
		return ja;
	}
	
	/**
	 * Scans in order and returns the first object whose string under key equals value. If any
	 * element met before a match is not an object or lacks the key, the exception ends the scan
	 * and null is returned.
	 */
	public static JSONObject findJSONObjectWithId(JSONArray ja, String key, String value) {
		int arraySize = ja.length();
		try {
			for (int n = 0; n < arraySize; n++) {
				JSONObject jsonObject = ja.getJSONObject(n);
				if (jsonObject.getString(key).equals(value)) {
					return ja.getJSONObject(n);
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * A failing element stops the loop and leaves it and later slots at 0, so [1, "x", 3] gives
	 * [1, 0, 0].
	 */
	private static int[] JSONArrayToIntArray(JSONArray ja) {
		int arraySize = ja.length();
		int[] newInt = new int[arraySize];
		try {
			for (int n = 0; n < arraySize; n++) {
				newInt[n] = ja.getInt(n);
			}
		} catch (Exception e) {
		}		
		return newInt;
	}
	
	/**
	 * In plain mode a failure leaves the remaining slots null.
	 */
	private static String[] JSONArrayToStringArray(JSONArray ja, boolean ignoreDoubles) {
		int arraySize = ja.length();
		String[] newString;
		if (ignoreDoubles == false) {
			newString = new String[arraySize];
			try {
				for (int n = 0; n < arraySize; n++) {
					newString[n] = ja.getString(n);
				}
			} catch (Exception e) {
			}
		} else {
			ArrayList<String> list = new ArrayList<String>();
			try {
				for (int n = 0; n < arraySize; n++) {
					// contains scans the list, so de-duplication keeps first-seen order: ["a",
					// "b", "a"] becomes ["a", "b"].
					if (list.contains(ja.getString(n)) == false) {
						list.add(ja.getString(n));
					}
				}
			} catch (Exception e) {
			}
			
			newString = new String[list.size()];
			for (int n = 0; n < list.size(); n++) {
				newString[n] = list.get(n);
			}
		}
		return newString;
	}
    /**
     * Signature turns the signature type into the magic string that is fed into the request
     * signature.
     */
    public static Uri.Builder appendCommonQueryParams(Uri.Builder uriBuilder, SignatureType signatureType, Context context) {
        return appendCommonQueryParams(uriBuilder, Signature.getSignatureMagic(signatureType,context), context);
    }

      /**
       * The signature is Util.SHA1 over uid, the millisecond timestamp and the magic string,
       * joined in that order. The same timestamp is sent as "t", so the server can rebuild the
       * value.
       */
      public static Uri.Builder appendCommonQueryParams(Uri.Builder uriBuilder, String apiMagic, Context context) {
          long timestamp = System.currentTimeMillis();
          String uid = FelisCore.appDeviceContext.getUid();
          String sig = Util.SHA1(uid+timestamp+apiMagic);
          return appendCommonQueryParams(uriBuilder, uid, FunNetworks.getPlatformUrlPath(), sig, timestamp, FunNetworks.getAccountId(),context);
      }

    /**
     * A missing uid or platform path is only logged, and the parameters are still appended.
     */
    public static Uri.Builder appendCommonQueryParams(Uri.Builder uriBuilder, String uid, String platformUrlPath, String signature, long timestamp, String accountId, Context context) {
        try {
            if(uid == null || TextUtils.isEmpty(platformUrlPath)) {
                Logger.error(TAG, "Unable to create a correct request because of missing values. Uid: %s, platform: %s", uid, platformUrlPath);
            }

            // getOffset includes daylight saving at the current instant. UTC+2 gives 7200000 ms,
            // which is sent as "7200" seconds.
            TimeZone tz = TimeZone.getDefault();
            long nowTs = new Date().getTime();
            int offset = tz.getOffset(nowTs);
            int wholeTimeOffset = offset /1000;
            String timeOffset = Integer.toString(wholeTimeOffset);

            AppDeviceContext appDeviceContext = FelisCore.appDeviceContext;
            uriBuilder.appendQueryParameter("aId", context.getPackageName())
                    .appendQueryParameter("u", uid)
                    .appendQueryParameter("lC", appDeviceContext.getLocaleCode())
                    .appendQueryParameter("aV", appDeviceContext.getAppVersion())
                    .appendQueryParameter("lV", AppConfig.getLibraryVersion())
                    .appendQueryParameter("dM", android.os.Build.MODEL)
                    .appendQueryParameter("oV", android.os.Build.VERSION.RELEASE)
                    .appendQueryParameter("p", platformUrlPath)
                    .appendQueryParameter("tZO", timeOffset);

            // cCF is added only when a country code is known.
            if (CountryManager.getCountryCode(context) != null) {
                uriBuilder.appendQueryParameter("cCF", CountryManager.getCountryCode(context));
            }

            // s and t are sent together, and only with a non-null signature and a positive
            // timestamp.
            if(signature != null && timestamp > 0) {
                uriBuilder.appendQueryParameter("s", signature).appendQueryParameter("t",String.valueOf(timestamp));
            }
            if(!TextUtils.isEmpty(accountId))
                uriBuilder.appendQueryParameter("acId", accountId);
            // aGP is sent only once PelneFenInfo reports a definite response, carrying whether the
            // local check passed.
            if(PelneFenInfo.havePelneFenDefiniteResponse(context)) {
                uriBuilder.appendQueryParameter("aGP",String.valueOf(PelneFenInfo.isLocalPelneFenPassed(context)));
            }
        } catch(Exception e) {
            Logger.error("RESTClient", "appendCommonQueryParams", e);
        }
        return uriBuilder;
    }
	
	public static String getCommonQueryParams(Context context, SignatureType signatureType) {
		final Uri.Builder uriBuilder = new Uri.Builder();
		appendCommonQueryParams(uriBuilder, signatureType, context);
		return uriBuilder.build().toString();
	}

}
