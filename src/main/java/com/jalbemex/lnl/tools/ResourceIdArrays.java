package com.jalbemex.lnl.tools;

/**
 * Parallel tables of resource ids; arrays of 12 entries are indexed by the same theme index, so
 * all of them must keep the same length and order.
 */
public class ResourceIdArrays {
    public static final int[] themeStyleIds = {
            2131427818, 2131427819, 2131427820, 2131427821, 2131427822, 2131427823,
            2131427824, 2131427825, 2131427826, 2131427827, 2131427828, 2131427829
    };
    public static final int[] menuIds = new int[] {
            2131755490, 2131755488, 2131755487, 2131755481, 2131755483, 2131755492,
            2131755484, 2131755486, 2131755485, 2131755489, 2131755482, 2131755491
    };
    public static final int[] imageIds = new int[] {
            2131230903, 2131230904, 2131230914, 2131230947, 2131230948, 2131231022,
            2131231023, 2131231041, 2131231139, 2131231157, 2131231158, 2131231226
    };
    public static final int[] arrayIds = new int[] {
            2131623979, 2131623982, 2131623993, 2131624031, 2131624034, 2131624055,
            2131624058, 2131624065, 2131624126, 2131624136, 2131624138, 2131624152
    };
    public static final int[] dialogIds = new int[] {
            2131427830, 2131427831, 2131427832, 2131427833, 2131427834, 2131427835,
            2131427836, 2131427837, 2131427838, 2131427839, 2131427840, 2131427841
    };
    public static final int[] titleIds = new int[] {
            2131427806, 2131427807, 2131427808, 2131427809, 2131427810, 2131427811,
            2131427812, 2131427813, 2131427814, 2131427815, 2131427816, 2131427817
    };
    public static final int[] textIds = new int[] {
            2131623980, 2131623983, 2131623994, 2131624032, 2131624035, 2131624057,
            2131624059, 2131624066, 2131624127, 2131624137, 2131624139, 2131624153
    };

    /**
     * This array has only 9 entries, so it must not be indexed with the 12-entry theme index.
     */
    public static final int[] preferenceIds = new int[] {
            2131231201, 2131231197, 2131231203, 2131231200, 2131231204, 2131231198,
            2131231206, 2131231199, 2131231207
    };
}
