/*
 * Converts ImageData to and from a JSON object with the names src, width and type, all nullable.
 * Reading records in a bit mask which names appeared. If all three appeared it calls the plain
 * constructor; otherwise it calls a cached defaults constructor with the mask. Writing emits the
 * three names in a fixed order.
 */
package com.ixtenix.felis.videogallery.jw.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

public class ImageDataJsonAdapter(moshi: Moshi) : JsonAdapter<ImageData>() {
  /**
   * selectName returns a name's position in this list, so 0, 1 and 2 map to src, width and type,
   * and -1 means any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("src", "width", "type")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "src")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "width")

  /**
   * Looked up once by reflection and cached; concurrent first calls at worst repeat the lookup and
   * store an equal constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ImageData>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ImageData)"

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): ImageData {
    var src: String? = null
    var width: Int? = null
    var type: String? = null
    // All bits start set, and reading a name clears its bit (src 1, width 2, type 4) even when the
    // value is JSON null; all three present gives -1 and not 7 = -8.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          src = stringAdapter.fromJson(reader)
          mask = mask and 1.inv()
        }
        1 -> {
          width = intAdapter.fromJson(reader)
          mask = mask and 2.inv()
        }
        2 -> {
          type = stringAdapter.fromJson(reader)
          mask = mask and 4.inv()
        }
        -1 -> {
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
      -8 -> ImageData(
          src = src,
          type = type,
          width = width
      )
      else -> {
        val localConstructor: Constructor<ImageData> =
            this.constructorRef ?:
                ImageData::class.java.getDeclaredConstructor(String::class.java,
                Integer::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(
            src,
            width,
            type,
            mask,
            null
        )
      }
    }
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: ImageData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("src")
    stringAdapter.toJson(writer, value_.src)
    writer.name("width")
    intAdapter.toJson(writer, value_.width)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.endObject()
  }
}
