package com.hp.ov.activator.util.db;

/**
 * Enum describing the various vendors or implementations that Activator currently supports.
 */
public enum Vendor {
    PostgreSQL, EnterpriseDB, Oracle;

    /**
     * Utility method to get the enum value based on the String correspondence.
     * @param vendorName as String
     * @return the Vendor constant, or null if no constant has that name.
     */
    public static Vendor getVendor(String vendorName) {
        Vendor result = null;
        Vendor vendors[] = Vendor.values();

        // The loop stops at the first constant whose name equals vendorName.
        for (int i = 0; i < vendors.length && result == null; i++) {
            result = vendors[i];
            if (!result.name().equals(vendorName))
                result = null;
        }

        return result;
    }
}
