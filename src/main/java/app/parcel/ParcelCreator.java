/*
 * Rebuilds objects from Android Parcels for many unrelated Parcelable types, choosing the type by
 * the integer kind given at construction. createFromParcel and newArray switch on the same kind
 * values 0 through 28, and any other value falls to MediaMetadataCompat, so the two switches must
 * stay in step. For kinds 0 to 12 it first sets every field to a default and then overwrites most
 * of them with values read in a fixed order, which must match the order the writer used. Kinds 15,
 * 16, 18 and 22 to 26 read a JSON string and parse it, falling back to a default object or null
 * when parsing fails, while kinds 19 and 20 pass the string to an advertising parser. Kinds 1, 17,
 * 21, 27 and the default hand the parcel to the type's own parcel constructor, and kind 28
 * rebuilds a MediaDescriptionCompat from a framework MediaDescription.
 */
package app.parcel;

import app.services.ServiceContainer;

import app.receivers.AdViewHost;

import app.rules.AdRulesBuilder;

import app.player.PlayerConfigBuilder;

import app.quality.QualityLevelBuilder;

import app.playerconfig.PlayerConfigParsers;

import app.advertising.AdvertisingParsers;

import android.graphics.Bitmap;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat$MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.q_2;

import androidx.versionedparcelable.ParcelImpl;

import com.facebook.ads.internal.util.parcelable.WrappedParcelable;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.gms.games.multiplayer.realtime.zzb;
import com.jwplayer.pub.api.configuration.DrmConfig;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.configuration.RelatedConfig;
import com.jwplayer.pub.api.configuration.ads.AdRules;
import com.jwplayer.pub.api.configuration.ads.VastAdvertisingConfig;
import com.jwplayer.pub.api.configuration.ads.VmapAdvertisingConfig;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.ads.dai.ImaDaiSettings;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.superawesome.lib.samodelspace.referral.SAReferral;
import tv.superawesome.lib.samodelspace.saad.SAAd;
import tv.superawesome.lib.samodelspace.saad.SACampaignType;
import tv.superawesome.lib.samodelspace.saad.SACreative;
import tv.superawesome.lib.samodelspace.saad.SACreativeFormat;
import tv.superawesome.lib.samodelspace.saad.SADetails;
import tv.superawesome.lib.samodelspace.saad.SAMedia;
import tv.superawesome.lib.samodelspace.saad.SAResponse;
import tv.superawesome.lib.samodelspace.vastad.SAVASTAd;
import tv.superawesome.lib.samodelspace.vastad.SAVASTAdType;
import tv.superawesome.lib.samodelspace.vastad.SAVASTEvent;
import tv.superawesome.lib.samodelspace.vastad.SAVASTMedia;

import app.json.VerificationProvider;
import app.json.ImaDaiSettingsParser;
import app.json.ConfigFactory;
import app.json.PurchaseStorage;
import app.json.AdRulesParser;
import app.json.AdBreakParser;

