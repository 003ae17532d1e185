package com.quadania.mobileappsdk.datasdk.data;

/**
 * Sets the fields of an ARM MIDR value: implementer bits 24-31, variant 20-23, architecture 16-19,
 * part number 4-15, revision 0-3.
 */
public class GAMidr {

    private static int set(int midr, int value, int shift, int mask) {
        return (midr & ~(mask << shift)) | ((value & mask) << shift);
    }

    public static int midr_set_implementer(int midr, int implementer) {
        return set(midr, implementer, 24, 0xFF);
    }

    public static int midr_set_variant(int midr, int variant) {
        return set(midr, variant, 20, 0xF);
    }

    public static int midr_set_architecture(int midr, int architecture) {
        return set(midr, architecture, 16, 0xF);
    }

    public static int midr_set_part(int midr, int part) {
        return set(midr, part, 4, 0xFFF);
    }

    public static int midr_set_revision(int midr, int revision) {
        return set(midr, revision, 0, 0xF);
    }
}
