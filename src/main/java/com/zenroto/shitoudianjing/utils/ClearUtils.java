/*
 * Measures and deletes a cache directory and shows the outcome in a TextView or a toast.
 * getCacheSize sums file sizes on an AsyncTask and stores the figure in the shared size field,
 * which clear later checks to decide whether there is anything to remove. clear deletes on a plain
 * thread and then posts to the handler, which dismisses the progress dialog and either resets the
 * TextView or shows a success toast.
 */
package com.zenroto.shitoudianjing.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftTipUtils;
import com.zenroto.shitoudianjing.R;

import java.io.File;

/**
 * 缓存工具类
 */
public class ClearUtils {
	private static ClearUtils clearUtils;
	private float size=0f;
	private Dialog dialog;
	public static ClearUtils getInstance()
	{
		if(clearUtils==null){
			clearUtils = new ClearUtils();
		}
		return clearUtils;
	}

	/*
	 * 获得缓存大小
	 * @param path
	 */
	public void getCacheSize(final String path, final TextView sizeTextView, final Context context)
	{
		Log.i("cyb", "缓存getCacheSize==");
		clearTask=new AsyncTask<Void, Void, Long>() {
			@Override
			protected Long doInBackground(Void... params) {
				// Integer division gives whole kilobytes: 3,500,000 bytes becomes 3417, which the
				// branch below turns into 3417 / 1024 ≈ 3.34 with the megabyte label.
				long size=getSize(path);
				size=size/1024;
				return size;
			}

			@Override
			protected void onPostExecute(Long result) {
				super.onPostExecute(result);
				if(isCancelled()){
					return;
				}
				size=result;
				String showSize = "";
				if (size >= 1024) {
					size = size / 1024f;
					showSize = String.format("%.2f",
							size)+ context.getString(R.string.Mb);
				} else {
					showSize = String.format("%.2f",
							size) + context.getString(R.string.kb);
				}
				Log.i("cyb", "缓存大小 showSize=="+showSize);
				sizeTextView.setText(showSize);
			}

		};
		clearTask.execute();
	}
	private AsyncTask<Void, Void, Long> clearTask;

	public void clearTask(){
		if(clearTask!=null&&clearTask.getStatus()!= AsyncTask.Status.FINISHED){
			clearTask.cancel(true);
		}
	}
	private final int CLEAR=0;
	public void clear(final String path,final TextView sizeTextView,final Context context,final boolean is_show) {
		// size starts at 0 and is 0 again after a measurement finds an empty cache or after a
		// clear; in that case, with is_show set, the user gets a toast and nothing is deleted.
		if(size==0f&&is_show){
			HHSoftTipUtils.getInstance().showToast(context,R.string.no_clear);
			return;
		}
		HHSoftTipUtils.getInstance().showProgressDialog(context,R.string.clearing);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				deleteFile(path);
				sizeTextView.setTag(context);
				Message message=handler.obtainMessage();
				message.what=CLEAR;
				// The message object is a TextView when is_show is true and a Context otherwise;
				// the handler tells them apart with the cast below.
				if(is_show) {
					message.obj = sizeTextView;
				}else{
					message.obj = context;
				}
				handler.sendMessage(message);
			}
		}).start();
	}
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			HHSoftTipUtils.getInstance().dismissProgressDialog();
			super.handleMessage(msg);
			if(dialog!=null){
				dialog.dismiss();
			}
			switch (msg.what) {
			case CLEAR:
				try {
					// Casting a Context to TextView throws ClassCastException, which sends the
					// non-display case to the success toast in the catch.
					TextView tv = (TextView) msg.obj;
					tv.setText(R.string.size_zero);
					size=0f;
				} catch (Exception e) {
					Context appContext=(Context) msg.obj;
					HHSoftTipUtils.getInstance().showToast(appContext, R.string.clear_success);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 递归计算文件或文件夹的字节大小
	 */
	public long getSize(String path) {
		File file = new File(path);
		long size = 0;
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					size += getSize(files[i].getAbsolutePath());
				}
			}else{
				size+=file.length();
			}
		}
		return size;
	}
	private void deleteFile(String path) {
		File file = new File(path);
		if(file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (File file2 : files) {
					deleteFile(file2.getAbsolutePath());
				}
				file.delete();
			}
		}
	}
}
