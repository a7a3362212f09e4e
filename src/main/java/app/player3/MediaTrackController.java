/*
 * Keeps a player's quality levels and audio tracks, applies quality, audio and caption selections,
 * and dispatches the quality and audio lists as JSON events tagged with the quoted player id.
 * selectTrack with type 1 indexes audioTracks, which updateAudioTracks rebuilds, so an update must
 * come first. When the player has no current audio format, updateAudioTracks posts a DispatchTask
 * on the Handler instead of building the list.
 */
package app.player3;

import android.os.Handler;

import androidx.media3.common.Format;

import com.ironsource.Eh_2;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.jwplayer.pub.api.media.captions.Caption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;

import org.json.JSONArray;

import app.ads.dispatch.DispatchTask;
import captions.CaptionsState;
import collection.IntSparseArray;
import collection.SparseArrayConstants;
import events.ConnectionCallback;
import lookup.ArraySearch;
import plugin.PluginSettings;
import scripting.EventDispatcher;
import serialization.AudioTrackJson;
import serialization.QualityLevelJson;
import text.CoroutineUtils;
import util.CompactSet;

public final class MediaTrackController {
   /**
    * Holds only "opus"; formats whose field k is in this set are left out of audioTracks.
    */
   public static final CompactSet supportedCodecs;
   public final CaptionsState captionsState;
   public final ConnectionCallback emitter;
   public final String playerId;
   public final String autoQualityLabel;
   public final String defaultAudioLabel;
   public final LinkedList qualityLevels = new LinkedList<>();
   /**
    * Formats left out in updateAudioTracks make this list shorter than the format list, so its
    * positions can differ from format positions.
    */
   public final LinkedList audioTracks = new LinkedList<>();
   /**
    * Slot 0 holds the value last sent to the player for quality, and slot 1 the active audio
    * position; -1 means nothing has been chosen yet.
    */
   public final int[] selectedIndexes = {-1, -1};
   public final QualityLevelJson trackJsonHelper = new QualityLevelJson();
   public final AudioTrackJson audioTrackJsonHelper = new AudioTrackJson();
   /**
    * updateAudioTracks posts a delayed task only while this is below 2.
    */
   public int retryCount = 0;
   public boolean hasPendingUpdate = false;
   public PlaybackController player;
   public final Handler handler;

   public MediaTrackController(PlaybackController player, ConnectionCallback emitter,
                              String playerId, CaptionsState captionsState,
                              PluginSettings settings, Handler handler) {
      this.captionsState = captionsState;
      this.player = player;
      this.emitter = emitter;
      this.playerId = playerId;
      this.autoQualityLabel = settings.context.getString(2132083148);
      this.defaultAudioLabel = settings.context.getString(2132083212);
      this.handler = handler;
   }

   /**
    * Returns the first entry whose f, e and c equal the format's u, v and a third value, or null
    * when none does.
    */
   public QualityLevel findQualityLevel(Format format) {
      Iterator iterator = qualityLevels.iterator();
      while (iterator.hasNext()) {
         QualityLevel qualityLevel = (QualityLevel) iterator.next();
         if (qualityLevel.f == format.u) {
            int height = qualityLevel.e;
            int w = format.v;
            if (height == w) {
               int width = qualityLevel.c;
               int i = format.h;
               int bitrate = i;
               // The third value is h, or i when h is zero or negative; for example, h = 0 and i =
               // 5 requires c = 5.
               if (i <= 0) {
                  bitrate = format.i;
               }

               if (width == bitrate) {
                  return qualityLevel;
               }
            }
         }
      }
      return null;
   }

