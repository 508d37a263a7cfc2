/*
 * Holds fixed int arrays of attribute ids as public static final fields. The class has no methods,
 * so these arrays are used by direct field access. final fixes only each field's reference, so the
 * array elements can still be changed, and such a change is seen by every reader.
 */
package com.lanrilor.chat;

public final class StyleableAttributes {
    /**
     * Every array in this class lists its values in ascending order.
     */
    public static final int[] attrIds7f010001 = {2130771969, 2130771970, 2130771971, 2130771972};
    public static final int[] attrIds7f010000 = {2130771968};
    /**
     * Holds 19 consecutive values; attrIds7f01003f below holds five of them.
     */
    public static final int[] attrIds7f01003e = {2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036,
            2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045,
            2130772046, 2130772047, 2130772048};
    public static final int[] attrIds010100b3 = {16842931};
    public static final int[] attrIds7f010019 = {2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999};
    public static final int[] attrIds0101013f = {16843071};
    /**
     * A zero-length array, shared by every user of this field.
     */
    public static final int[] emptyAttrIds = new int[0];
    /**
     * Each of these five values also appears in attrIds7f01003e.
     */
    public static final int[] attrIds7f01003f = {2130772031, 2130772035, 2130772036, 2130772040, 2130772042};
    public static final int[] attrIds7f010083 = {2130772099, 2130772100};
    public static final int[] attrIds7f010005 = {2130771973, 2130771974, 2130771975, 2130771976};
    public static final int[] attrIds7f010009 = {2130771977, 2130771978};
    public static final int[] attrIds7f01000b = {2130771979, 2130771980};
    public static final int[] attrIds7f01000d = {2130771981, 2130771982};
    public static final int[] attrIds7f010086 = {2130772102};
    public static final int[] attrIds7f010014 = {2130771988, 2130771989, 2130771990, 2130771991, 2130771992};
    /**
     * Its first value, 2130772039, also appears in attrIds7f01003e.
     */
    public static final int[] attrIds7f010047 = {2130772039, 2130772078, 2130772079};
    public static final int[] attrIds0101000e = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * Five of the six values in attrIds0101000e also appear here, followed by larger values.
     */
    public static final int[] attrIds01010002 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
            16843234, 16843235, 16843236, 16843237, 16843375, 2130772070, 2130772071, 2130772072, 2130772073};
    public static final int[] attrIds010100ae = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 16844079};
    public static final int[] attrIds0101011d = {16843037, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987};
    public static final int[] attrIds0101011f = {16843039, 16843296, 16843364, 2130772083, 2130772084};
    public static final int[] attrIds010100af = {16842927, 16843125, 16843126, 16843362, 16843436, 16843437, 2130772074, 2130772075,
            2130772076, 2130772077};
    public static final int[] attrIds7f010060 = {2130772064, 2130772065, 2130772066, 2130772067, 2130772068, 2130772069};
    public static final int[] attrIds010100d4 = {16842964, 2130772110, 2130772113, 2130772114, 2130772115};
    public static final int[] attrIds010100da = {16842970, 2130772049, 2130772050};
    public static final int[] attrIds7f010087 = {2130772103, 2130772104, 2130772105, 2130772106, 2130772107, 2130772108};
}
