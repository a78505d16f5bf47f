package com.tw.ixlaren.im.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.view.Gravity;

import com.tw.ixlaren.service.TWService;

import java.io.IOException;

/**
 * Each instance records once, because stop() releases the recorder and sets it to null.
 */
public class ManagerVoiceManger {

	// 语音文件保存路径
	private String voiceFolder = null;
	// 记录文件路径为了返回
	private String voicePath = null;
	// 语音对象
	private MediaRecorder mediaRecorder = new MediaRecorder();

	private Context context;

	public ManagerVoiceManger(Context context) {
		this.context = context;
		this.voiceFolder = TWService.getInstance().getConfig().amrPath();
	}

	/**
	 * 返回文件路径
	 * 
	 * @return
	 */
	public String getVoicePath() {
		return voicePath;
	}

	// 录音采样率
	private static int SAMPLE_RATE_IN_HZ = 8000;

	/**
	 * 开始录音
	 * 
	 * @throws IOException
	 * @throws IllegalStateException
	 **/
	public void start() throws IllegalStateException, IOException {
		// 生成语音文件

		voicePath = voiceFolder + System.currentTimeMillis() + ".amr";
		// MediaRecorder needs this order: source, output format, encoder, file, prepare, then
		// start.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);
		mediaRecorder.setOutputFile(voicePath);
		mediaRecorder.prepare();
		mediaRecorder.start();
	}

	/**
	 * 停止录音
	 * 
	 * @throws IOException
	 */
	public String stop() throws IOException {
		try {
			// If stop fails, the toast is shown. The recorder is still released and the path is
			// still returned.
			mediaRecorder.stop();
		} catch (Exception e) {
			ToastUtil.showCustomToast(null, "抱歉您的语音权限被您的软件禁止了，请允许后再重试", null, context,
					Gravity.CENTER);
		} finally {
			if (mediaRecorder != null) {
				mediaRecorder.release();
				mediaRecorder = null;
			}
		}
		return voicePath;
	}

	/**
	 * 返回语音强度
	 * 
	 * @return 强度值
	 */
	public int getAmplitude() {
		// Returns 0 once stop() has released the recorder.
		if (mediaRecorder != null) {
			return (mediaRecorder.getMaxAmplitude());
		} else {
			return 0;
		}
	}
}
