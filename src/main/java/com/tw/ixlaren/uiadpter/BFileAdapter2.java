/*
 * Lists files with name, create date, type icon and progress bar, each row inside a horizontal
 * scroll view that also holds a delete button. Taps on delete send the owner's handler what 1010
 * with the row position; taps on the content either ask it to open the row (1011) or start a
 * background download announced with 1012. handler2 runs on the thread that created the adapter;
 * it turns the download thread's reports into a progress value on the row, then sends 1013 on
 * completion or 1016 with the error text. cancelUpdate and index_pox are shared by the click
 * handler, handler2 and every running download thread.
 */
package com.tw.ixlaren.uiadpter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tw.ixlaren.R;
import com.tw.ixlaren.data.TWDataInfo;
import com.tw.ixlaren.service.TWService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class BFileAdapter2 extends BaseAdapter {
	Context context;
	private String mSavePath;
	TWDataInfo info;
	ArrayList<TWDataInfo> list;
	/**
	 * Row content width in pixels, applied only when a row view is first inflated.
	 */
	private int mScreentWidth;
	int isdown = 0;
	Handler handler;

	public BFileAdapter2(Context context, Handler handler, int ScreentWidth) {
		this.context = context;
		info = new TWDataInfo();
		list = new ArrayList<TWDataInfo>();
		this.handler = handler;
		this.mScreentWidth = ScreentWidth;
		this.mSavePath = TWService.getInstance().getConfig().getMediaPath();
	}

	// 设置新数据
	public void setDatas(ArrayList<TWDataInfo> datas) {
		// Passing null clears the rows.
		list.clear();
		if (datas != null) {
			list.addAll(datas);
		}
		this.notifyDataSetChanged();
	}

	public int setisdownload(int isdown) {
		this.isdown = isdown;
		return isdown;

	}

	public void removedatas(int pos) {
		list.remove(pos);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_file3, null);
			holder.name = (TextView) convertView.findViewById(R.id.file_name);
			holder.time = (TextView) convertView.findViewById(R.id.file_time);
			holder.del = (TextView) convertView.findViewById(R.id.bt_delete);
			holder.iv = (ImageView) convertView.findViewById(R.id.file_image);

			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.layout_neirong);
			holder.bar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			holder.hSView = (HorizontalScrollView) convertView
					.findViewById(R.id.hsv);
			// Only new views get this width; recycled views keep the width set at their first
			// inflation.
			android.view.ViewGroup.LayoutParams lp = holder.layout
					.getLayoutParams();
			lp.width = mScreentWidth;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		info = list.get(position);
		// Here both the label and the icon come from file_name, unlike the download, which reads
		// usercontractfile.
		String filem = info.getString("file_name");
		if (info.containsKey("progress")) {
			int progress = info.getInt("progress");
			holder.bar.setVisibility(View.VISIBLE);
			holder.bar.setProgress(progress);
		} else {
			holder.bar.setVisibility(View.INVISIBLE);
		}

		holder.name.setText(filem);
		holder.time.setText(info.getString("create_date"));
		// Takes the text after the last dot; with no dot the whole name is kept. Matching is
		// case-sensitive, so notes.txt gives icon_txt but notes.TXT gives icon_other.
		String hz = filem.substring(filem.lastIndexOf(".") + 1);
		if (hz.equals("doc") || hz.equals("docx")) {
			holder.iv.setImageResource(R.drawable.icon_doc);
		} else if (hz.equals("pdf")) {
			holder.iv.setImageResource(R.drawable.icon_pdf);
		} else if (hz.equals("xls") || hz.equals("xlsx")) {
			holder.iv.setImageResource(R.drawable.icon_xls);
		} else if (hz.equals("txt")) {
			holder.iv.setImageResource(R.drawable.icon_txt);
		} else if (hz.equals("jpg") || hz.equals("png") || hz.equals("pic")
				|| hz.equals("bmp")) {
			holder.iv.setImageResource(R.drawable.icon_img);
		} else if (hz.equals("zip") || hz.equals("rar")) {
			holder.iv.setImageResource(R.drawable.icon_zip);
		} else if (hz.equals("apk")) {
			holder.iv.setImageResource(R.drawable.icon_apk);
		} else if (hz.equals("avi") || hz.equals("mp4") || hz.equals("rmvb")
				|| hz.equals("mov")) {
			holder.iv.setImageResource(R.drawable.icon_avi);
		} else {
			holder.iv.setImageResource(R.drawable.icon_other);
		}

		// A recycled row may have been left scrolled, so each bind scrolls it back to the start.
		holder.hSView.smoothScrollTo(0, 0);
		// A new listener is set on every bind; startX lives in the listener, so a down and the
		// following up on the same view are paired.
		convertView.setOnTouchListener(new View.OnTouchListener() {

			int startX = 0;
			int endX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = (int) event.getX();
					break;
				case MotionEvent.ACTION_UP:
					endX = (int) event.getX();
					// Movement under 50 pixels either way counts as a tap: down at 100 and up at
					// 130 gives -30 and 30, so false is returned; up at 200 returns true, marking
					// the event as handled.
					if (startX - endX < 50 && endX - startX < 50) // 点击事件
					{
						return false;
					}
					return true;
				}
				return false;
			}
		});
		// Tags carry the position so onclick can tell which row was hit; delete and content share
		// one listener.
		holder.del.setTag(position);
		holder.del.setOnClickListener(onclick);

		holder.layout.setTag(position);
		holder.layout.setOnClickListener(onclick);

		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView time;
		TextView del;
		LinearLayout layout;
		ProgressBar bar;
		ImageView iv;
		HorizontalScrollView hSView;
	}

	final int DOWNLOAD = 1000;
	final int DOWNLOAD_FINISH = 1001;
	final int DOWNLOAD_ERR = 1002;
	String StringErr;

	View.OnClickListener onclick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Deletion is left to the owner's handler; removedatas only drops the entry and does
			// not redraw.
			case R.id.bt_delete:
				Message msg = new Message();
				msg.obj = v.getTag().toString();
				msg.what = 1010;
				handler.sendMessage(msg);

				break;
			case R.id.layout_neirong:
				// With isdown 0 every tap opens the row; otherwise a row with bd_file_url or an
				// existing local copy opens, and any other row starts a download.
				if (isdown == 0) {
					Message msg2 = new Message();
					msg2.obj = v.getTag().toString();
					msg2.what = 1011;
					handler.sendMessage(msg2);
				} else {
					int pos = Integer.parseInt(v.getTag().toString());
					if (list.get(pos).containsKey("bd_file_url")) {
						Message msg3 = new Message();
						msg3.obj = v.getTag().toString();
						msg3.what = 1011;
						handler.sendMessage(msg3);
					} else {
						String nams = list.get(pos).getString("file_name");
						File files = new File(mSavePath + nams);
						if (files.exists()) {
							Message msgx = new Message();
							msgx.obj = v.getTag().toString();
							msgx.what = 1011;
							handler.sendMessage(msgx);
						} else {
							// This must be cleared before the thread starts, because the loop
							// stops while it is true and handler2 sets it on finish or error
							// of the most recent download. index_pox records that row, and
							// each download thread keeps its own copy of it.
							cancelUpdate = false;
							index_pox = v.getTag().toString();
							handler.sendEmptyMessage(1012);
							downloadFile();
						}

					}

				}
				break;

			default:
				break;
			}
		}

	};

	String index_pox;
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * created the adapter and its cases run there, not on the download thread.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// msg.obj is the position string the thread captured; storing progress on the row
				// lets getView redraw the bar.
				TWDataInfo item = (TWDataInfo) getItem(Integer
						.parseInt((String) msg.obj));
				item.put("progress", msg.arg1);
				notifyDataSetChanged();
				break;
			case DOWNLOAD_FINISH:
				// Only the end of the latest download raises cancelUpdate, so an older thread
				// finishing leaves the newest one running.
				if (msg.obj.equals(index_pox)) {
					cancelUpdate = true;
				}
				Message msg2 = new Message();
				msg2.what = 1013;
				is_ok_down = 1;
				msg2.obj = msg.obj;
				handler.sendMessage(msg2);
				break;
			case DOWNLOAD_ERR:
				if (msg.obj.equals(index_pox)) {
					cancelUpdate = true;
				}
				Message msg1 = new Message();
				msg1.what = 1016;
				is_ok_down = 1;
				msg1.obj = StringErr;
				handler.sendMessage(msg1);
			default:
				break;
			}
		};
	};
	private boolean cancelUpdate = false;

	private void downloadFile() {
		downloadFileThread downf = new downloadFileThread();
		downf.start();
	}

	private File resolveTarget(String name) throws IOException {
		// Canonical paths resolve dot segments and links; the trailing separator stops a sibling
		// folder sharing the prefix, such as media2 beside media, from passing.
		String basePath = new File(mSavePath, ".").getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		File target = new File(mSavePath, name);
		// A file_name like ../x.pdf resolves outside the folder and throws, which becomes
		// DOWNLOAD_ERR.
		if (!target.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}

	private class downloadFileThread extends Thread {
		/**
		 * Captured when the thread object is built, right after onclick sets index_pox, so a later
		 * tap cannot change which row this thread writes.
		 */
		private final String pos = index_pox;

		@Override
		public void run() {
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					URL url = new URL(
							list.get(Integer.parseInt(pos)).getString(
									"usercontractfile"));
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();
					FileOutputStream fos = null;
					// The inner try closes the file, the stream and the connection even when
					// resolveTarget or a write throws; the exception then reaches the outer
					// catches.
					try {

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = resolveTarget(list
							.get(Integer.parseInt(pos)).getString(
									"file_name"));
					fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						// Adds nothing at end of stream, where read returns -1. Example: 524288 of
						// 1048576 bytes gives 50 percent, and a length of -1 keeps the bar at 0.
						count += Math.max(numread, 0);
						// 计算进度条的当前位置
						int current = length > 0 ? (int) (((float) count / length) * 100) : 0;
						// 更新进度条
						handler2.obtainMessage(DOWNLOAD, current, 0, pos).sendToTarget();

						if (numread <= 0) {
							// 下载完成
							handler2.obtainMessage(DOWNLOAD_FINISH, pos).sendToTarget();
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate || !pos.equals(index_pox));// cancelUpdate 为 true 时停止下载
					} finally {
						if (fos != null) {
							fos.close();
						}
						is.close();
						conn.disconnect();
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
				StringErr = e.toString();
				handler2.obtainMessage(DOWNLOAD_ERR, pos).sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				StringErr = e.toString();
				handler2.obtainMessage(DOWNLOAD_ERR, pos).sendToTarget();
			} catch (Exception e) {

				// Covers any other failure, such as a bad position string or a row index no longer
				// in the list, so the owner still gets 1016.
				StringErr = e.toString();
				handler2.obtainMessage(DOWNLOAD_ERR, pos).sendToTarget();
			}
		}
	}

	/**
	 * Set to 1 by handler2 on both finish and error.
	 */
	int is_ok_down = 0;

}
