/*
 * Holds the app-wide equalizer presets and tuning values, plus mutable static state shared across
 * classes. The preset tables line up by index: PRE_NAME[i] names the band levels in PRE_VALUE[i].
 * A new preset must therefore be added to both arrays at the same position.
 */
package com.sk.soundbestlight.constant;

import com.sk.soundbestlight.data.EQData;

import java.util.ArrayList;

public class SBPConst {

    /**
     * These globals have no value assigned here, so they stay null, false or the defaults below
     * until other code sets them.
     */
    public static int[] leftgrp = null;
    public static int[] rightgrp = null;
    public static int[] leftarr = null;
    public static int[] rightarr = null;
    public static boolean IS7BAND = false;
    public static int BANDSIZE = 5;
    public static boolean ISLARGE = false;

    public static final String TEMP_FILEPATH = "/sdcard/temp.mp3";

    public static final int BUFFER_LENGTH = 16384;

    public static final String KEY_TITLE = "key_Title";
    public static final String KEY_SHUFFLE = "key_Shuffle";
    public static final String KEY_EQDATA = "key_EQData";
    public static final String KEY_EQINDEX = "key_EQIndex";

    public static final int REQUEST_LIST = 2;

    public static final int GBBANDCNT = 5;
    public static final int[] EQ_FLAT = {12, 12, 12, 12, 12, 12, 12, 12, 12, 12};
    public static final int[] EQ_FLAT_7 = {12, 12, 12, 12, 12, 12, 12, 12, 12, 12};
    public static final String[] PRE_NAME = {"Rock", "Vocal Booster", "Jazz", "Pop",
            "Acoustic", "Hip-hop", "Latin", "R&B",
            "Classic", "Dance", "Electronic", "Flat"};

    /**
     * Each row holds GBBANDCNT (5) levels. 12 is the neutral level because SBUtil.convertEQ maps
     * it to (12*10/12)-10 = 0, which is why the Flat row is all 12s.
     */
    public static final int[][] PRE_VALUE = {
            {17, 15, 10, 15, 16},
            {8, 14, 16, 15, 10},
            {16, 16, 9, 15, 16},
            {10, 15, 16, 13, 9},
            {17, 14, 15, 17, 15},
            {17, 16, 9, 10, 16},
            {16, 13, 10, 12, 16},
            {19, 13, 9, 16, 17},
            {17, 15, 9, 15, 16},
            {19, 13, 16, 17, 13},
            {16, 13, 15, 14, 17},
            {12, 12, 12, 12, 12},
    };

    public static final short MAXEQLEVEL = 1200;
	
	public static final short MINEQLEVEL = -1200;

    public static ArrayList<EQData> arrayPreset = null;

    public static int SONG_COUNT = 0;

    public static boolean isPlayerBack = false;

    public static boolean isPaused = false;
}
