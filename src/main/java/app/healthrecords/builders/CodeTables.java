/*
 * Holds fixed integer-to-integer code tables, each built with Kotlin's mapOf. Most tables also
 * have a reverse table, produced by invertMap, that maps each value back to its key. All tables
 * are created once, while the class initializes, in textual order, so every inverse must be
 * declared after the forward map it reads. lookupCode answers forward queries against codeMap3
 * only; the other tables are exposed only as public fields.
 */
package app.healthrecords.builders;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Static lookup tables of integer codes, most of them kept together with
 * their inverse (value to key).
 */
public abstract class CodeTables {

    /**
     * Translates a key through codeMap3 and returns 0 when the key has no entry. 0 never occurs as
     * a value in that table, so a 0 result always means the key was absent. For example,
     * lookupCode(25) gives 60, lookupCode(0) gives 58 and lookupCode(1) gives 0.
     */
    public static final int lookupCode(int key) {
        // The int argument is boxed to Integer, matching the Integer keys the table was built
        // with.
        Integer v = (Integer) ((Map) codeMap3).get(key);
        return v != null ? v : 0;
    }
    /**
     * Builds the reverse of an integer map: each entry (k, v) becomes (v, k) in a new
     * LinkedHashMap whose iteration order follows the source's entry order. If two keys share a
     * value, the later entry's key overwrites the earlier one. Keys and values must be Number
     * instances; anything else fails with ClassCastException, and a null key or value fails with
     * NullPointerException.
     */
    public static final LinkedHashMap invertMap(Map map) {
        Set entries = map.entrySet();
        // Sizes the result from the entry count using Kotlin's mapCapacity, so the expected
        // entries fit under the default load factor.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(entries, 10));
        // Capacity is never below 16, so a six-entry map such as codeMap1 still gets 16.
        LinkedHashMap<Object, Object> result = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        for (Map.Entry entry : (Set<Map.Entry>) entries) {
            // Unboxing to int first means the stored value is a plain Integer, whatever Number
            // subtype the source used.
            int key = ((Number) entry.getKey()).intValue();
            // Values become keys, so codeMap3's entry (0, 58) is stored here as (58, 0).
            result.put(((Number) entry.getValue()).intValue(), key);
        }

        return result;
    }

    /**
     * Identity table in which each key from 1 to 6 maps to itself, so its inverse holds the same
     * pairs. Because (5, 5) is listed first, 5 is the first key when iterating.
     */
    public static final Object codeMap1 = MapsKt.mapOf(new Pair(5, 5), new Pair(1, 1), new Pair(2, 2), new Pair(3, 3), new Pair(4, 4), new Pair(6, 6));

    /**
     * Must stay below codeMap1, because static fields initialize top to bottom. Reading codeMap1
     * before it is assigned would pass null to invertMap and fail on entrySet.
     */
    public static final LinkedHashMap codeMap1Inverse = invertMap((Map) codeMap1);

    public static final Object codeMap2 = MapsKt.mapOf(new Pair(1, 1), new Pair(2, 2), new Pair(3, 3), new Pair(4, 4));

    public static final LinkedHashMap codeMap2Inverse = invertMap((Map) codeMap2);

    /**
     * The only table lookupCode reads. Keys skip several numbers, such as 1, 3, 6, 7 and 12, and
     * those keys translate to 0 through lookupCode. Most values rise with the key, but keys 0, 25,
     * 54 and 69 map to 58, 60, 61 and 59.
     */
    public static final Object codeMap3 = MapsKt.mapOf(new Pair(0, 58), new Pair(2, 1), new Pair(4, 2), new Pair(5, 3), new Pair(8, 4), new Pair(9, 5), new Pair(10, 6), new Pair(11, 7), new Pair(13, 8), new Pair(14, 9), new Pair(16, 10), new Pair(25, 60), new Pair(26, 11), new Pair(27, 12), new Pair(28, 13), new Pair(29, 14), new Pair(31, 15), new Pair(32, 16), new Pair(33, 17), new Pair(34, 18), new Pair(35, 19), new Pair(36, 20), new Pair(37, 21), new Pair(38, 22), new Pair(39, 23), new Pair(44, 24), new Pair(46, 25), new Pair(47, 26), new Pair(48, 27), new Pair(50, 28), new Pair(51, 29), new Pair(52, 30), new Pair(53, 31), new Pair(54, 61), new Pair(55, 32), new Pair(56, 33), new Pair(57, 34), new Pair(58, 35), new Pair(59, 36), new Pair(60, 37), new Pair(61, 38), new Pair(62, 39), new Pair(63, 40), new Pair(64, 41), new Pair(65, 42), new Pair(66, 43), new Pair(68, 44), new Pair(69, 59), new Pair(70, 45), new Pair(71, 46), new Pair(72, 47), new Pair(73, 48), new Pair(74, 49), new Pair(75, 50), new Pair(76, 51), new Pair(78, 52), new Pair(79, 53), new Pair(80, 54), new Pair(81, 55), new Pair(82, 56), new Pair(83, 57));

