package app.healthrecords.builders;

import collections.CollectionSizes;
import collections.MapFactory;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import pairs.IntPair;
import tuples.PairFactory;

/**
 * Static lookup tables of integer codes, most of them kept together with
 * their inverse (value to key).
 */
public abstract class CodeTables {

    /**
     * Returns 0 for any key missing from codeMap3, such as 1 or 3. No value in codeMap3 is 0, so 0
     * never collides with a mapped code. Key 0 gives 58, and key 25 gives 60.
     */
    public static final int lookupCode(int key) {
        // codeMap3 is a later static field. If this runs during class initialization before line
        // 42, the cast map is null and get throws NullPointerException.
        Integer v = (Integer) ((Map) codeMap3).get(key);
        return v != null ? v : 0;
    }
    /**
     * Builds the value-to-key table. Every key and value must be a non-null Number, or the cast or
     * intValue call throws. Both sides are narrowed to int, so the result always holds Integer
     * keys and values. For example, codeMap3's pair (2, 1) becomes 1 -> 2.
     */
    public static final LinkedHashMap invertMap(Map map) {
        Set entries = map.entrySet();
        // Sizes the table from the entry count so it can be filled without rehashing.
        int capacity = MapFactory.capacityFor(CollectionSizes.sizeOf(entries));
        // The capacity is floored at 16, so small tables like codeMap11's two entries still get
        // the default size.
        LinkedHashMap<Object, Object> result = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        // Entries are inverted in the source map's iteration order, which also becomes the
        // result's insertion order.
        for (Map.Entry entry : (Set<Map.Entry>) entries) {
            int key = ((Number) entry.getKey()).intValue();
            // If two keys share a value, put overwrites the earlier key, so the last one iterated
            // wins.
            result.put(((Number) entry.getValue()).intValue(), key);
        }

        return result;
    }

