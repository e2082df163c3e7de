/*
 * Pager that shows one ImageView per image file. Each page decodes its file in an AsyncTask, and a
 * tap opens a PictureDialog with that file's path. Because getItemPosition returns POSITION_NONE,
 * every page is rebuilt when the data set changes.
 */
package jp.co.jalvarix.kurashikiwalk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import jp.co.jalvarix.kurashikiwalk.util.DialogUtil.PictureDialog;

/**
 * 詳細画面用ページャー
 */
public class ContentsImagePagerAdapter extends PagerAdapter{
	
	/** コンテキスト */
	private Activity context;
	
	/** データリスト */
	private ArrayList<File> dataList;
	
	/**
	 * Holds only the task started most recently.
	 */
	private ImageSetTask task;
	
	/**
	 * コンストラクタ
	 */
	public ContentsImagePagerAdapter(Activity c){
		this.context = c;
		dataList = new ArrayList<File>();
	}
	
	/**
	 * 
	 * コンストラクタ
	 *
	 * @param c コンテキスト
	 * @param data データリスト
	 */
	public ContentsImagePagerAdapter(Activity c,ArrayList<File> data){
		this.context = c;
		// The caller's list itself is kept, so later changes to it show up after
		// notifyDataSetChanged.
		dataList = data;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// imageViewを作成してImageViewにImageを格納
		final ImageView imageView = new ImageView(context);
		
		// The position tag is checked again in onPostExecute before the bitmap is set.
		imageView.setTag(Integer.valueOf(position));
		
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PictureDialog dialog = new PictureDialog();
				Bundle bundle = new Bundle();
				// The path is read when the tap happens, so the list must still hold this position
				// then.
				bundle.putString("ImagePath", dataList.get(position).getPath());
				dialog.setArguments(bundle);
				dialog.show(context.getFragmentManager(), String.valueOf(position));
				
			}
		});

		task = new ImageSetTask(imageView, dataList.get(position).getPath());
		task.execute();
		
		// ViewPagerにImageViewを追加
		container.addView(imageView);
		return imageView;
	}
	
	@Override
	 public void destroyItem(ViewGroup container, int position, Object object) {
	  ImageView view = (ImageView)object;    
	  // The bitmap is cleared before the view is removed from the pager.
	  view.setImageBitmap(null);
	  container.removeView( view );
	 }
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}
	
	@Override
	 public int getCount() {
	  return dataList.size();
	 }

	@Override
	 public int getItemPosition(Object object) {
	  // No page is ever kept in place on a data change.
	  return POSITION_NONE;
	 }
	
	
	public File getItem(int position)
	{
		// A position at or past the end returns null.
		if(dataList.size() <= position)
		{
			return null;
		}
		else
		{
			return dataList.get(position);
		}
	}
	
	/**
	 * Viewに画像をセットするタスク
	 */
	class ImageSetTask extends AsyncTask<Void, Void, Bitmap>{
		private ImageView image;
		private String path;
		private Object tag;
		
		/**
		 * コンストラクタ
		 *
		 * @param image
		 */
		public ImageSetTask(ImageView image,String path) {
			this.image = image;
			this.path = path;
			// The tag is captured when the task is created and compared once decoding ends.
			tag = image.getTag();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// decodeFile returns null when the file cannot be decoded; onPostExecute then sets
			// nothing.
			return BitmapFactory.decodeFile(path);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (image != null && result != null)
			{
				// The bitmap is set only if the view still carries the tag it had when the task
				// was created.
				if(image.getTag().equals(tag)){
					image.setImageBitmap(result);
				}
			}
		}
	}

	
}