    /**
     * Each value in codeMap3 appears once, so this inverse has one entry per forward entry; for
     * example, 60 maps back to 25.
     */
    public static final LinkedHashMap codeMap3Inverse = invertMap((Map) codeMap3);

    public static final Object codeMap4 = MapsKt.mapOf(new Pair(1, 1), new Pair(2, 2), new Pair(3, 3), new Pair(4, 4));

    public static final LinkedHashMap codeMap4Inverse = invertMap((Map) codeMap4);

    public static final Object codeMap5 = MapsKt.mapOf(new Pair(1, 1), new Pair(2, 2), new Pair(3, 3), new Pair(4, 4), new Pair(5, 5));

    public static final LinkedHashMap codeMap5Inverse = invertMap((Map) codeMap5);

    /**
     * Holds null rather than a table, so invertMap cannot be applied to it.
     */
    public static final Object placeholderC = null;

    public static final Object codeMap6 = MapsKt.mapOf(new Pair(1, 1), new Pair(2, 2), new Pair(3, 3));

    public static final LinkedHashMap codeMap6Inverse = invertMap((Map) codeMap6);

    public static final Object codeMap7 = MapsKt.mapOf(new Pair(1, 1), new Pair(2, 2), new Pair(3, 3), new Pair(4, 4), new Pair(5, 5), new Pair(6, 6), new Pair(7, 7), new Pair(8, 8), new Pair(9, 9), new Pair(10, 10));

    public static final LinkedHashMap codeMap7Inverse = invertMap((Map) codeMap7);

    public static final Object codeMap8 = MapsKt.mapOf(new Pair(1, 1), new Pair(2, 2), new Pair(3, 3), new Pair(4, 4));

    public static final LinkedHashMap codeMap8Inverse = invertMap((Map) codeMap8);

    public static final Object placeholderM = null;

    /**
     * Unlike the other small tables, this one also maps 0 to itself, so 0 is a valid code in both
     * directions.
     */
    public static final Object codeMap9 = MapsKt.mapOf(new Pair(1, 1), new Pair(2, 2), new Pair(3, 3), new Pair(0, 0));

    public static final LinkedHashMap codeMap9Inverse = invertMap((Map) codeMap9);

    public static final Object placeholderN = null;

    /**
     * TuplesKt.to builds the same Pair as the constructor, so mixing the two forms leaves the
     * table unchanged.
     */
    public static final Object codeMap10 = MapsKt.mapOf(new Pair(1, 1), new Pair(2, 2), TuplesKt.to(3, 3));

    public static final LinkedHashMap codeMap10Inverse = invertMap((Map) codeMap10);

    public static final Object placeholderL = null;

    public static final Object codeMap11 = MapsKt.mapOf(TuplesKt.to(1, 1), TuplesKt.to(2, 2));

    public static final LinkedHashMap codeMap11Inverse = invertMap((Map) codeMap11);

    public static final Object codeMap12 = MapsKt.mapOf(TuplesKt.to(1, 1), TuplesKt.to(2, 2), TuplesKt.to(3, 3));

    public static final LinkedHashMap codeMap12Inverse = invertMap((Map) codeMap12);

    public static final Object codeMap13 = MapsKt.mapOf(TuplesKt.to(1, 1), TuplesKt.to(2, 2), TuplesKt.to(3, 3), TuplesKt.to(4, 4), TuplesKt.to(5, 5), TuplesKt.to(6, 6));

    public static final LinkedHashMap codeMap13Inverse = invertMap((Map) codeMap13);

    public static final Object codeMap14 = MapsKt.mapOf(TuplesKt.to(1, 1), TuplesKt.to(2, 2), TuplesKt.to(3, 3), TuplesKt.to(4, 4));

    public static final LinkedHashMap codeMap14Inverse = invertMap((Map) codeMap14);

    /**
     * No forward table is kept for these six pairs; only the inverse, covering codes 0 to 5, is
     * stored.
     */
    public static final LinkedHashMap codeMap19Inverse = invertMap(MapsKt.mapOf(TuplesKt.to(0, 0), TuplesKt.to(1, 1), TuplesKt.to(2, 2), TuplesKt.to(3, 3), TuplesKt.to(4, 4), TuplesKt.to(5, 5)));

    public static final Object codeMap15 = MapsKt.mapOf(TuplesKt.to(1, 1), TuplesKt.to(2, 2), TuplesKt.to(3, 3), TuplesKt.to(4, 4), TuplesKt.to(5, 5), TuplesKt.to(6, 6), TuplesKt.to(7, 7));

    public static final LinkedHashMap codeMap15Inverse = invertMap((Map) codeMap15);

