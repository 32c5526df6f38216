package sequence

/**
 * The two providers of a generated sequence that GeneratorIterator reads: the first value, and the
 * value that follows a given one (null ends the sequence).
 */
internal class SequenceSource(
    val initialValueProvider: () -> Any?,
    val nextValueProvider: (Any) -> Any?,
)
