/*
 * Holds twenty-six fixed int arrays, filled once by the static initializer when the class is first
 * loaded. The class is abstract and all its members are static, so no instance is needed. If an
 * array is passed as the attribute list to obtainStyledAttributes, the returned TypedArray is
 * indexed by each value's position in that array, so reordering, inserting or removing an entry
 * shifts every later index for whoever reads it. Values ascend within each array, so the 8-digit
 * values always precede the 10-digit ones, and one value can sit at different indices in different
 * arrays.
 */
package app.resources;

public abstract class ResourceStyleables {
    /**
     * final fixes only the array references; the elements stay writable and every user of the
     * class shares them.
     */
    public static final int[] mainAttrs;
    public static final int[] gravityAttrs;
    public static final int[] gravityFlagAttrs;
    public static final int[] chipAttrs;
    public static final int[] fontAttrs;
    public static final int[] progressAttrs;
    public static final int[] tintAttrs;
    public static final int[] marginAttrs;
    public static final int[] toolbarAttrs;
    public static final int[] pickerAttrs;
    public static final int[] dividerAttrs;
    public static final int[] scrollAttrs;
    public static final int[] sliderAttrs;
    public static final int[] tabAttrs;
    public static final int[] overlayAttrs;
    public static final int[] paddingAttrs;
    public static final int[] textAttrs;
    public static final int[] borderAttrs;
    public static final int[] iconAttrs;
    public static final int[] badgeAttrs;
    public static final int[] dialogAttrs;
    public static final int[] menuAttrs;
    public static final int[] cardAttrs;
    public static final int[] shapeAttrs;
    public static final int[] spinnerAttrs;
    public static final int[] switchAttrs;