    /**
     * Not an identity mapping: key 1 maps to 26, key 4 maps to 1 and key 24 maps to 62. A given
     * number therefore means different things on the key side and the value side.
     */
    public static final Object codeMap16 = MapsKt.mapOf(TuplesKt.to(1, 26), TuplesKt.to(2, 27), TuplesKt.to(3, 28), TuplesKt.to(4, 1), TuplesKt.to(5, 29), TuplesKt.to(6, 2), TuplesKt.to(7, 3), TuplesKt.to(8, 4), TuplesKt.to(9, 30), TuplesKt.to(10, 31), TuplesKt.to(11, 32), TuplesKt.to(12, 33), TuplesKt.to(13, 5), TuplesKt.to(14, 6), TuplesKt.to(15, 7), TuplesKt.to(16, 8), TuplesKt.to(17, 34), TuplesKt.to(18, 9), TuplesKt.to(19, 10), TuplesKt.to(20, 11), TuplesKt.to(21, 12), TuplesKt.to(22, 13), TuplesKt.to(23, 35), TuplesKt.to(24, 62), TuplesKt.to(25, 36), TuplesKt.to(26, 37), TuplesKt.to(27, 38), TuplesKt.to(28, 39), TuplesKt.to(29, 40), TuplesKt.to(30, 41), TuplesKt.to(31, 42), TuplesKt.to(32, 43), TuplesKt.to(33, 44), TuplesKt.to(34, 45), TuplesKt.to(35, 46), TuplesKt.to(36, 47), TuplesKt.to(37, 48), TuplesKt.to(38, 64), TuplesKt.to(39, 67), TuplesKt.to(40, 14), TuplesKt.to(41, 49), TuplesKt.to(42, 50), TuplesKt.to(43, 51), TuplesKt.to(44, 66), TuplesKt.to(45, 15), TuplesKt.to(46, 16), TuplesKt.to(47, 17), TuplesKt.to(48, 52), TuplesKt.to(49, 53), TuplesKt.to(50, 54), TuplesKt.to(51, 55), TuplesKt.to(52, 18), TuplesKt.to(53, 19), TuplesKt.to(54, 20), TuplesKt.to(55, 57), TuplesKt.to(56, 58), TuplesKt.to(57, 59), TuplesKt.to(58, 56), TuplesKt.to(59, 60), TuplesKt.to(60, 21), TuplesKt.to(61, 61), TuplesKt.to(62, 22), TuplesKt.to(63, 23), TuplesKt.to(64, 24), TuplesKt.to(65, 63), TuplesKt.to(66, 25), TuplesKt.to(67, 65));

    /**
     * Reverse lookup for codeMap16; for example, 26 gives back 1 and 62 gives back 24.
     */
    public static final LinkedHashMap codeMap16Inverse = invertMap((Map) codeMap16);

    /**
     * Entries are listed out of key order, so codeMap17Inverse iterates as 3, 1, 5, 4, 6 rather
     * than ascending. Key 1 maps to itself, and every other key maps to one more than itself.
     */
    public static final Object codeMap17 = MapsKt.mapOf(TuplesKt.to(2, 3), TuplesKt.to(1, 1), TuplesKt.to(4, 5), TuplesKt.to(3, 4), TuplesKt.to(5, 6));

    public static final LinkedHashMap codeMap17Inverse = invertMap((Map) codeMap17);

    /**
     * Three-entry identity table whose inverse is kept in codeMap18InverseAlias, below the static
     * block.
     */
    public static final Object codeMap18 = MapsKt.mapOf(TuplesKt.to(1, 1), TuplesKt.to(2, 2), TuplesKt.to(3, 3));

    static {
        // Built and inverted, but the result is not kept.
        invertMap(MapsKt.mapOf(TuplesKt.to(1, 1), TuplesKt.to(2, 2), TuplesKt.to(3, 3), TuplesKt.to(4, 4), TuplesKt.to(5, 5), TuplesKt.to(6, 6), TuplesKt.to(7, 7), TuplesKt.to(8, 8), TuplesKt.to(9, 9), TuplesKt.to(10, 10), TuplesKt.to(11, 11), TuplesKt.to(12, 12), TuplesKt.to(13, 13), TuplesKt.to(14, 14)));
    }

    /**
     * Runs after codeMap18 has been assigned, because the static block above executes between the
     * two in textual order.
     */
    public static final LinkedHashMap codeMap18InverseAlias = invertMap((Map) codeMap18);

    /**
     * Inverse of an identity table over 0 to 8, kept without its forward map.
     */
    public static final LinkedHashMap codeMap20Inverse = invertMap(MapsKt.mapOf(TuplesKt.to(0, 0), TuplesKt.to(1, 1), TuplesKt.to(2, 2), TuplesKt.to(3, 3), TuplesKt.to(4, 4), TuplesKt.to(5, 5), TuplesKt.to(6, 6), TuplesKt.to(7, 7), TuplesKt.to(8, 8)));

    static {
        // Built and inverted, but the result is not kept.
        invertMap(MapsKt.mapOf(TuplesKt.to(2, 2), TuplesKt.to(7, 7), TuplesKt.to(6, 6), TuplesKt.to(9, 9), TuplesKt.to(10, 10), TuplesKt.to(11, 11), TuplesKt.to(3, 3), TuplesKt.to(8, 8), TuplesKt.to(4, 4), TuplesKt.to(1, 1), TuplesKt.to(12, 12), TuplesKt.to(5, 5)));
    }
}
