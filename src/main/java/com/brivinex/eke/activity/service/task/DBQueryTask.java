/*
 * Runs a paged greenDAO query in the background and posts the page to a Handler. arg1 is 1 when
 * the page reaches the last row, and arg2 holds the total row count.
 */
package com.brivinex.eke.activity.service.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DBQueryTask<T> extends AsyncTask<Integer, Long, List<T>> {

	private Handler handler;
	private QueryBuilder<T> queryBuilder;
	private long count;
	private boolean all;
	private int what;

	public DBQueryTask(Handler handler, QueryBuilder<T> queryBuilder, int what) {
		this.handler = handler;
		this.queryBuilder = queryBuilder;
		this.what = what;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected List<T> doInBackground(Integer... integers) {
		List<T> list = null;
		// Any call without exactly an offset and a limit yields a null list, with all false and
		// count 0.
		if (integers.length == 2) {
			count = queryBuilder.count();
			// For offset 40 and limit 20 over 55 rows, 60 >= 55, so all is true.
			all = integers[0] + integers[1] >= count;
			list = queryBuilder.offset(integers[0]).limit(integers[1]).list();
		}

		return list;
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		super.onProgressUpdate(values);
		count = values[0];
	}

	@Override
	protected void onPostExecute(List<T> list) {
		super.onPostExecute(list);
		Message msg = handler.obtainMessage(what);

		msg.obj = list;
		msg.arg1 = all ? 1 : 0;
		// The long count is narrowed to int to fit arg2.
		msg.arg2 = (int) count;

		handler.sendMessage(msg);
	}
}
