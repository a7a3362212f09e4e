/*
 * Loads caption tracks for the current playlist item and parses them into a sorted list of cues.
 * Three LiveData values track the cue list, whether a cue is showing and the cue text, and they
 * follow the playback position. The constructor registers the controller with three registries for
 * playlist-item, time, seek and setup events. Setup and playlist changes clear the cue list, while
 * time and seek events select the cue that covers the current position. Tracks come from a loader
 * request whose CaptionListener calls back into parseVtt, from a local file, or from an app asset.
 */
package app.captions;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.media3.common.N_2;

import assets.AssetProvider;
import cues.Cue;
import events.PlaybackEvent;
import events.PositionEvent;
import events.SetupEvent;
import io.ByteReader;
import loader.Loader;
import player.PlaybackStateListener;
import player.PlayerEventListener;
import player.PositionListener;
import playback.PlaybackResetEvent;
import playback.SeekEvent;
import playback.TimeEvent;
import registry.ActionRegistry;
import registry.EventRegistry;
import request.LoadRequest;
import resolver.ResourceResolver;
import setup.SetupData;
import setup.SetupListener;
import vtt.CueBlock;
import vtt.VttCueParser;
import vtt.VttHeaderParser;
import vtt.VttParser;

import com.jwplayer.pub.api.media.captions.Caption;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class CaptionController
        implements SetupListener,
        PlayerEventListener,
        PlaybackStateListener,
        PositionListener {

    public final Loader loader;
    public final VttParser vttParser;
    public final ResourceResolver resourceResolver;
    public final AssetProvider assetProvider;
    /**
     * reset sets this to whether the cue list is non-empty, and updateCurrentCue sets it true when
     * a cue covers the current time.
     */
    public final MutableLiveData cueActive = new MutableLiveData<>(false);
    public final MutableLiveData cueText = new MutableLiveData<>("");
    public final MutableLiveData cues = new MutableLiveData<>(Collections.emptyList());
    /**
     * Cue last matched by updateCurrentCue. Null means no cue is current, which makes the next
     * time update scan the list.
     */
    public Cue currentCue;

    public CaptionController(
            final Loader networkEventDispatcher,
            final EventRegistry eventRegistry,
            final ActionRegistry actionRegistry,
            final EventRegistry setupRegistry,
            final VttParser vttParser,
            final ResourceResolver resourceResolver,
            final AssetProvider assetProvider) {
        loader = networkEventDispatcher;
        this.vttParser = vttParser;
        this.resourceResolver = resourceResolver;
        this.assetProvider = assetProvider;
        eventRegistry.register(PlaybackEvent.PLAYLIST_ITEM, this);
        actionRegistry.register(PositionEvent.TIME, this);
        actionRegistry.register(PositionEvent.SEEK, this);
        setupRegistry.register(SetupEvent.SETUP, this);

        // The list is replaced before reset because reset reads it to compute cueActive.
        cues.l(new ArrayList<Cue>());
        reset();
    }

    @Override
    public void onSetup(final SetupData setupData) {
        cues.l(new ArrayList<Cue>());
        reset();
    }

    public void reset() {
        currentCue = null;
        cueText.l("");
        final List<Cue> cues = (List<Cue>)this.cues.d();
        final boolean cueActive = cues != null && !cues.isEmpty();
        this.cueActive.l(cueActive);
    }

    @Override
    public void onPlaybackReset(final PlaybackResetEvent playbackResetEvent) {
        // Every parseVtt call replaces the whole cue list, so if several kind-2 tracks qualify,
        // the last one parsed is what remains. A loader track is parsed later, when its response
        // arrives.
        cues.l(new ArrayList<Cue>());
        reset();
        for (final Caption caption : (List<Caption>) playbackResetEvent.captions.getList()) {
            // only tracks of kind 2 are loaded
            if (caption.a() == 2) {
                final String uri = caption.a;
                if (uri != null) {
                    String output = "";
                    // source type 3 is fetched through the loader and parsed by the listener
                    if (AssetProvider.getSourceType(uri) == 3) {
                        final String sourceUrl = resourceResolver.resolve(uri);
                        final LoadRequest request =
                                new LoadRequest(
                                        sourceUrl, new CaptionListener(this), new CaptionListener(this));
                        loader.load(request);
                        // continue skips the parseVtt call below because CaptionListener parses
                        // the response once the loader delivers it.
                        continue;
                    } else if (AssetProvider.getSourceType(uri) == 2) {
                        // source type 2 is a local file
                        final String sourceUrl = uri.replace("file://", "");
                        FileInputStream fis = null;

                        try {
                            final File file = new File(sourceUrl);
                            // A missing file, or a read that throws, leaves output empty, and that
                            // empty text is still passed to parseVtt.
                            if (file.exists()) {
                                fis = new FileInputStream(file);
                                byte[] buffer = new byte[fis.available()];
                                fis.read(buffer);
                                output = new String(buffer);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        final String assetPath = uri.replace("asset:///", "");
                        try (final InputStream inputStream = assetProvider.context.getAssets().open(assetPath)) {
                            byte[] buffer = new byte[inputStream.available()];
                            inputStream.read(buffer);
                            output = new String(buffer);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    parseVtt(output);
                }
            }
        }
    }

    @Override
    public void onTime(final TimeEvent timeEvent) {
        updateCurrentCue(timeEvent.time);
    }

    @Override
    public void onSeek(final SeekEvent seekEvent) {
        updateCurrentCue(seekEvent.position);
    }

    /**
     * Example: with a current cue from 5.0 to 8.0, a time of 6.0 keeps it without scanning. A time
     * of 9.0 starts a scan, and if no cue covers 9.0, reset clears the text.
     */
    public void updateCurrentCue(final double time) {
        final List<Cue> cues = (List<Cue>)this.cues.d();
        final boolean hasCues = cues != null && !cues.isEmpty();
        boolean cueComplete = currentCue == null;
        if (currentCue != null) {
            cueComplete = (time > currentCue.endTime || time < currentCue.startTime);
        }
        if (hasCues && cueComplete) {
            // Takes the first cue in list order whose range contains time, with both bounds
            // inclusive.
            for (final Cue cue : cues) {
                if (time >= cue.startTime && time <= cue.endTime) {
                    currentCue = cue;
                    cueText.l(cue.text);
                    cueActive.l(true);
                    return;
                }
            }
            reset();
        }
    }

    public void parseVtt(final String response) {
        // The text is loaded as UTF-8 bytes into the parser's ByteReader, whose position is the
        // shared state that every read below advances.
        final byte[] responseBytes = response.getBytes(StandardCharsets.UTF_8);
        final ArrayList finalCuesList = new ArrayList<>();
        final ByteReader data = vttParser.data;
        data.reset(responseBytes, responseBytes.length);
        final ArrayList styles = new ArrayList<>();
        try {
            VttHeaderParser.validateHeader(data);
        } catch (N_2 e) {
            cues.l(finalCuesList);
            return;
        }
        // skip the rest of the header block
        while (!TextUtils.isEmpty(data.readLine(StandardCharsets.UTF_8))) {}
        while (true) {
            // block types: 0 end of input, 1 NOTE, 2 STYLE, 3 cue
            int blockType = -1;
            // blockStart marks where the block's first line begins, so setPosition can rewind to
            // it and the cue parser or skip loop sees the whole block, including that first line.
            int blockStart = 0;
            while (blockType == -1) {
                blockStart = data.position;
                final String line = data.readLine(StandardCharsets.UTF_8);
                if (line == null) {
                    blockType = 0;
                    continue;
                }
                if ("STYLE".equals(line)) {
                    blockType = 2;
                    continue;
                }
                if (line.startsWith("NOTE")) {
                    blockType = 1;
                    continue;
                }
                blockType = 3;
            }
            data.setPosition(blockStart);
            if (blockType == 0) {
                // Sorting happens only at end of input, so cues may be collected in any order
                // before this point.
                Collections.sort(finalCuesList);
                break;
            }
            if (blockType == 3) {
                final CueBlock cueBlock = VttCueParser.parseCue(data, styles);
                if (cueBlock != null) {
                    final CharSequence text = cueBlock.cue.text;
                    // toSeconds truncates, so a cue starting at 1,500,000 microseconds is stored
                    // as starting at 1 second.
                    final TimeUnit unit = TimeUnit.MICROSECONDS;
                    final Cue cue = new Cue(text != null ? text.toString() : "",
                            unit.toSeconds(cueBlock.startTimeUs), unit.toSeconds(cueBlock.endTimeUs));
                    finalCuesList.add(cue);
                }
                continue;
            }
            // skip NOTE and STYLE blocks
            while (!TextUtils.isEmpty(data.readLine(StandardCharsets.UTF_8))) {}
        }
        // The list is published once, after the loop ends, so observers never see a partly built
        // list.
        cues.l(finalCuesList);
    }
}
