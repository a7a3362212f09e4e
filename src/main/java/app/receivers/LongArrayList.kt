package app.receivers

/**
 * Growable list of longs. In mode 2, add skips values that are already present.
 */
class LongArrayList {

  val mode: Int
  lateinit var values: LongArray
  var size: Int = 0

  constructor(marker: Byte, mode: Int) {
    this.mode = mode
    // mode 2 leaves the array unset
    if (mode != 2) {
      values = LongArray(32)
    }
  }

  constructor(capacity: Int, mode: Int) {
    this.mode = mode
    values = LongArray(capacity)
  }

  fun add(value: Long) {
    if (mode == 2) {
      if (!contains(value)) {
        var n = size
        if (n >= values.size) {
          // Grows to double the capacity, or to n + 1 if that is larger, e.g. from 0 to 1.
          val newSize = maxOf(n + 1, values.size * 2)
          values = values.copyOf(newSize)
        }
        values[n] = value
        if (n >= size) {
          size = n + 1
        }
      }
    } else {
      val n = size
      if (n == values.size) {
        // Doubles the capacity when full, e.g. from 32 to 64.
        values = values.copyOf(n * 2)
      }
      val idx = size
      size = idx + 1
      values[idx] = value
    }
  }

  fun addAll(other: LongArray) {
    val required = size + other.size
    if (required > values.size) {
      val newSize = maxOf(values.size * 2, required)
      values = values.copyOf(newSize)
    }
    // Appends without checking for duplicates, even in mode 2.
    other.copyInto(values, size, 0, other.size)
    size = required
  }

  fun contains(value: Long): Boolean {
    val end = size
    var i = 0
    while (i < end) {
      if (values[i] == value) {
        return true
      }
      i += 1
    }
    return false
  }

  fun get(index: Int): Long {
    if (index < 0 || index >= size) {
      throw IndexOutOfBoundsException("Invalid index $index, size is $size")
    }
    return values[index]
  }

  fun remove(value: Long) {
    val end = size
    var i = 0
    while (i < end) {
      if (value == values[i]) {
        // Shifts later elements one place left. Only the first match is removed.
        val shift = end - 1
        var j = i
        while (j < shift) {
          values[j] = values[j + 1]
          j += 1
        }
        size -= 1
        return
      }
      i += 1
    }
  }
}
