package sequence

/**
 * Iterator over a generated sequence: the first value comes from the source's initial value
 * provider, every further one from its next value provider applied to the previous value.
 * A null value ends the sequence.
 */
internal class GeneratorIterator<T : Any>(private val source: SequenceSource) : Iterator<T> {
    private var nextValue: Any? = null

    // -2: nothing computed yet, -1: value must be computed, 0: exhausted, 1: value ready
    private var state: Int = -2

    private fun computeNext() {
        nextValue = if (state == -2) {
            source.initialValueProvider()
        } else {
            // Only reached in state -1, which follows a returned non-null value, so the previous
            // value is never null here.
            source.nextValueProvider(nextValue!!)
        }

        state = if (nextValue == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        // Computes lazily and only once per value, so repeated hasNext calls do not advance the
        // sequence.
        if (state < 0) {
            computeNext()
        }

        return state == 1
    }

    @Suppress("UNCHECKED_CAST")
    override fun next(): T {
        if (state < 0) {
            computeNext()
        }

        if (state == 0) {
            throw NoSuchElementException()
        }

        val result = nextValue as T
        // Marks the value as consumed so the next hasNext or next call computes a fresh one
        // instead of returning this again.
        state = -1
        return result
    }
}
