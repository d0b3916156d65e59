/*
 * Copies a collection into an array by walking its iterator rather than trusting size. This keeps
 * the copy right even if the collection grows or shrinks while it is being read. Both functions
 * grow the array by the same rule, capped at MAX_ARRAY_SIZE.
 */
package org.braretro.util

/**
 * Returned for every empty input, so all such calls get the same instance.
 */
@JvmField
val EMPTY = emptyArray<Any?>()

fun Collection<*>.toArray(): Array<Any?> {
    val size = size
    if (size != 0) {
        val it = iterator()
        if (it.hasNext()) {
            // Sized from size, then grown or trimmed to the number of elements the iterator
            // actually yields.
            var result = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                result[i++] = it.next()
                if (i >= result.size) {
                    if (!it.hasNext()) {
                        return result
                    }
                    // the collection grew while iterating: enlarge by about half
                    var newSize = (i * 3 + 1) ushr 1
                    if (newSize <= i) {
                        if (i >= MAX_ARRAY_SIZE) throw OutOfMemoryError()
                        newSize = MAX_ARRAY_SIZE
                    }
                    result = result.copyOf(newSize)
                } else if (!it.hasNext()) {
                    // There were fewer elements than size, so the array is trimmed to the i
                    // actually read; for example, size 5 with 3 elements gives length 3.
                    return result.copyOf(i)
                }
            }
        }
    }
    return EMPTY
}

fun Collection<*>.toTypedArray(array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = size
    if (size == 0) {
        if (array.isNotEmpty()) array[0] = null // null-terminate if possible
        return array
    }
    val it = iterator()
    if (it.hasNext()) {
        // The caller's array is reused when it fits; otherwise a new array of its component type
        // and length size is made.
        @Suppress("UNCHECKED_CAST")
        var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(
                array.javaClass.componentType, size
        ) as Array<Any?>

        var i = 0

        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                if (!it.hasNext()) {
                    return result
                }
                // the collection grew while iterating: enlarge by about half
                var newSize = (i * 3 + 1) ushr 1
                if (newSize <= i) {
                    if (i >= MAX_ARRAY_SIZE) throw OutOfMemoryError()
                    newSize = MAX_ARRAY_SIZE
                }
                result = result.copyOf(newSize)
            } else if (!it.hasNext()) {
                // Only the caller's own array, when it was not regrown, gets a null after the last
                // element; for example, 3 elements in a length-5 array set index 3 to null.
                if (result === array) {
                    array[i] = null // null-terminate the caller's array
                    return array
                }
                return result.copyOf(i)
            }
        }
    }
    if (array.isNotEmpty()) array[0] = null // null-terminate if possible
    return array
}

/**
 * Largest length used when growing; an i already at or above it throws OutOfMemoryError instead of
 * growing.
 */
private const val MAX_ARRAY_SIZE: Int = Int.MAX_VALUE - 2
