/*
 * Reads an entire stream into memory before decoding, and claims a stream only when the animate
 * option is false and the header parsers identify it as a GIF.
 */
package app.gif.decoder;

import utils.AdSizeUtils;

import decoder.Options;
import decoder.ResourceDecoder;
import pool.ByteArrayPool;
import resource.DecodedResource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A {@link ResourceDecoder} that buffers {@link InputStream InputStreams} holding GIF data
 * and hands the bytes to a {@link BufferDecoder}.
 */
public final class GifDecoder implements ResourceDecoder {
  public final ByteArrayPool arrayPool;
  public final ArrayList parsers;
  public final BufferDecoder bufferDecoder;

  public GifDecoder(
      ArrayList parsers, BufferDecoder bufferDecoder, ByteArrayPool byteArrayPool) {
    this.parsers = parsers;
    this.bufferDecoder = bufferDecoder;
    this.arrayPool = byteArrayPool;
  }

  @Override
  public DecodedResource decode(
      @NonNull Object source, int width, int height, @NonNull Options options)
      throws IOException {
    InputStream stream = (InputStream) source;
    DecodedResource result = null;

    // The stream is copied in 16 KB chunks. A 40,000-byte GIF takes reads of 16,384, 16,384 and
    // 7,232 bytes before read returns -1.
    ByteArrayOutputStream baos = new ByteArrayOutputStream(16384);
    byte[] chunk = new byte[16384];
    int len;
    byte[] byte_array = null;
    try {
      while ((len = stream.read(chunk)) != -1) {
        baos.write(chunk, 0, len);
      }
      baos.flush();
      byte_array = baos.toByteArray();
    } catch (IOException e) {
      // A failed read leaves nothing to decode; null is returned.
    }
    // byte_array stays null only when reading threw, so a partly read stream is never decoded and
    // the method returns null.
    if(byte_array!=null){
    ByteBuffer content = ByteBuffer.wrap(byte_array);
    result = bufferDecoder.decode(content, width, height, options);
    }
    return result;
  }

  @Override
  public boolean handles(@NonNull Object source, @NonNull Options options) throws IOException {
    InputStream stream = (InputStream) source;
    // The ANIMATE flag is checked first, so when it is true the stream header is never inspected.
    return !(Boolean) options.get(AdUnitSwitchMap.ANIMATE)
        && AdSizeUtils.getType(arrayPool, stream, parsers) == ImageHeaderParser.ImageType.GIF;
  }
}