    static {
        // 29 values; 2130903900 sits at index 22 here but at index 4 in dialogAttrs and 17 in
        // cardAttrs, so an index taken from one array never carries over to another. Ten of these
        // values also appear in cardAttrs and five in chipAttrs.
        mainAttrs = new int[] {
                2130903111,
                2130903118,
                2130903119,
                2130903334,
                2130903335,
                2130903336,
                2130903337,
                2130903338,
                2130903339,
                2130903380,
                2130903398,
                2130903399,
                2130903433,
                2130903557,
                2130903565,
                2130903571,
                2130903572,
                2130903576,
                2130903587,
                2130903611,
                2130903729,
                2130903851,
                2130903900,
                2130903909,
                2130903910,
                2130904028,
                2130904032,
                2130904155,
                2130904169
        };
        // This and the next array hold one value each, so 0 is the only valid index for either.
        gravityAttrs = new int[] {
                16842931
        };
        gravityFlagAttrs = new int[] {
                16843071
        };
        // Six values; all but 2130903252 also appear in mainAttrs.
        chipAttrs = new int[] {
                2130903111,
                2130903118,
                2130903252,
                2130903557,
                2130904032,
                2130904169
        };
        // Eight values: the 8-digit 16842994 comes first at index 0 and is also at index 1 in
        // switchAttrs, then seven 10-digit values follow.
        fontAttrs = new int[] {
                16842994,
                2130903183,
                2130903186,
                2130903718,
                2130903719,
                2130903847,
                2130903965,
                2130903973
        };
        // Four values: 16843033 at index 0, then three 10-digit ones.
        progressAttrs = new int[] {
                16843033,
                2130903997,
                2130904152,
                2130904153
        };
        // Index 0 holds the one 8-digit value; 2130904146 to 2130904148 follow at indices 1 to 3.
        tintAttrs = new int[] {
                16843074,
                2130904146,
                2130904147,
                2130904148
        };
        // Seven 8-digit values; 16842804 is at index 0 here and in toolbarAttrs.
        marginAttrs = new int[] {
                16842804,
                16843117,
                16843118,
                16843119,
                16843120,
                16843666,
                16843667
        };
        // 22 values; 2130903535, 2130903545, 2130904075 and 2130904124 sit at indices 16, 17, 20
        // and 21 here and at 12 to 15 in menuAttrs.
        toolbarAttrs = new int[] {
                16842804,
                2130903104,
                2130903105,
                2130903106,
                2130903107,
                2130903108,
                2130903413,
                2130903414,
                2130903415,
                2130903416,
                2130903418,
                2130903419,
                2130903420,
                2130903421,
                2130903440,
                2130903499,
                2130903535,
                2130903545,
                2130903639,
                2130903711,
                2130904075,
                2130904124
        };
        // The largest array, 127 values: two 8-digit ones, then 125 from 2130903040 at index 2
        // upward; 16842926 at index 1 is also at index 0 in borderAttrs.
        pickerAttrs = new int[] {
                16842839,
                16842926,
                2130903040,
                2130903041,
                2130903042,
                2130903043,
                2130903044,
                2130903045,
                2130903046,
                2130903047,
                2130903048,
                2130903049,
                2130903050,
                2130903051,
                2130903052,
                2130903054,
                2130903055,
                2130903056,
                2130903057,
                2130903058,
                2130903059,
                2130903060,
                2130903061,
                2130903062,
                2130903063,
                2130903064,
                2130903065,
                2130903066,
                2130903067,
                2130903068,
                2130903069,
                2130903070,
                2130903071,
                2130903072,
                2130903078,
                2130903081,
                2130903082,
                2130903083,
                2130903084,
                2130903102,
                2130903156,
                2130903175,
                2130903176,
                2130903177,
                2130903178,
                2130903179,
                2130903187,
                2130903188,
                2130903205,
                2130903216,
                2130903265,
                2130903266,
                2130903267,
                2130903269,
                2130903270,
                2130903271,
                2130903272,
                2130903297,
                2130903299,
                2130903320,
                2130903349,
                2130903395,
                2130903396,
                2130903397,
                2130903401,
                2130903406,
                2130903426,
                2130903427,
                2130903430,
                2130903431,
                2130903432,
                2130903571,
                2130903585,
                2130903714,
                2130903715,
                2130903716,
                2130903717,
                2130903720,
                2130903721,
                2130903722,
                2130903723,
                2130903724,
                2130903725,
                2130903726,
                2130903727,
                2130903728,
                2130903877,
                2130903878,
                2130903879,
                2130903899,
                2130903901,
                2130903914,
                2130903916,
                2130903917,
                2130903918,
                2130903936,
                2130903939,
                2130903940,
                2130903941,
                2130903983,
                2130903984,
                2130904039,
                2130904098,
                2130904100,
                2130904101,
                2130904102,
                2130904104,
                2130904105,
                2130904106,
                2130904107,
                2130904113,
                2130904114,
                2130904172,
                2130904173,
                2130904175,
                2130904176,
                2130904212,
                2130904221,
                2130904222,
                2130904223,
                2130904224,
                2130904225,
                2130904226,
                2130904227,
                2130904228,
                2130904229,
                2130904230
        };
        // A single value at index 0.
        dividerAttrs = new int[] {
                2130903085
        };
        // Four values each here and in sliderAttrs: one 8-digit value followed by three 10-digit
        // ones.
        scrollAttrs = new int[] {
                16843016,
                2130903202,
                2130903203,
                2130903204
        };
        sliderAttrs = new int[] {
                16843015,
                2130903180,
                2130903189,
                2130903190
        };
        // Nine values; 16842927 at index 0 is also index 0 in cardAttrs, and 2130903399 at index 5
        // is index 11 in mainAttrs.
        tabAttrs = new int[] {
                16842927,
                16842948,
                16843046,
                16843047,
                16843048,
                2130903399,
                2130903404,
                2130903794,
                2130903960
        };
        overlayAttrs = new int[] {
                16843436,
                16843437
        };
        // Six values; the first five reappear in textAttrs at indices 1, 2, 4, 5 and 6, while
        // 16843232 does not.
        paddingAttrs = new int[] {
                16842766,
                16842960,
                16843156,
                16843230,
                16843231,
                16843232
        };
        // 23 values: 13 with 8 digits, then 10 with 10 digits starting with 2130903053 at index
        // 13.
        textAttrs = new int[] {
                16842754,
                16842766,
                16842960,
                16843014,
                16843156,
                16843230,
                16843231,
                16843233,
                16843234,
                16843235,
                16843236,
                16843237,
                16843375,
                2130903053,
                2130903073,
                2130903075,
                2130903087,
                2130903333,
                2130903582,
                2130903583,
                2130903858,
                2130903958,
                2130904178
        };
        // Nine values: 16842926 at index 0, six more 8-digit values at indices 1 to 6, then
        // 2130903906 and 2130904022.
        borderAttrs = new int[] {
                16842926,
                16843052,
                16843053,
                16843054,
                16843055,
                16843056,
                16843057,
                2130903906,
                2130904022
        };
        // Three values; 16843126 at index 0 is at index 1 in dialogAttrs.
        iconAttrs = new int[] {
                16843126,
                16843465,
                2130903866
        };
        // Two values, both with 10 digits.
        badgeAttrs = new int[] {
                2130903868,
                2130903875
        };
        // Five values: four 8-digit ones, then 2130903900 at index 4.
        dialogAttrs = new int[] {
                16842930,
                16843126,
                16843131,
                16843362,
                2130903900
        };
        // 16 values: twelve 8-digit ones at indices 0 to 11, then the four it shares with
        // toolbarAttrs at 12 to 15.
        menuAttrs = new int[] {
                16842901,
                16842902,
                16842903,
                16842904,
                16842906,
                16842907,
                16843105,
                16843106,
                16843107,
                16843108,
                16843692,
                16844165,
                2130903535,
                2130903545,
                2130904075,
                2130904124
        };
        // 30 values; the ten shared with mainAttrs keep their relative order but shift, for
        // example 2130903334 is index 5 here and index 3 there.
        cardAttrs = new int[] {
                16842927,
                16843072,
                2130903181,
                2130903253,
                2130903254,
                2130903334,
                2130903335,
                2130903336,
                2130903337,
                2130903338,
                2130903339,
                2130903729,
                2130903731,
                2130903786,
                2130903795,
                2130903848,
                2130903849,
                2130903900,
                2130904028,
                2130904030,
                2130904031,
                2130904155,
                2130904159,
                2130904160,
                2130904161,
                2130904162,
                2130904163,
                2130904164,
                2130904166,
                2130904167
        };
        // Five values: two 8-digit ones, then 2130903870, 2130903873 and 2130904126.
        shapeAttrs = new int[] {
                16842752,
                16842970,
                2130903870,
                2130903873,
                2130904126
        };
        // Three values: 16842964 at index 0, then two 10-digit ones.
        spinnerAttrs = new int[] {
                16842964,
                2130903120,
                2130903121
        };
        // Three 8-digit values; 16842960 at index 0 is index 1 in paddingAttrs and index 2 in
        // textAttrs.
        switchAttrs = new int[] {
                16842960,
                16842994,
                16842995
        };
    }
}