    public static final Object codeMap1 = MapFactory.ofPairs(new IntPair(5, 5), new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4), new IntPair(6, 6));

    /**
     * Each inverse must be declared after its forward map. Static fields initialize in textual
     * order, so an earlier declaration would pass null to invertMap and fail on entrySet.
     */
    public static final LinkedHashMap codeMap1Inverse = invertMap((Map) codeMap1);

    public static final Object codeMap2 = MapFactory.ofPairs(new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4));

    public static final LinkedHashMap codeMap2Inverse = invertMap((Map) codeMap2);

    /**
     * The keys skip numbers (1, 3, 6, 7, …), and the values are not in key order. Keys 0, 25, 54
     * and 69 map to 58, 60, 61 and 59, out of the running sequence 1–57.
     */
    public static final Object codeMap3 = MapFactory.ofPairs(new IntPair(0, 58), new IntPair(2, 1), new IntPair(4, 2), new IntPair(5, 3), new IntPair(8, 4), new IntPair(9, 5), new IntPair(10, 6), new IntPair(11, 7), new IntPair(13, 8), new IntPair(14, 9), new IntPair(16, 10), new IntPair(25, 60), new IntPair(26, 11), new IntPair(27, 12), new IntPair(28, 13), new IntPair(29, 14), new IntPair(31, 15), new IntPair(32, 16), new IntPair(33, 17), new IntPair(34, 18), new IntPair(35, 19), new IntPair(36, 20), new IntPair(37, 21), new IntPair(38, 22), new IntPair(39, 23), new IntPair(44, 24), new IntPair(46, 25), new IntPair(47, 26), new IntPair(48, 27), new IntPair(50, 28), new IntPair(51, 29), new IntPair(52, 30), new IntPair(53, 31), new IntPair(54, 61), new IntPair(55, 32), new IntPair(56, 33), new IntPair(57, 34), new IntPair(58, 35), new IntPair(59, 36), new IntPair(60, 37), new IntPair(61, 38), new IntPair(62, 39), new IntPair(63, 40), new IntPair(64, 41), new IntPair(65, 42), new IntPair(66, 43), new IntPair(68, 44), new IntPair(69, 59), new IntPair(70, 45), new IntPair(71, 46), new IntPair(72, 47), new IntPair(73, 48), new IntPair(74, 49), new IntPair(75, 50), new IntPair(76, 51), new IntPair(78, 52), new IntPair(79, 53), new IntPair(80, 54), new IntPair(81, 55), new IntPair(82, 56), new IntPair(83, 57));

    public static final LinkedHashMap codeMap3Inverse = invertMap((Map) codeMap3);

    public static final Object codeMap4 = MapFactory.ofPairs(new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4));

    public static final LinkedHashMap codeMap4Inverse = invertMap((Map) codeMap4);

    public static final Object codeMap5 = MapFactory.ofPairs(new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4), new IntPair(5, 5));

    public static final LinkedHashMap codeMap5Inverse = invertMap((Map) codeMap5);

    public static final Object placeholderC = null;

    public static final Object codeMap6 = MapFactory.ofPairs(new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3));

    public static final LinkedHashMap codeMap6Inverse = invertMap((Map) codeMap6);

    public static final Object codeMap7 = MapFactory.ofPairs(new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4), new IntPair(5, 5), new IntPair(6, 6), new IntPair(7, 7), new IntPair(8, 8), new IntPair(9, 9), new IntPair(10, 10));

    public static final LinkedHashMap codeMap7Inverse = invertMap((Map) codeMap7);

    public static final Object codeMap8 = MapFactory.ofPairs(new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(4, 4));

    public static final LinkedHashMap codeMap8Inverse = invertMap((Map) codeMap8);

    public static final Object placeholderM = null;

    /**
     * 0 is both a key and a value here, so the inverse also maps 0 back to 0.
     */
    public static final Object codeMap9 = MapFactory.ofPairs(new IntPair(1, 1), new IntPair(2, 2), new IntPair(3, 3), new IntPair(0, 0));

    public static final LinkedHashMap codeMap9Inverse = invertMap((Map) codeMap9);

    public static final Object placeholderN = null;

    public static final Object codeMap10 = MapFactory.ofPairs(new IntPair(1, 1), new IntPair(2, 2), PairFactory.of(3, 3));

    public static final LinkedHashMap codeMap10Inverse = invertMap((Map) codeMap10);

    public static final Object placeholderL = null;

    public static final Object codeMap11 = MapFactory.ofPairs(PairFactory.of(1, 1), PairFactory.of(2, 2));

    public static final LinkedHashMap codeMap11Inverse = invertMap((Map) codeMap11);

    public static final Object codeMap12 = MapFactory.ofPairs(PairFactory.of(1, 1), PairFactory.of(2, 2), PairFactory.of(3, 3));

    public static final LinkedHashMap codeMap12Inverse = invertMap((Map) codeMap12);

    public static final Object codeMap13 = MapFactory.ofPairs(PairFactory.of(1, 1), PairFactory.of(2, 2), PairFactory.of(3, 3), PairFactory.of(4, 4), PairFactory.of(5, 5), PairFactory.of(6, 6));

    public static final LinkedHashMap codeMap13Inverse = invertMap((Map) codeMap13);

    public static final Object codeMap14 = MapFactory.ofPairs(PairFactory.of(1, 1), PairFactory.of(2, 2), PairFactory.of(3, 3), PairFactory.of(4, 4));

    public static final LinkedHashMap codeMap14Inverse = invertMap((Map) codeMap14);

    /**
     * Only the inverse is kept, so this forward table cannot be reached by name.
     */
    public static final LinkedHashMap codeMap19Inverse = invertMap(MapFactory.ofPairs(PairFactory.of(0, 0), PairFactory.of(1, 1), PairFactory.of(2, 2), PairFactory.of(3, 3), PairFactory.of(4, 4), PairFactory.of(5, 5)));

    public static final Object codeMap15 = MapFactory.ofPairs(PairFactory.of(1, 1), PairFactory.of(2, 2), PairFactory.of(3, 3), PairFactory.of(4, 4), PairFactory.of(5, 5), PairFactory.of(6, 6), PairFactory.of(7, 7));

    public static final LinkedHashMap codeMap15Inverse = invertMap((Map) codeMap15);

    /**
     * Keys run 1–67 without gaps, but the values are scattered. For example, key 4 gives 1, key 38
     * gives 64, and the inverse maps 64 back to 38.
     */
    public static final Object codeMap16 = MapFactory.ofPairs(PairFactory.of(1, 26), PairFactory.of(2, 27), PairFactory.of(3, 28), PairFactory.of(4, 1), PairFactory.of(5, 29), PairFactory.of(6, 2), PairFactory.of(7, 3), PairFactory.of(8, 4), PairFactory.of(9, 30), PairFactory.of(10, 31), PairFactory.of(11, 32), PairFactory.of(12, 33), PairFactory.of(13, 5), PairFactory.of(14, 6), PairFactory.of(15, 7), PairFactory.of(16, 8), PairFactory.of(17, 34), PairFactory.of(18, 9), PairFactory.of(19, 10), PairFactory.of(20, 11), PairFactory.of(21, 12), PairFactory.of(22, 13), PairFactory.of(23, 35), PairFactory.of(24, 62), PairFactory.of(25, 36), PairFactory.of(26, 37), PairFactory.of(27, 38), PairFactory.of(28, 39), PairFactory.of(29, 40), PairFactory.of(30, 41), PairFactory.of(31, 42), PairFactory.of(32, 43), PairFactory.of(33, 44), PairFactory.of(34, 45), PairFactory.of(35, 46), PairFactory.of(36, 47), PairFactory.of(37, 48), PairFactory.of(38, 64), PairFactory.of(39, 67), PairFactory.of(40, 14), PairFactory.of(41, 49), PairFactory.of(42, 50), PairFactory.of(43, 51), PairFactory.of(44, 66), PairFactory.of(45, 15), PairFactory.of(46, 16), PairFactory.of(47, 17), PairFactory.of(48, 52), PairFactory.of(49, 53), PairFactory.of(50, 54), PairFactory.of(51, 55), PairFactory.of(52, 18), PairFactory.of(53, 19), PairFactory.of(54, 20), PairFactory.of(55, 57), PairFactory.of(56, 58), PairFactory.of(57, 59), PairFactory.of(58, 56), PairFactory.of(59, 60), PairFactory.of(60, 21), PairFactory.of(61, 61), PairFactory.of(62, 22), PairFactory.of(63, 23), PairFactory.of(64, 24), PairFactory.of(65, 63), PairFactory.of(66, 25), PairFactory.of(67, 65));

    public static final LinkedHashMap codeMap16Inverse = invertMap((Map) codeMap16);

    /**
     * Pairs are listed out of key order. The inverse maps 3 -> 2, 5 -> 4 and 6 -> 5, and no key
     * maps to the value 2.
     */
    public static final Object codeMap17 = MapFactory.ofPairs(PairFactory.of(2, 3), PairFactory.of(1, 1), PairFactory.of(4, 5), PairFactory.of(3, 4), PairFactory.of(5, 6));

    public static final LinkedHashMap codeMap17Inverse = invertMap((Map) codeMap17);

    public static final Object codeMap18 = MapFactory.ofPairs(PairFactory.of(1, 1), PairFactory.of(2, 2), PairFactory.of(3, 3));

    static {
        // Built and inverted, but the result is not kept.
        invertMap(MapFactory.ofPairs(PairFactory.of(1, 1), PairFactory.of(2, 2), PairFactory.of(3, 3), PairFactory.of(4, 4), PairFactory.of(5, 5), PairFactory.of(6, 6), PairFactory.of(7, 7), PairFactory.of(8, 8), PairFactory.of(9, 9), PairFactory.of(10, 10), PairFactory.of(11, 11), PairFactory.of(12, 12), PairFactory.of(13, 13), PairFactory.of(14, 14)));
    }

    public static final LinkedHashMap codeMap18InverseAlias = invertMap((Map) codeMap18);

    /**
     * Only the inverse is kept. Unlike most tables here, it includes 0 -> 0.
     */
    public static final LinkedHashMap codeMap20Inverse = invertMap(MapFactory.ofPairs(PairFactory.of(0, 0), PairFactory.of(1, 1), PairFactory.of(2, 2), PairFactory.of(3, 3), PairFactory.of(4, 4), PairFactory.of(5, 5), PairFactory.of(6, 6), PairFactory.of(7, 7), PairFactory.of(8, 8)));

    static {
        // Built and inverted, but the result is not kept.
        invertMap(MapFactory.ofPairs(PairFactory.of(2, 2), PairFactory.of(7, 7), PairFactory.of(6, 6), PairFactory.of(9, 9), PairFactory.of(10, 10), PairFactory.of(11, 11), PairFactory.of(3, 3), PairFactory.of(8, 8), PairFactory.of(4, 4), PairFactory.of(1, 1), PairFactory.of(12, 12), PairFactory.of(5, 5)));
    }
}
