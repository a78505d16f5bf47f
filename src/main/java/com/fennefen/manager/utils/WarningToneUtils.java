package com.fennefen.manager.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.fennefen.manager.R;

import java.util.HashMap;

public class WarningToneUtils {
    public static int RING_TONE_SUCCEED = 1;
    public static int RING_TONE_FAILED = 2;
    private static SoundPool soundPool = null;
    private static HashMap<Integer, Integer> soundPoolMap;

    public static void initBeep(Context context) {
        // Up to 10 streams at once on the system stream; initBeep must run before playBeep, which
        // otherwise fails on a null pool.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 100); //最多同时播放10个音频流
        soundPoolMap = new HashMap<Integer, Integer>();
        // The map stores the sound ids that load returns for each tone constant; loading is
        // asynchronous.
        soundPoolMap.put(RING_TONE_SUCCEED, soundPool.load(context,R.raw.pixiedust, 1));
        soundPoolMap.put(RING_TONE_FAILED, soundPool.load(context,R.raw.failed, 1));
    }

    public static void playBeep(int nRingToneID) {
        // The sound id stored for the tone constant goes to SoundPool.play: full left and right
        // volume, priority 1, no repeat, normal rate.
        soundPool.play(soundPoolMap.get(nRingToneID), 1, 1, 1, 0, 1);
    }
}
