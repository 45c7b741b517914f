/*
 * Parallel lookup tables of resource ids. Six of the arrays have twelve entries whose names share
 * a number suffix at each position, so one theme index picks a matching dialog style, theme name,
 * main color, main theme, screen theme and shade color. Other code reads them by the setting's
 * theme index, as in themeStyleIds[activity.settings.themeIndex]. Adding a theme means extending
 * each of these arrays at the same position.
 */
package com.jalbemex.lnl.tools;

import com.jalbemex.babylog.R;

public class ResourceIdArrays {
    /**
     * Each entry is passed as the style of a message dialog.
     */
    public static final int[] themeStyleIds = {
            R.style.DialogTheme0, R.style.DialogTheme1, R.style.DialogTheme2, R.style.DialogTheme3,
            R.style.DialogTheme4, R.style.DialogTheme5, R.style.DialogTheme6, R.style.DialogTheme7,
            R.style.DialogTheme8, R.style.DialogTheme9, R.style.DialogTheme10, R.style.DialogTheme11
    };
    /**
     * Holds twelve literal integers rather than R references, one per position of the theme
     * arrays.
     */
    public static final int[] menuIds = new int[] {
            2131755490, 2131755488, 2131755487, 2131755481, 2131755483, 2131755492,
            2131755484, 2131755486, 2131755485, 2131755489, 2131755482, 2131755491
    };
    public static final int[] themeNameIds = new int[] {
            R.string.theme_name_0, R.string.theme_name_1, R.string.theme_name_2, R.string.theme_name_3,
            R.string.theme_name_4, R.string.theme_name_5, R.string.theme_name_6, R.string.theme_name_7,
            R.string.theme_name_8, R.string.theme_name_9, R.string.theme_name_10, R.string.theme_name_11
    };
    public static final int[] mainColorIds = new int[] {
            R.color.theme_main_0, R.color.theme_main_1, R.color.theme_main_2, R.color.theme_main_3,
            R.color.theme_main_4, R.color.theme_main_5, R.color.theme_main_6, R.color.theme_main_7,
            R.color.theme_main_8, R.color.theme_main_9, R.color.theme_main_10, R.color.theme_main_11
    };
    public static final int[] mainThemeIds = new int[] {
            R.style.MainTheme0, R.style.MainTheme1, R.style.MainTheme2, R.style.MainTheme3,
            R.style.MainTheme4, R.style.MainTheme5, R.style.MainTheme6, R.style.MainTheme7,
            R.style.MainTheme8, R.style.MainTheme9, R.style.MainTheme10, R.style.MainTheme11
    };
    public static final int[] screenThemeIds = new int[] {
            R.style.ScreenTheme0, R.style.ScreenTheme1, R.style.ScreenTheme2, R.style.ScreenTheme3,
            R.style.ScreenTheme4, R.style.ScreenTheme5, R.style.ScreenTheme6, R.style.ScreenTheme7,
            R.style.ScreenTheme8, R.style.ScreenTheme9, R.style.ScreenTheme10, R.style.ScreenTheme11
    };
    public static final int[] shadeColorIds = new int[] {
            R.color.theme_shade_0, R.color.theme_shade_1, R.color.theme_shade_2, R.color.theme_shade_3,
            R.color.theme_shade_4, R.color.theme_shade_5, R.color.theme_shade_6, R.color.theme_shade_7,
            R.color.theme_shade_8, R.color.theme_shade_9, R.color.theme_shade_10, R.color.theme_shade_11
    };

    /**
     * Has nine entries, so it is indexed separately from the twelve-entry theme arrays.
     */
    public static final int[] statsTitleIds = new int[] {
            R.string.stats_title_0, R.string.stats_title_1, R.string.stats_title_2, R.string.stats_title_3,
            R.string.stats_title_4, R.string.stats_title_5, R.string.stats_title_6, R.string.stats_title_7,
            R.string.stats_title_8
    };
}