   public void selectTrack(int type, int index) {
      // An index at or past the size does nothing; a negative index reaches get and throws
      // IndexOutOfBoundsException.
      if (type == 0 && qualityLevels.size() > index) {
         int levelIndex = ((QualityLevel) qualityLevels.get(index)).a;
         // The player and slot 0 get the level's field a, not its position in the list.
         player.setTrackSelection(0, levelIndex);
         this.selectedIndexes[0] = levelIndex;
         JSONArray descriptor = this.trackJsonHelper.toJsonArray(this.qualityLevels);

         ((EventDispatcher) emitter.dispatcher).dispatch("'qualityChanged'", Eh_2.o(new StringBuilder("'"), this.playerId, "'"), descriptor.toString(), String.valueOf(index));
         if (levelIndex != -1) {
            emitter.reportQualityChange(this.playerId, false, (QualityLevel) qualityLevels.get(index), "API");
         }
      } else {
         if (type == 1) {
            // Audio track selection.
            ArrayList formats = this.player.getTrackFormats(1);

            // An out-of-range index throws here, before the player is touched.
            AudioTrack selectedTrack = (AudioTrack) audioTracks.get(index);
            for (int i = 0; i < formats.size(); i++) {
               Format format = (Format) formats.get(i);
               // Compares the track's b with the format's d, and its c with n with "audio/"
               // removed. The player gets format position i, while slot 1 keeps the list position.
               if (Objects.equals(selectedTrack.b, format.d) && Objects.equals(selectedTrack.c,
                       format.n.replace("audio/", ""))) {
                  this.player.setTrackSelection(1, i);
                  this.selectedIndexes[1] = index;
                  return;
               }
            }

            this.player.setTrackSelection(1, index);
            this.selectedIndexes[1] = index;
         } else {
            if (type == 2) {
               // Caption track selection.
               if (index >= 0 && index < ((ArrayList) captionsState.captions).size()) {
                  captionsState.selectedIndex = index;
                  // Position 0 turns text off and sends -1 to the player for type 2.
                  if (index == 0) {
                     ((PlaybackController) captionsState.playback).textSelectionActive = false;
                     captionsState.label = ((PluginSettings) captionsState.settings).context.getString(2132083195);
                     ((PlaybackController) captionsState.playback).setTrackSelection(2, -1);
                  } else {
                     // Map UI index to player track.
                     Object trackId = -1;
                     IntSparseArray trackIds = (IntSparseArray) captionsState.trackIds;
                     int[] keys = trackIds.keys;
                     // A negative search result or a deleted slot keeps -1; for example, keys {1,
                     // 4} with index 3 send -1 to the player.
                     int position = ArraySearch.binarySearch(trackIds.size, index, keys);
                     if (position >= 0) {
                        Object value = trackIds.values[position];
                        if (value != SparseArrayConstants.DELETED) {
                           trackId = value;
                        }
                     }
                     captionsState.trackId = (Integer) trackId;
                     captionsState.label = ((Caption) ((ArrayList) captionsState.captions).get(index)).c;
                     ((PlaybackController) captionsState.playback).setTrackSelection(2,
                             captionsState.trackId);
                     ((PlaybackController) captionsState.playback).textSelectionActive = true;
                  }

                  ((com.longtailvideo.jwplayer.f.c.a_2) captionsState.listener).a(captionsState.selectedIndex);
               }
            }
         }
      }
   }

   /**
    * Rebuilds audioTracks from the formats, marks the one equal to the player's current audio
    * format as active, and dispatches the list.
    */
   public void updateAudioTracks(ArrayList formats) {
      int w = 0;
      Format audioFormat = this.player.player.getAudioFormat();

      // Find index of currently playing audio track.
      if (audioFormat != null) {
         for (int x = 0; x < formats.size(); x++) {
            Format format = (Format) formats.get(x);
            // All eight fields must match, and the lowest matching position wins; with no match, w
            // stays 0.
            if (format.h == audioFormat.h && format.i == audioFormat.i && format.G == audioFormat.G && Objects.equals(format.a, audioFormat.a) && Objects.equals(format.b, audioFormat.b) && Objects.equals(format.k, audioFormat.k) && Objects.equals(format.n, audioFormat.n) && Objects.equals(format.d, audioFormat.d)) {
               w = x;
               break;
            }
         }
      }

      // With no current audio format and retryCount below 2, only a DispatchTask is posted for 200
      // ms later. Otherwise the list is built, with position 0 active if nothing matched.
      if (this.player.player.getAudioFormat() == null && this.retryCount < 2) {
         DispatchTask runnable = new DispatchTask(20, this, formats);
         this.handler.postDelayed(runnable, 200L);
      } else {
         this.player.audioTrack = w;
         this.selectedIndexes[1] = w;
         this.audioTracks.clear();

         for (int x = 0; x < formats.size(); x++) {
            Format format = (Format) formats.get(x);
            String name = format.b;
            // Names are chosen in this order: field b; else the default label combined with field
            // d; else field a; else the bare default label.
            if (name == null) {
               name = this.defaultAudioLabel;
               String language = format.d;
               if (language != null) {
                  name = CoroutineUtils.combine(language, name);
               } else {
                  String label = format.a;
                  if (label != null) {
                     name = label;
                  }
               }
            }

            String codec = format.n.replace("audio/", "");
            boolean active = x == w;
            AudioTrack track = new AudioTrack(name, format.d, codec, active, true);
            // Example: k values ["aac", "opus", "aac"] with position 2 active keep two tracks, and
            // slot 1 becomes 1, the size before the add. If the active format is left out, slot 1
            // keeps its format position.
            if (!supportedCodecs.contains(format.k)) {
               if (active) {
                  this.selectedIndexes[1] = this.audioTracks.size();
               }
               this.audioTracks.add(track);
            }
         }

         JSONArray descriptor = new JSONArray();
         Iterator iterator = this.audioTracks.iterator();
         while (iterator.hasNext()) {
            descriptor.put(AudioTrackJson.toJson((AudioTrack) iterator.next()));
         }

         int activeIndex = this.selectedIndexes[1];

         ((EventDispatcher) this.emitter.dispatcher).dispatch("'audioTracks'", Eh_2.o(new StringBuilder("'"), this.playerId, "'"), descriptor.toString(), String.valueOf(activeIndex));
      }
   }

   static {
      CompactSet codecs = new CompactSet();
      codecs.add("opus");
      supportedCodecs = codecs;
   }
}
