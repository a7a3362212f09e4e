/*
 * Loads ad network descriptors from JSON files in the bm_networks assets folder and caches them in
 * a shared map. a reads a file through b and requires name, version, classpath and sdk_version to
 * be non-empty. It then builds a G0_2 from those fields and stores it under the G0_2's a field. A
 * missing file, bad JSON or an empty field yields null, and nothing is cached. H0_2 checks this
 * map before calling a.
 */
package io.bidmachine;

import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import util.Logger;
import util.Utils;

public abstract class F0_2 {
    /**
     * Concurrent because lookups and inserts can come from different threads; H0_2 reads it as a
     * cache.
     */
    public static final ConcurrentHashMap<String, G0_2> a = new ConcurrentHashMap();
    public static G0_2 a(AssetManager assetManager, String str) {
        G0_2 networkDescriptor = null;
        try {
            if (!TextUtils.isEmpty(str)) {
                String readAssetText = b(assetManager, str);
                if (!TextUtils.isEmpty(readAssetText)) {
                    JSONObject jSONObject = new JSONObject(readAssetText);
                    String optString = jSONObject.optString("name");
                    String optString2 = jSONObject.optString("version");
                    String optString3 = jSONObject.optString("classpath");
                    String optString4 = jSONObject.optString("sdk_version");
                    if (!(TextUtils.isEmpty(optString) || TextUtils.isEmpty(optString2) || TextUtils.isEmpty(optString3) || TextUtils.isEmpty(optString4))) {
                        networkDescriptor = new G0_2(optString, optString2, optString3, optString4);
                    }
                }
            }
        } catch (Exception e) {
        }
        if (networkDescriptor != null) {
            a.put(networkDescriptor.a, networkDescriptor);
        }
        return networkDescriptor;
    }

    // Reads a network descriptor file from the "bm_networks" assets folder.
    public static String b(AssetManager assetManager, String str) {
        try {
            String str2 = null;
            InputStream open = assetManager.open("bm_networks/" + str);
            Handler handler = Utils.mainHandler;
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = open.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(bArr, 0, read);
                }
                str2 = byteArrayOutputStream.toString("UTF-8");
            } catch (Throwable th) {
                Utils.closeOutputStream(byteArrayOutputStream);
                Utils.closeStream(byteArrayOutputStream);
                Utils.closeStream(open);
                return str2;
            }
            Utils.closeOutputStream(byteArrayOutputStream);
            Utils.closeStream(byteArrayOutputStream);
            Utils.closeStream(open);
            return str2;
        } catch (Throwable th3) {
            // A failure to open the asset, such as a missing file, is logged and returns null.
            Logger.logError(th3);
            return null;
        }
    }
}
