/*
 * Lists downloadable expression packs and lets each row add or remove its pack from local storage.
 * On every bind the row checks whether a path named after the pack exists under the expression
 * cache, writes the result into the model's is_down flag and styles the option button to match.
 * Clicking the option either starts a background download of the pack's URL into the cache, or
 * deletes the pack path and resets the flag. Progress and results go from the worker thread to a
 * per-row Handler that updates the progress bar and button. At 100 percent the archive is unpacked
 * on another thread into the pack directory, and the archive is then deleted.
 */
package com.albetia.yixin.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ny.yixin.R;

import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.imp.DownLoadListener;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.view.RoundImageView;
import com.albetia.yixin.constant.ConstantParam;
import com.albetia.yixin.model.ExpressionModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ExperssionAdapter extends SimpleBaseAdapter<ExpressionModel> {

	public ExperssionAdapter(Context context, List<ExpressionModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_expression, null);
			holder.imageView=getViewByID(convertView, R.id.img_expression);
			holder.nameTextView=getViewByID(convertView, R.id.tv_expression_name);
			holder.introduceTextView=getViewByID(convertView, R.id.tv_expression_introduce);
			holder.optionTextView=getViewByID(convertView, R.id.tv_expression_option);
			holder.progressBar=getViewByID(convertView, R.id.pb_expression);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ExpressionModel model = list.get(position);
		// The pack counts as installed when the unzip target (cache path plus pack name) exists;
		// this is checked again on every bind, so the flag follows the disk rather than earlier
		// clicks.
		String path = ConstantParam.EXPRESSION_SAVE_CACHE+model.getName();
		File file = new File(path);
		if (file.exists()) {
			list.get(position).setIs_down("1");
			setOptionBg(holder.optionTextView, 1);
		}else {
			list.get(position).setIs_down("0");
			setOptionBg(holder.optionTextView, 0);
		}
		Log.i("cyb", "position=="+position+"path=="+list.get(position).getMaxImagePath());
		HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_image_big, list.get(position).getMaxImagePath(), holder.imageView);
		holder.nameTextView.setText(list.get(position).getName());
		holder.introduceTextView.setText(list.get(position).getRemark());
		// A fresh listener per bind ties the click to this position and to this row's own progress
		// bar and button.
		OnSingleClickLIstener lIstener = new OnSingleClickLIstener(position,holder.progressBar,holder.optionTextView);
		holder.optionTextView.setOnClickListener(lIstener);
		return convertView;
	}
	
	
	/**
	 * Maps a state code to the button's look: 0 gives the add label and -1 the failed label, both
	 * on the filled blue shape, while any other value gives the remove label on a white bordered
	 * shape; the handler passes 1 for success.
	 */
	private void setOptionBg(TextView textView,int mark) {
		
		if (mark == 0) {
			textView.setTextColor(context.getResources().getColor(R.color.white));
			textView.setText(R.string.add);
			textView.setBackgroundResource(R.drawable.shape_common_blue_all_solider);
		}else {
			if (mark == -1) {
				textView.setTextColor(context.getResources().getColor(R.color.white));
				textView.setText(R.string.faild);
				textView.setBackgroundResource(R.drawable.shape_common_blue_all_solider);
			}else {
				textView.setTextColor(context.getResources().getColor(R.color.common_black));
				textView.setText(R.string.remove);
				textView.setBackgroundResource(R.drawable.shape_ll_white_bg_with_kuang);
			}
		}
	}
	
	
	private boolean isInsideDir(File dir, File file) throws IOException {
		// Canonical paths resolve ".." segments and symbolic links before comparing; for example,
		// base /c/p and target /c/p/../q resolve to /c/q, which neither equals /c/p nor starts
		// with /c/p/, so the method returns false.
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// Adding the separator stops a sibling such as /c/pack2 from matching the base /c/pack as
		// a plain prefix.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
	
	/**
	 * 删除文件
	 * 
	 * @param path
	 */
	private void deleteFile(String path) {

		// Deletes depth-first, removing children before their directory, because File.delete does
		// not remove a non-empty directory; a path that does not exist is left alone.
		File file = new File(path);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (File f : files) {
					deleteFile(f.getAbsolutePath());
				}
				file.delete();
			}
		}
	}
	
	/**
	 * 下载/删除按钮的点击监听
	 *
	 */
	private class OnSingleClickLIstener implements View.OnClickListener {
		
		private int posi=0;
		private ProgressBar progressBar;
		private TextView textView;
		/**
		 * Message codes the worker thread sends to the handler: failure, progress update and
		 * success.
		 */
		private final int DOWN_FAIL=0;
		private final int DOWN_LOAD=1;
		private final int DOWN_SU=2;

		/**
		 * The handler is created while getView runs on the UI thread, so handleMessage runs on
		 * that thread and may update the row's views.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case DOWN_FAIL:
					progressBar.setVisibility(View.GONE);
					setOptionBg(textView, -1);
					// Making the button clickable again allows a retry, since onClick disabled it
					// while the download ran.
					textView.setClickable(true);
					break;
				case DOWN_LOAD:
					progressBar.setProgress(msg.arg1);
					textView.setText(R.string.down_loading);
					break;
				case DOWN_SU:
					progressBar.setVisibility(View.GONE);
					textView.setClickable(true);
					setOptionBg(textView, 1);
					break;

				default:
					break;
				}
			}
		};
		public OnSingleClickLIstener(int posi, ProgressBar progressBar,TextView textView) {
			this.posi=posi;
			this.progressBar=progressBar;
			this.textView=textView;
		}
		@Override
		public void onClick(View v) {
			
			// The local file name is the URL's last path segment; for example, a/b/pack1.zip gives
			// pack1.zip, and a URL with no slash gives index -1, so the whole URL is used.
			int index=list.get(posi).getUrl().lastIndexOf("/");
			int length = list.get(posi).getUrl().length();
			String name=list.get(posi).getUrl().substring(index+1, length);
			final String path=ConstantParam.EXPRESSION_SAVE_CACHE+name;
			
			Log.i("cyb", "position=="+posi+"path=="+path);
			
			// Only "0" starts a download; any other flag value takes the delete branch.
			if (list.get(posi).getIs_down().equals("0")) {
				Log.i("cyb", "position=="+posi+"下載");
				textView.setBackgroundResource(R.color.transparent);
				textView.setText(R.string.down_loading);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
				textView.setClickable(false);
				downLoad(path);
			}else {
				list.get(posi).setIs_down("0");
				// Deletion targets the unpacked pack path, not the downloaded archive, which the
				// unzip step has already removed.
				String del_path=ConstantParam.EXPRESSION_SAVE_CACHE+list.get(posi).getName();
				deleteFile(del_path);
				setOptionBg(textView, 0);
			}
		}
		
		
		private void downLoad(final String path) {
			// The download blocks, so it runs on its own thread, and the progress callbacks arrive
			// on that thread too.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					Log.i("cyb", "position=="+posi+"url=="+list.get(posi).getUrl());
					
					String load_path=list.get(posi).getUrl();
					
					boolean is_success= HHDownLoadHelper.download(load_path
							, path, new DownLoadListener() {
								
								@Override
								public void onSizeChangedListener(int progress, int size) {
									Log.i("cyb", "position=="+posi+"Progress=="+progress);
									progressBar.setProgress(progress);
									// At 100 the model is marked as downloaded and unzipping
									// starts on a separate thread; the success message is sent
									// right away, before the unzip finishes.
									if (progress== 100) {
										list.get(posi).setIs_down("1");
										Message msg=handler.obtainMessage();
										msg.what=DOWN_SU;
										//解压下载好的文件
										upZipFile(path, ConstantParam.EXPRESSION_SAVE_CACHE+list.get(posi).getName()+"/");
										handler.sendMessage(msg);
									}else {
										Message msg=handler.obtainMessage();
										msg.what=DOWN_LOAD;
										msg.arg1=progress;
										handler.sendMessage(msg);
									}
								}
							});
					// Failure is posted only when the helper returns false; success is signalled
					// only from the progress callback when it reaches 100.
					if (!is_success) {
						Message msg=handler.obtainMessage();
						msg.what=DOWN_FAIL;
						handler.sendMessage(msg);
					}
					Log.i("cyb", "position=="+posi+"is_success=="+is_success);
				}
			}).start();
		}
		
		/**
		 * 解压表情包
		 * 
		 * @param zipPath
		 *            表情包路径
		 * @param folderPath
		 *            导出路径
		 */
		public void upZipFile(final String zipPath, final String folderPath) {

			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Each entry is written to folderPath plus the entry name, with parent
					// directories created as needed and data copied in 4096-byte chunks; the
					// archive is deleted only if the whole loop finishes without an exception.
					File zipFile = new File(zipPath);
					File desDir = new File(folderPath);
					if (!desDir.exists()) {
						desDir.mkdirs();
					}
					java.util.zip.ZipFile zf;
					try {
						zf = new java.util.zip.ZipFile(zipFile);

						for (Enumeration<?> entries = zf.entries(); entries
								.hasMoreElements();) {
							ZipEntry entry = ((ZipEntry) entries.nextElement());
							String str = folderPath + File.separator
									+ entry.getName();
							File desFile = new File(str);
							// An entry whose resolved path falls outside the pack directory is
							// skipped; for example, a name such as ../x would otherwise land
							// beside the pack rather than inside it.
							if (!isInsideDir(desDir, desFile)) {
								continue;
							}
							InputStream in = zf.getInputStream(entry);
							if (!desFile.exists()) {
								File fileParentDir = desFile.getParentFile();
								if (!fileParentDir.exists()) {
									fileParentDir.mkdirs();
								}
								desFile.createNewFile();
							}
							OutputStream out = new FileOutputStream(desFile);
							byte buffer[] = new byte[4096];
							int realLength;
							// read returns -1 at the end of the entry, which ends the copy loop.
							while ((realLength = in.read(buffer)) > 0) {
								out.write(buffer, 0, realLength);
							}
							in.close();
							out.close();
						}
						deleteFile(zipPath);
					} catch (ZipException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					

				}
			}).start();
		}
	}
	
	private class ViewHolder {
		
		RoundImageView imageView;
		TextView optionTextView;
		TextView nameTextView;
		TextView introduceTextView;
		ProgressBar progressBar;
	}
	
	
	

}
