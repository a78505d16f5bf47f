/*
 * Records voice clips to MP3 files, plays audio through one MediaPlayer at a time, and plays a
 * short message sound from a SoundPool. startRecoder calls prepareRecoder to create a timestamped
 * file and recorder, then starts a Timer that samples volume and a 61-second countdown. Both post
 * to mGetAmplitudeHandler, which forwards to OnAmplitudeListener on the handler's thread;
 * stopRecoder cancels both and stops the recorder. Each startPlay stops the previous player first;
 * the completion and error callbacks release it and report to PlayStateListener. Only the
 * two-argument constructor sets the audio folder and sound pool, and recording, getAudioPath and
 * playSound rely on them.
 */
package com.brivinex.eke.activity.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fennefen.xls.R;
import com.brivinex.eke.activity.common.audio.Mp3Recorder;
import com.fennonix.lib.manager.common.utils.Logger;
import com.fennonix.lib.manager.common.utils.Md5Encryptor;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioManagerUtil implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private AudioManager mAudioMgr;
    private MediaPlayer mPlayer;
    private SoundPool mSoundPool;
    private File mFolder;
    private File mCurAudio;
    private Mp3Recorder mRecorder;
    private OnMaxLengthListener mMaxLengthListener;
    private Timer mGetAmplitudeTimer;
    private TimerTask mGetAmplitudeTimerTask;
    private OnAmplitudeListener mOnAmplitudeListener;
    private PlayStateListener mPlayListener;

    private TimeCount mTimeCount;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this object. what 0 carries a volume in arg1; what 1 carries whole seconds left in
     * arg1.
     */
    private Handler mGetAmplitudeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mOnAmplitudeListener != null) {
                    mOnAmplitudeListener.onAmplitudeChange(msg.arg1);
                }
            } else if (msg.what == 1) {
                if (mOnAmplitudeListener != null) {
                    mOnAmplitudeListener.onTimeCountChange(msg.arg1);
                }
            }
        }
    };

    public interface OnAmplitudeListener {
        public void onAmplitudeChange(int amplitude);
        public void onTimeCountChange(int time);
    }

    public interface OnMaxLengthListener {
        public void onRecordFinish();
    }

    public interface PlayStateListener {
        public void onPlayFinish(boolean isSuccess, int what, int extra);
    }

    public AudioManagerUtil() {

    }

    public AudioManagerUtil(String meId, String userId) {
        mFolder = Util.getAudioDir(meId, userId);
        // Up to 10 simultaneous streams on the music stream.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
    }

    /**
     * Returns null without touching a recorder when no file could be created, which happens when
     * the folder is null. The listener is read by the recorder's finish callback when it fires,
     * not when it is set.
     */
    public File startRecoder(OnMaxLengthListener maxLengthListener) {
        prepareRecoder();
        mMaxLengthListener = maxLengthListener;
        if (mCurAudio == null) {
            return mCurAudio;
        }
        try {
            // On an IOException nothing is recorded, no timers start and null is returned.
            mRecorder.startRecording(mCurAudio);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        startGetAmplitude();
        return mCurAudio;
    }

    private void startGetAmplitude() {
        // The Timer runs getAmplitude off the main thread, first after 1000 ms and then every 300
        // ms, and hands each value to the handler.
        mGetAmplitudeTimer = new Timer();
        mGetAmplitudeTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mGetAmplitudeHandler.obtainMessage();
                message.arg1 = getAmplitude();
                message.what = 0;
                mGetAmplitudeHandler.sendMessage(message);
            }
        };
        mGetAmplitudeTimer.schedule(mGetAmplitudeTimerTask, 1000, 300);
        // The first tick comes right away with slightly under 61000 ms left, so 61000 makes it
        // report 60 (for example, 60998/1000 = 60).
        mTimeCount = new TimeCount(61000, 1000);
        mTimeCount.start();
    }

    /**
     * Both fields are created only in startGetAmplitude, so this must follow a successful
     * startRecoder.
     */
    private void stopGetAmplitude() {
        mGetAmplitudeTimer.cancel();
        mTimeCount.cancel();
    }

    public String getAudioPath(String url) {
        String path =null;
        if (!TextUtils.isEmpty(url) && mFolder != null) {
            // Hashing the URL gives each URL one fixed file name in the user's folder, so the same
            // URL always maps to the same local path. Returns null for an empty URL or a missing
            // folder.
            String fileName = Md5Encryptor.getMD5(url);
            File file = new File(mFolder, fileName);
            path = file.getAbsolutePath();
        }
        return path;
    }

    public void setPlayerType(Context context, int playerType) {

        if (mAudioMgr == null) {
            mAudioMgr = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }

        // 1 selects normal mode and 2 selects in-call mode; any other value leaves the mode
        // unchanged. The AudioManager is taken from the first context passed in and reused.
        if (playerType == 1) {
            mAudioMgr.setMode(AudioManager.MODE_NORMAL);
        } else if (playerType == 2) {
            mAudioMgr.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    public int getAmplitude() {
        if (mRecorder != null)
            return mRecorder.getVolume();
        return 0;
    }

    /**
     * 结束录音
     */
    public void stopRecoder() {
        stopGetAmplitude();
        try {
            // The listener and recorder are cleared only when stopping succeeds; on an IOException
            // both remain set.
            mRecorder.stopRecording();
            mMaxLengthListener = null;
            mRecorder = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 准备录音
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    public void prepareRecoder() {
        try {
            // Deletes the previous file if it is still empty, so a recording that never wrote data
            // leaves no empty file behind. Any exception here is printed and swallowed, leaving
            // mCurAudio as it was at that point.
            if (mCurAudio != null && mCurAudio.length() <= 0) {
                mCurAudio.delete();
            }
            mCurAudio = createAudioFile(null);
            if (mCurAudio != null) {
                mRecorder = new Mp3Recorder();
                mRecorder.setFinishListener(new Mp3Recorder.OnFinishListener() {
                    @Override
                    public void onFinish(String mp3SavePath) {
                        if (mMaxLengthListener != null) {
                            mMaxLengthListener.onRecordFinish();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 创建录音文件
     */
    private File createAudioFile(String name) {
        StringBuilder nameBuilder = new StringBuilder();
        // With no name given, the file is "audio" plus the current time in milliseconds plus
        // ".mp3".
        if (TextUtils.isEmpty(name)) {
            String timeStamp = String.valueOf(System.currentTimeMillis());
            nameBuilder.append("audio").append(timeStamp).append(".mp3");
        } else {
            nameBuilder.append(name);
        }
        return mFolder == null ? null : new File(mFolder, nameBuilder.toString());
    }

    /**
     * 播放本地声音文件
     */
    public synchronized boolean startPlay(String audioPath, PlayStateListener listener) {
        boolean isSuccess = false;
        // Only one player exists at a time. On any of the three caught exceptions, the new player
        // is released and false is returned; mPlayListener is replaced only on success.
        stopPlay();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(audioPath);
            mPlayer.prepare();
            mPlayer.start();
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayListener = listener;
            isSuccess = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!isSuccess) {
            mPlayer.release();
            mPlayer = null;
        }

        return isSuccess;
    }

    /**
     * 播放本地声音文件
     */
    public synchronized boolean startPlay(AssetFileDescriptor fd, PlayStateListener listener, boolean loop) {
        boolean isSuccess = false;
        stopPlay();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // A looping player does not fire onCompletion, so the listener hears nothing unless an
            // error occurs.
            mPlayer.setLooping(loop);
            mPlayer.prepare();
            mPlayer.start();
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayListener = listener;
            isSuccess = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!isSuccess) {
            mPlayer.release();
            mPlayer = null;
        }
        return isSuccess;
    }


    /**
     * 停止播放本地声音文件
     */
    public synchronized void stopPlay() {
        Logger.d("stopPlay", "stopPlay");
        try {
            if (mPlayer != null) {
                // stop is called only while playing, then the player is always released and the
                // field cleared; exceptions are printed and ignored.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playSound(final Context context) {
        // Runs on a new thread because it sleeps. SoundPool.load is asynchronous, and the 250 ms
        // wait gives the sample time to load before play. Each call loads the sound again and gets
        // a new sample id. Playback is at full left and right volume, priority 0, no loop, normal
        // rate.
        final Runnable runnableUi = new Runnable() {
            @Override
            public void run() {
                int id = mSoundPool.load(context, R.raw.sendmassage, 0);
                try {
                    // 等待音效加载
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mSoundPool.play(id, 1, 1, 0, 0, 1);
            }

        };

        new Thread(runnableUi).start();
    }

    /**
     * 得到声音文件
     */
    public File getAudioFile(String fileName) {
        // Only wraps the path; it neither checks that the file exists nor creates it.
        return new File(fileName);
    }

    /**
     * 得到声音长度
     */
    public int getDuration(String fileName) {
        // Prepares a throwaway player only to read the length in milliseconds. Returns 0 for an
        // empty name or when any step throws; the player is reset and released in every case.
        int duration = 0;
        if (!TextUtils.isEmpty(fileName)) {
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(fileName);
                player.prepare();
                duration = player.getDuration();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.reset();
            player.release();
        }
        return duration;
    }

    /**
     * 释放对象
     */
    public void release() {
        // Frees the recorder, player and sound pool and nulls each one. playSound and startRecoder
        // need a newly constructed instance after this.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /**
     * Reports whole seconds left once per second through the handler. onFinish is empty, so the
     * countdown reaching its end does not stop recording.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            Message message = mGetAmplitudeHandler.obtainMessage();
            message.arg1 = (int) (millisUntilFinished / 1000);

            message.what = 1;
            mGetAmplitudeHandler.sendMessage(message);
        }
    }

    public OnAmplitudeListener getOnAmplitudeListener() {
        return mOnAmplitudeListener;
    }

    public void setOnAmplitudeListener(OnAmplitudeListener onAmplitudeListener) {
        this.mOnAmplitudeListener = onAmplitudeListener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // If the finished player is the current one, the field is also cleared, so a later
        // stopPlay will not touch a released player. Either way the listener is told playback
        // succeeded, with codes 0 and 0.
        if (mp.equals(mPlayer)) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        } else {
            mp.stop();
            mp.release();
        }
        if (mPlayListener != null) {
            mPlayListener.onPlayFinish(true, 0, 0);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Releases the failed player the same way as onCompletion and passes the error codes to
        // the listener with a false success flag.
        if (mp.equals(mPlayer)) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        } else {
            mp.reset();
            mp.release();
        }
        if (mPlayListener != null) {
            mPlayListener.onPlayFinish(false, what, extra);
        }
        return false;
    }

}