public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Selects what both methods build and is fixed at construction, so one instance serves one
     * type; for example an instance made with 22 always yields QualityLevel objects and
     * QualityLevel arrays.
     */
    public final int kind;
    public ParcelCreator(int i) {
        this.kind = i;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                // All five fields start at -1 and are then replaced by five ints read in field
                // order a to e, so a parcel holding 3, 1, 4, 1, 5 gives a=3, b=1, c=4, d=1, e=5.
                SAReferral sAReferral = new SAReferral(0);
                sAReferral.a = -1;
                sAReferral.b = -1;
                sAReferral.c = -1;
                sAReferral.d = -1;
                sAReferral.e = -1;
                sAReferral.a = parcel.readInt();
                sAReferral.b = parcel.readInt();
                sAReferral.c = parcel.readInt();
                sAReferral.d = parcel.readInt();
                sAReferral.e = parcel.readInt();
                return sAReferral;
            case 1:
                // ParcelImpl consumes its own content from the parcel, so nothing else is read
                // here.
                return new ParcelImpl(parcel);
            case 2:
                // Defaults are assigned first; p and u are never read from the parcel, so a
                // rebuilt ad always has p false and u an empty HashMap whatever the sender held.
                SAAd sAAd = new SAAd(0);
                sAAd.a = 0;
                sAAd.b = 0;
                sAAd.c = 0;
                sAAd.d = 0;
                sAAd.e = 0;
                sAAd.f = 0;
                sAAd.g = 0;
                sAAd.h = 0;
                sAAd.i = SACampaignType.CPM;
                sAAd.j = false;
                sAAd.k = false;
                sAAd.l_2 = false;
                sAAd.m = false;
                sAAd.n = false;
                sAAd.o = false;
                sAAd.p = false;
                sAAd.q = null;
                sAAd.r = null;
                sAAd.s = new SACreative();
                sAAd.u = new HashMap<>();
                sAAd.v = null;
                // The eight ints come first and in this order; moving any read below shifts every
                // later value and makes the following readParcelable misread the stream.
                sAAd.a = parcel.readInt();
                sAAd.b = parcel.readInt();
                sAAd.c = parcel.readInt();
                sAAd.d = parcel.readInt();
                sAAd.e = parcel.readInt();
                sAAd.f = parcel.readInt();
                sAAd.g = parcel.readInt();
                sAAd.h = parcel.readInt();
                // readParcelable returns null when null was written, so the CPM default set above
                // is lost in that case rather than kept.
                sAAd.i = (SACampaignType) parcel.readParcelable(SACampaignType.class.getClassLoader());
                // Each flag is one byte, and any nonzero byte counts as true: a byte of 1 or 2
                // gives true and 0 gives false.
                sAAd.j = parcel.readByte() != 0;
                sAAd.k = parcel.readByte() != 0;
                sAAd.l_2 = parcel.readByte() != 0;
                sAAd.m = parcel.readByte() != 0;
                sAAd.n = parcel.readByte() != 0;
                sAAd.o = parcel.readByte() != 0;
                sAAd.q = parcel.readString();
                sAAd.r = parcel.readString();
                sAAd.s = (SACreative) parcel.readParcelable(SACreative.class.getClassLoader());
                // t is a long read between the creative and the string v, so the writer must put a
                // long at exactly this point.
                sAAd.t = parcel.readLong();
                sAAd.v = parcel.readString();
                return sAAd;
            case 3:
                // The enum is restored from its ordinal: a stored 0 gives the first constant, and
                // an int outside the constant range throws ArrayIndexOutOfBoundsException, so both
                // sides need the same constant order.
                return SACampaignType.values()[parcel.readInt()];
            case 4:
                // As with the ad, defaults are set and then overwritten; o and p start as fresh
                // objects, but readParcelable can replace them with null.
                SACreative sACreative = new SACreative(0);
                sACreative.a = 0;
                sACreative.b = null;
                sACreative.c = 0;
                sACreative.d = SACreativeFormat.invalid;
                sACreative.e = true;
                sACreative.f = true;
                sACreative.g = false;
                sACreative.h = null;
                sACreative.i = null;
                sACreative.j = null;
                sACreative.k = null;
                sACreative.l = null;
                sACreative.m = new ArrayList<>();
                sACreative.n = null;
                sACreative.o = new SAReferral();
                sACreative.p = new SADetails();
                sACreative.a = parcel.readInt();
                sACreative.b = parcel.readString();
                sACreative.c = parcel.readInt();
                sACreative.d = (SACreativeFormat) parcel.readParcelable(SACreativeFormat.class.getClassLoader());
                sACreative.e = parcel.readByte() != 0;
                sACreative.f = parcel.readByte() != 0;
                sACreative.g = parcel.readByte() != 0;
                sACreative.h = parcel.readString();
                sACreative.i = parcel.readString();
                sACreative.j = parcel.readString();
                sACreative.k = parcel.readString();
                sACreative.l = parcel.readString();
                // createStringArrayList reads a count and then that many strings, and it yields
                // null rather than an empty list when a null list was written.
                sACreative.m = parcel.createStringArrayList();
                sACreative.n = parcel.readString();
                sACreative.o = (SAReferral) parcel.readParcelable(SAReferral.class.getClassLoader());
                sACreative.p = (SADetails) parcel.readParcelable(SADetails.class.getClassLoader());
                return sACreative;
            case 5:
                // Same ordinal rule as kind 3, here for SACreativeFormat.
                return SACreativeFormat.values()[parcel.readInt()];
            case 6:
                // Field p is set to null and never read, so it stays null after unparcelling; q
                // starts as an empty SAMedia and is replaced by the nested parcelable read last.
                SADetails sADetails = new SADetails(0);
                sADetails.a = 0;
                sADetails.b = 0;
                sADetails.c = null;
                sADetails.d = null;
                sADetails.e = 0;
                sADetails.f = 0;
                sADetails.g = 0;
                sADetails.h = null;
                sADetails.i = null;
                sADetails.j = null;
                sADetails.k = null;
                sADetails.l = null;
                sADetails.m = null;
                sADetails.n = null;
                sADetails.o = null;
                sADetails.p = null;
                sADetails.q = new SAMedia();
                sADetails.a = parcel.readInt();
                sADetails.b = parcel.readInt();
                sADetails.c = parcel.readString();
                sADetails.d = parcel.readString();
                sADetails.e = parcel.readInt();
                sADetails.f = parcel.readInt();
                sADetails.g = parcel.readInt();
                sADetails.h = parcel.readString();
                sADetails.i = parcel.readString();
                sADetails.j = parcel.readString();
                sADetails.k = parcel.readString();
                sADetails.l = parcel.readString();
                sADetails.m = parcel.readString();
                sADetails.n = parcel.readString();
                sADetails.o = parcel.readString();
                sADetails.q = (SAMedia) parcel.readParcelable(SAMedia.class.getClassLoader());
                return sADetails;
            case 7:
                // Four strings, one boolean byte and a nested SAVASTAd are read in that order
                // after the defaults are set.
                SAMedia sAMedia = new SAMedia(0);
                sAMedia.a = null;
                sAMedia.b = null;
                sAMedia.c = null;
                sAMedia.d = null;
                sAMedia.e = false;
                sAMedia.f = new SAVASTAd();
                sAMedia.a = parcel.readString();
                sAMedia.b = parcel.readString();
                sAMedia.c = parcel.readString();
                sAMedia.d = parcel.readString();
                sAMedia.e = parcel.readByte() != 0;
                sAMedia.f = (SAVASTAd) parcel.readParcelable(SAVASTAd.class.getClassLoader());
                return sAMedia;
            case 8:
                // Note that b is read before a; the writer must write them in that order or the
                // two ints swap.
                SAResponse sAResponse = new SAResponse();
                sAResponse.a = 0;
                sAResponse.b = 0;
                sAResponse.c = SACreativeFormat.invalid;
                sAResponse.d = new ArrayList<>();
                sAResponse.b = parcel.readInt();
                sAResponse.a = parcel.readInt();
                // The list is read as a count followed by each element built through SAAd.CREATOR,
                // and the format enum comes after the whole list.
                sAResponse.d = parcel.createTypedArrayList(SAAd.CREATOR);
                sAResponse.c = (SACreativeFormat) parcel.readParcelable(SACreativeFormat.class.getClassLoader());
                return sAResponse;
            case 9:
                // The media list is read before the event list, each as a count plus elements
                // through its own CREATOR.
                SAVASTAd sAVASTAd = new SAVASTAd(0);
                sAVASTAd.a = null;
                sAVASTAd.b = SAVASTAdType.Invalid;
                sAVASTAd.c = null;
                sAVASTAd.d = new ArrayList<>();
                sAVASTAd.e = new ArrayList<>();
                sAVASTAd.a = parcel.readString();
                sAVASTAd.b = (SAVASTAdType) parcel.readParcelable(SAVASTAdType.class.getClassLoader());
                sAVASTAd.c = parcel.readString();
                sAVASTAd.d = parcel.createTypedArrayList(SAVASTMedia.CREATOR);
                sAVASTAd.e = parcel.createTypedArrayList(SAVASTEvent.CREATOR);
                return sAVASTAd;
            case 10:
                // Ordinal lookup as in kind 3, here for SAVASTAdType.
                return SAVASTAdType.values()[parcel.readInt()];
            case 11:
                // Two strings, a then b, replace the null defaults.
                SAVASTEvent sAVASTEvent = new SAVASTEvent(0);
                sAVASTEvent.a = null;
                sAVASTEvent.b = null;
                sAVASTEvent.a = parcel.readString();
                sAVASTEvent.b = parcel.readString();
                return sAVASTEvent;
            case 12:
                // Two strings followed by three ints, read in field order a to e.
                SAVASTMedia sAVASTMedia = new SAVASTMedia();
                sAVASTMedia.a = null;
                sAVASTMedia.b = null;
                sAVASTMedia.c = 0;
                sAVASTMedia.d = 0;
                sAVASTMedia.e = 0;
                sAVASTMedia.a = parcel.readString();
                sAVASTMedia.b = parcel.readString();
                sAVASTMedia.c = parcel.readInt();
                sAVASTMedia.d = parcel.readInt();
                sAVASTMedia.e = parcel.readInt();
                return sAVASTMedia;
            case 13:
                // zzb is constructed without reading anything, so the parcel position stays where
                // it was.
                return new zzb();
            case 14:
                // The byte count is read first and sizes the array that readByteArray fills; a
                // negative count throws NegativeArraySizeException. The string after the bytes
                // goes to a, the bytes to b.
                byte[] bArr = new byte[parcel.readInt()];
                parcel.readByteArray(bArr);
                String readString = parcel.readString();
                DrmConfig drmConfig = new DrmConfig();
                drmConfig.a = readString;
                drmConfig.b = bArr;
                return drmConfig;
            case 15:
                // The JSON config string comes before the playlist list in the parcel, so the two
                // reads must stay in this order.
                ConfigFactory configFactory = PlayerConfigParsers.playerConfigParser();
                String readString2 = parcel.readString();
                ArrayList createTypedArrayList = parcel.createTypedArrayList(PlaylistItem.CREATOR);
                PlayerConfig playerConfig = null;
                try {
                    playerConfig = configFactory.parse(new JSONObject(readString2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The builder is created from the parsed config (null if the JSON failed), and the
                // parcelled playlist is assigned to it before build() produces the result.
                PlayerConfigBuilder playerConfigBuilder = new PlayerConfigBuilder(playerConfig);
                playerConfigBuilder.playlist = createTypedArrayList;
                return playerConfigBuilder.build();
            case 16:
                // A default RelatedConfig is prepared first and returned only when the JSON cannot
                // be parsed; on success the parse result is returned directly.
                String readString3 = parcel.readString();
                ServiceContainer serviceContainer = new ServiceContainer(4);
                RelatedConfig relatedConfig = new RelatedConfig(serviceContainer);
                try {
                    return PurchaseStorage.parse(null, new JSONObject(readString3));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return relatedConfig;
                }
            case 17:
                return new DrmInitData(parcel);
            case 18:
                String readString4 = parcel.readString();
                // The default AdRules is built up front so that a malformed JSON string still
                // yields an object.
                AdRulesBuilder adRulesBuilder = new AdRulesBuilder(14, false);
                AdRules adRules = new AdRules(adRulesBuilder);
                // Three outcomes: a null string gives null, valid JSON gives the parsed rules, and
                // malformed text such as "{" prints the trace and returns the default built above.
                if (readString4 == null) {
                    adRules = null;
                } else {
                    try {
                        adRules = AdRulesParser.parse(new JSONObject(readString4));
                    } catch (JSONException e3) {
                        e3.printStackTrace();
                    }
                }
                return adRules;
            case 19:
                // The parse result is cast, so a result of another type throws ClassCastException,
                // which the JSONException catch does not handle; on a JSONException the method
                // returns null.
                VerificationProvider verificationProvider = AdvertisingParsers.advertisingParser();
                String readString5 = parcel.readString();
                VastAdvertisingConfig vastAdvertisingConfig = null;
                try {
                    // parse does not declare JSONException; this keeps the catch below legal
                    if (false) {
                        throw (JSONException) null;
                    }
                    vastAdvertisingConfig = (VastAdvertisingConfig) verificationProvider.parse(readString5);
                } catch (JSONException e4) {
                    e4.printStackTrace();
                }
                return vastAdvertisingConfig;
            case 20:
                // Same flow as kind 19, but the result is cast to VmapAdvertisingConfig and stays
                // null when parsing throws.
                VerificationProvider verificationProvider2 = AdvertisingParsers.advertisingParser();
                String readString6 = parcel.readString();
                VmapAdvertisingConfig vmapAdvertisingConfig = null;
                try {
                    // parse does not declare JSONException; this keeps the catch below legal
                    if (false) {
                        throw (JSONException) null;
                    }
                    vmapAdvertisingConfig = (VmapAdvertisingConfig) verificationProvider2.parse(readString6);
                } catch (JSONException e5) {
                    e5.printStackTrace();
                }
                return vmapAdvertisingConfig;
            case 21:
                // WrappedParcelable reads its own content from the parcel.
                return new WrappedParcelable(parcel);
            case 22:
                String readString7 = parcel.readString();
                // A QualityLevel from an empty builder is the fallback for malformed JSON, while a
                // null string returns null.
                QualityLevelBuilder emptyBuilder = new QualityLevelBuilder();
                QualityLevel qualityLevel = new QualityLevel(emptyBuilder);
                if (readString7 == null) {
                    qualityLevel = null;
                } else {
                    try {
                        JSONObject jSONObject = new JSONObject(readString7);
                        String optString = jSONObject.optString("label");
                        // Missing numeric keys default to -1, so
                        // {"label":"720p","bitrate":2500000,"height":720} gives width, index and
                        // playlistPosition of -1.
                        int optInt = jSONObject.optInt("bitrate", -1);
                        int optInt2 = jSONObject.optInt("width", -1);
                        int optInt3 = jSONObject.optInt("height", -1);
                        int optInt4 = jSONObject.optInt("index", -1);
                        int optInt5 = jSONObject.optInt("playlistPosition", -1);
                        QualityLevelBuilder builder = new QualityLevelBuilder();
                        builder.bitrate = optInt;
                        builder.height = optInt3;
                        builder.width = optInt2;
                        builder.index = optInt4;
                        builder.playlistPosition = optInt5;
                        builder.label = optString;
                        QualityLevel qualityLevel2 = new QualityLevel(builder);
                        return qualityLevel2;
                    } catch (JSONException e6) {
                        e6.printStackTrace();
                    }
                }
                return qualityLevel;
            case 23:
                String readString8 = parcel.readString();
                // A null string returns null; otherwise the AdBreak made from this host is
                // returned only if AdBreakParser throws.
                AdViewHost adViewHost = new AdViewHost(6);
                AdBreak adBreak = new AdBreak(adViewHost);
                if (readString8 == null) {
                    adBreak = null;
                } else {
                    try {
                        adBreak = AdBreakParser.parse(new JSONObject(readString8));
                    } catch (JSONException e7) {
                        e7.printStackTrace();
                    }
                }
                return adBreak;
            case 24:
                String readString9 = parcel.readString();
                // Unlike kinds 18, 22, 23 and 25 there is no null check; the settings with three
                // null arguments are returned only when a JSONException is caught.
                ImaDaiSettings imaDaiSettings = new ImaDaiSettings(null, null, null);
                try {
                    return ImaDaiSettingsParser.parse(new JSONObject(readString9));
                } catch (JSONException e8) {
                    e8.printStackTrace();
                    return imaDaiSettings;
                }
            case 25:
                String readString10 = parcel.readString();
                // A null string returns null, and malformed JSON returns this all-null track with
                // both flags false.
                AudioTrack audioTrack = new AudioTrack(null, null, null, false, false);
                if (readString10 == null) {
                    audioTrack = null;
                } else {
                    try {
                        JSONObject jSONObject2 = new JSONObject(readString10);
                        String optString2 = jSONObject2.optString("name");
                        String optString3 = jSONObject2.optString("language");
                        String optString4 = jSONObject2.optString("groupid");
                        // The two flags default to false when absent, so
                        // {"name":"English","language":"en"} gives a track with defaulttrack and
                        // autoselect false and groupid taken from optString's default.
                        boolean optBoolean = jSONObject2.optBoolean("defaulttrack", false);
                        boolean optBoolean2 = jSONObject2.optBoolean("autoselect", false);
                        AudioTrack audioTrack2 = new AudioTrack(optString2, optString3, optString4, optBoolean, optBoolean2);
                        return audioTrack2;
                    } catch (JSONException e9) {
                        e9.printStackTrace();
                    }
                }
                return audioTrack;
            case 26:
                // The Caption built from this host is kept when parsing throws a JSONException;
                // otherwise the parsed caption replaces it.
                String readString11 = parcel.readString();
                AdViewHost captionHost = new AdViewHost(9);
                Caption caption = new Caption(captionHost);
                try {
                    caption = com.jwplayer.api.b.a.h_2.c(new JSONObject(readString11));
                } catch (JSONException e10) {
                    e10.printStackTrace();
                }
                return caption;
            case 27:
                // MediaBrowserCompat$MediaItem reads its own fields from the parcel.
                return new MediaBrowserCompat$MediaItem(parcel);
            case 28:
                // The framework creator consumes the parcel first; the compat object is then
                // assembled from the values taken from that description, and null is returned if
                // the creator gave null.
                Object createdDescription = MediaDescription.CREATOR.createFromParcel(parcel);
                MediaDescriptionCompat mediaDescriptionCompat = null;
                if (createdDescription != null) {
                    MediaDescription mediaDescription = (MediaDescription) createdDescription;
                    String id = android.support.v4.media.a_2.g(mediaDescription);
                    CharSequence text1 = android.support.v4.media.a_2.i(mediaDescription);
                    CharSequence text2 = android.support.v4.media.a_2.h(mediaDescription);
                    CharSequence text3 = android.support.v4.media.a_2.c(mediaDescription);
                    Bitmap bitmap = android.support.v4.media.a_2.e(mediaDescription);
                    Uri uri = android.support.v4.media.a_2.f(mediaDescription);
                    Bundle extras = android.support.v4.media.a_2.d(mediaDescription);
                    // isEmpty forces the Bundle to unparcel its contents, so a bundle that cannot
                    // be unparcelled surfaces here as BadParcelableException and is dropped as
                    // null instead of failing later.
                    if (extras != null) {
                        q_2.A(extras);
                        try {
                            extras.isEmpty();
                        } catch (BadParcelableException e11) {
                            extras = null;
                        }
                    }
                    // The media URI may be carried inside the extras bundle
                    Uri mediaUri;
                    if (extras != null) {
                        mediaUri = (Uri) extras.getParcelable("android.support.v4.media.description.MEDIA_URI");
                    } else {
                        mediaUri = null;
                    }
                    if (mediaUri != null) {
                        // When the bundle holds only the URI and the null-bundle flag, as in
                        // {MEDIA_URI, NULL_BUNDLE_FLAG}, the extras become null; a bundle
                        // {MEDIA_URI, "k"} is reduced to {"k"} by the removals below.
                        if (extras.containsKey("android.support.v4.media.description.NULL_BUNDLE_FLAG")
                                && extras.size() == 2) {
                            extras = null;
                        } else {
                            extras.remove("android.support.v4.media.description.MEDIA_URI");
                            extras.remove("android.support.v4.media.description.NULL_BUNDLE_FLAG");
                        }
                    }
                    // A URI found in the extras wins; only when none was found is the value from
                    // b_2.a on the description used.
                    Uri resolvedMediaUri = mediaUri == null ? android.support.v4.media.b_2.a(mediaDescription) : mediaUri;
                    mediaDescriptionCompat = new MediaDescriptionCompat(id, text1, text2, text3, bitmap, uri, extras,
                            resolvedMediaUri);
                    mediaDescriptionCompat.i = mediaDescription;
                }
                return mediaDescriptionCompat;
            default:
                // Any kind outside 0 to 28 lands here, and MediaMetadataCompat reads its own
                // content from the parcel.
                MediaMetadataCompat mediaMetadataCompat = new MediaMetadataCompat(parcel);
                return mediaMetadataCompat;
        }
    }

    @Override
    public final Object[] newArray(int i) {
        switch (this.kind) {
            case 0:
                return new SAReferral[i];
            case 1:
                return new ParcelImpl[i];
            case 2:
                return new SAAd[i];
            case 3:
                return new SACampaignType[i];
            case 4:
                return new SACreative[i];
            case 5:
                return new SACreativeFormat[i];
            case 6:
                return new SADetails[i];
            case 7:
                return new SAMedia[i];
            case 8:
                return new SAResponse[i];
            case 9:
                return new SAVASTAd[i];
            case 10:
                return new SAVASTAdType[i];
            case 11:
                return new SAVASTEvent[i];
            case 12:
                return new SAVASTMedia[i];
            case 13:
                return new zzb[i];
            case 14:
                return new DrmConfig[i];
            case 15:
                return new PlayerConfig[i];
            case 16:
                return new RelatedConfig[i];
            case 17:
                return new DrmInitData[i];
            case 18:
                return new AdRules[i];
            case 19:
                return new VastAdvertisingConfig[i];
            case 20:
                return new VmapAdvertisingConfig[i];
            case 21:
                return new WrappedParcelable[i];
            case 22:
                return new QualityLevel[i];
            case 23:
                return new AdBreak[i];
            case 24:
                return new ImaDaiSettings[i];
            case 25:
                return new AudioTrack[i];
            case 26:
                return new Caption[i];
            case 27:
                return new MediaBrowserCompat$MediaItem[i];
            case 28:
                return new MediaDescriptionCompat[i];
            default:
                // Mirrors the default branch of createFromParcel, so any kind outside 0 to 28 gets
                // MediaMetadataCompat arrays.
                return new MediaMetadataCompat[i];
        }
    }
}
