/*
 * Reads and writes MediaResponse, which has seven optional properties: five strings, a nested
 * LinksData and a list of PlaylistData. fromJson sends each known name to the matching adapter and
 * clears that name's mask bit. When the object closes, a fully cleared mask picks the ordinary
 * constructor and any other mask picks the cached defaults constructor. toJson writes every name
 * in declaration order.
 */
package com.ixtenix.felis.videogallery.jw.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

public class MediaResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MediaResponse>() {
  /**
   * Positions 0 to 6 match the when branches below and the mask bits 1 through 64.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "description", "kind",
      "feedid", "links", "playlist", "feed_instance_id")

  /**
   * Used for all five string properties; a JSON null comes back as null and is kept, since no
   * unexpectedNull check applies here.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "title")

  private val nullableLinksDataAdapter: JsonAdapter<LinksData?> =
      moshi.adapter<LinksData?>(LinksData::class.java, emptySet(), "links")

  /**
   * The parameterized List type makes Moshi build a list adapter that reads each element with the
   * adapter for PlaylistData.
   */
  private val nullableListOfPlaylistDataAdapter: JsonAdapter<List<PlaylistData>?> =
      moshi.adapter<List<PlaylistData>?>(Types.newParameterizedType(List::class.java,
      PlaylistData::class.java), emptySet(), "playlist")

  @Volatile
  private var constructorRef: Constructor<MediaResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(MediaResponse)"

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): MediaResponse {
    var title: String? = null
    var description: String? = null
    var kind: String? = null
    var feedId: String? = null
    var links: LinksData? = null
    var playlist: List<PlaylistData>? = null
    var feedInstanceId: String? = null
    // Seven bits are tracked: reading all seven gives -1 and not 127 = -128, while reading only
    // title and playlist gives -1 and not 33 = -34.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = stringAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          description = stringAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          kind = stringAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        3 -> {
          feedId = stringAdapter.fromJson(reader)
          mask = mask and 8.inv()
        }
        4 -> {
          links = nullableLinksDataAdapter.fromJson(reader)
          mask = mask and 16.inv()
        }
        5 -> {
          playlist = nullableListOfPlaylistDataAdapter.fromJson(reader)
          mask = mask and 32.inv()
        }
        6 -> {
          feedInstanceId = stringAdapter.fromJson(reader)
          mask = mask and 64.inv()
        }
        -1 -> {
          // Unknown names are consumed together with their whole value, nested objects included,
          // so the loop stays aligned on the next name.
          reader.skipName()
          reader.skipValue()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Bits still set in the mask mark properties missing from the JSON; the synthetic
    // constructor fills those with their defaults.
    return when (mask) {
      -128 -> MediaResponse(
          title = title,
          description = description,
          kind = kind,
          feedId = feedId,
          links = links,
          playlist = playlist,
          feedInstanceId = feedInstanceId
      )
      else -> {
        // The lookup lists the seven property types, an int for the mask and the marker class, and
        // this order must match the primary constructor.
        val localConstructor: Constructor<MediaResponse> =
            this.constructorRef ?:
                MediaResponse::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, LinksData::class.java,
                List::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
            title,
            description,
            kind,
            feedId,
            links,
            playlist,
            feedInstanceId,
            mask,
            null
        )
      }
    }
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: MediaResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("kind")
    stringAdapter.toJson(writer, value_.kind)
    writer.name("feedid")
    stringAdapter.toJson(writer, value_.feedId)
    writer.name("links")
    nullableLinksDataAdapter.toJson(writer, value_.links)
    writer.name("playlist")
    nullableListOfPlaylistDataAdapter.toJson(writer, value_.playlist)
    writer.name("feed_instance_id")
    stringAdapter.toJson(writer, value_.feedInstanceId)
    writer.endObject()
  }
}
