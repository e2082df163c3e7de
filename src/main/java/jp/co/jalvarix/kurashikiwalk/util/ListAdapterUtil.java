/*
 * Builds the list adapters for four screens: language rows, category rows, genre rows and content
 * rows. Each adapter keeps the array passed to it, reports the row position as the item id, and
 * reuses a recycled row view when the ListView supplies one. The genre and content adapters pick
 * their text by the static index SELECT_LIST. They read it on every getView call, so a change to
 * it shows in the next rows drawn. ContentsListAdapter is the largest: per row it fills the text,
 * shows the item's image files in a ViewPager with arrows and captions, asks the database whether
 * to show a map button, and wires a favourite add or delete button. The image page each row was on
 * is kept in currentImagePosition.
 */
package jp.co.jalvarix.kurashikiwalk.util;

import static jp.co.jalvarix.kurashikiwalk.activity.TopActivity.SELECT_LIST;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import jp.co.jalvarix.kurashikiwalk.activity.ContentsActivity;
import jp.co.jalvarix.kurashikiwalk.activity.ContentsImagePagerAdapter;
import jp.co.jalvarix.kurashikiwalk.activity.KurashikiApplication;
import jp.co.jalvarix.kurashikiwalk.activity.MapActivity;
import jp.co.jalvarix.kurashikiwalk.activity.R;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper.CategoryInfo;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper.GenruInfo;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper.ImageCaptionInfo;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper.LanguageInfo;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper.MainDataInfo;
import jp.co.jalvarix.kurashikiwalk.db.MainDataDBHelper.RouteInfo;

/**
 * ListAdapterUtil ListAdapterユーティリティ
 * 
 */
public class ListAdapterUtil {

	/**
	 * トップ画面のListAdapterを取得
	 * 
	 * @param dataList
	 *            ListAdapterにセットするデータ
	 * @param context
	 *            アクティビティ
	 * @return TopListAdapter
	 */
	public static ListAdapterUtil.TopListAdapter getTopListAdapter(LanguageInfo[] dataList, Context context) {
		// Each call builds a new adapter around the given array. The array is kept by reference,
		// so later changes to its elements show on the next redraw.
		return new TopListAdapter(dataList, context);
	}

	/**
	 * メイン画面のListAdapterを取得
	 * 
	 * @param dataList
	 *            ListAdapterにセットするデータ
	 * @param context
	 *            アクティビティ
	 * @return MenuListAdapter
	 */
	public static ListAdapterUtil.MenuListAdapter getMenuListAdapter(CategoryInfo[] dataList, Context context) {
		// The category adapter reuses the top screen's row layout and view ids.
		return new MenuListAdapter(dataList, context);
	}

	/**
	 * メイン画面のListAdapterを取得
	 * 
	 * @param dataList
	 *            ListAdapterにセットするデータ
	 * @param context
	 *            アクティビティ
	 * @return SelectListAdapter
	 */
	public static ListAdapterUtil.SelectListAdapter getSelectListAdapter(GenruInfo[] dataList, Context context) {
		// The genre title is taken from the language column chosen by SELECT_LIST when each row is
		// drawn.
		return new SelectListAdapter(dataList, context);
	}

	/**
	 * コンテンツ画面のListAdapterを取得
	 * 
	 * @param dataList
	 *            ListAdapterにセットするデータ
	 * @param context
	 *            アクティビティ
	 * @param fromMapFlag
	 *            マップからの遷移フラグ
	 * @param fromFavoriteFlag
	 *            お気に入りからの遷移フラグ
	 * @return ContentsListAdapter
	 */
	public static ListAdapterUtil.ContentsListAdapter getContentsListAdapter(MainDataInfo[] dataList, Activity context,
			boolean fromMapFlag, boolean fromFavoriteFlag) {
		// fromMapFlag hides the map button row. fromFavoriteFlag turns the second button from "add
		// to favourites" into "delete", unless the item's category is "04".
		return new ContentsListAdapter(dataList, context, fromMapFlag, fromFavoriteFlag);
	}

	/**
	 * トップ画面のListAdapter
	 */
	public static class TopListAdapter extends BaseAdapter {

		/** 画面に表示するデータリスト */
		private LanguageInfo[] dataList;

		/** コンテキスト */
		private Context context;

		/**
		 * コンストラクタ
		 * 
		 * @param dataList
		 *            一覧の中のリスト
		 * @param context
		 *            アクティビティ
		 */
		public TopListAdapter(LanguageInfo[] dataList, Context context) {
			// dataList must not be null, because getCount reads its length without a check.
			this.dataList = dataList;
			this.context = context;
		}

		/**
		 * データの数を取得
		 * 
		 * @return リストのデータの数
		 */
		@Override
		public int getCount() {
			return dataList.length;
		}

		/**
		 * データを取得
		 * 
		 * @return データのクラスInfo
		 */
		@Override
		public LanguageInfo getItem(int position) {
			return dataList[position];
		}

		/**
		 * データのIDを取得
		 * 
		 * @return データのID
		 */
		@Override
		public long getItemId(int position) {
			// The id is only the row index, so it does not follow an item when the array changes.
			return position;
		}

		/**
		 * リストの中身を作成します
		 * 
		 * @return リストのオブジェクト
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row is filled with new text, so inflating happens only for the first rows
			// the ListView creates.
			View v = convertView;
			if (v == null) {
				// 作成されて無い場合だけ新規作成
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.list_item_top, null);
			}

			// ListViewに表示するデータ
			LanguageInfo bean = getItem(position);
			// Text is set only when both strings are non-empty. Otherwise the two TextViews keep
			// whatever they already hold.
			if (!TextUtils.isEmpty(bean.mLanguageNotation) && !TextUtils.isEmpty(bean.mLanguageMessage)) {
				// タイトルにセット
				TextView welcomeText = (TextView) v.findViewById(R.id.welcome_app);
				TextView language = (TextView) v.findViewById(R.id.language_various);
				welcomeText.setText(bean.mLanguageNotation);
				language.setText(bean.mLanguageMessage);
			}
			return v;
		}
	}

	/**
	 * メイン画面のListAdapter
	 */
	public static class MenuListAdapter extends BaseAdapter {

		/** 画面に表示するデータリスト */
		private CategoryInfo[] dataList;

		/** コンテキスト */
		private Context context;

		/**
		 * コンストラクタ
		 * 
		 * @param dataList
		 *            一覧の中のリスト
		 * @param context
		 *            アクティビティ
		 */
		public MenuListAdapter(CategoryInfo[] dataList, Context context) {
			this.dataList = dataList;
			this.context = context;
		}

		/**
		 * データの数を取得
		 * 
		 * @return リストのデータの数
		 */
		@Override
		public int getCount() {
			return dataList.length;
		}

		/**
		 * データを取得
		 * 
		 * @return データのクラスInfo
		 */
		@Override
		public CategoryInfo getItem(int position) {
			return dataList[position];
		}

		/**
		 * データのIDを取得
		 * 
		 * @return データのID
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * リストの中身を作成します
		 * 
		 * @return リストのオブジェクト
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null) {
				// 作成されて無い場合だけ新規作成
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Category name and note go into the same two TextViews that the top list uses for
				// the language notation and message.
				v = inflater.inflate(R.layout.list_item_top, null);
			}

			// ListViewに表示するデータ
			CategoryInfo bean = getItem(position);
			// As in the top list, both the name and the note must be non-empty before either is
			// written.
			if (!TextUtils.isEmpty(bean.mCategoryName) && !TextUtils.isEmpty(bean.mStrCategoryNote)) {
				// タイトルにセット
				TextView welcomeText = (TextView) v.findViewById(R.id.welcome_app);
				TextView language = (TextView) v.findViewById(R.id.language_various);
				welcomeText.setText(bean.mCategoryName);
				language.setText(bean.mStrCategoryNote);
			}
			return v;
		}
	}

	/**
	 * メイン画面のListAdapter
	 */
	public static class SelectListAdapter extends BaseAdapter {

		/** 画面に表示するデータリスト */
		private GenruInfo[] dataList;

		/** コンテキスト */
		private Context context;

		/**
		 * コンストラクタ
		 * 
		 * @param dataList
		 *            一覧の中のリスト
		 * @param context
		 *            アクティビティ
		 */
		public SelectListAdapter(GenruInfo[] dataList, Context context) {
			this.dataList = dataList;
			this.context = context;
		}

		/**
		 * データの数を取得
		 * 
		 * @return リストのデータの数
		 */
		@Override
		public int getCount() {
			return dataList.length;
		}

		/**
		 * データを取得
		 * 
		 * @return データのクラスInfo
		 */
		@Override
		public GenruInfo getItem(int position) {
			return dataList[position];
		}

		/**
		 * データのIDを取得
		 * 
		 * @return データのID
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * リストの中身を作成します
		 * 
		 * @return リストのオブジェクト
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null) {
				// 作成されて無い場合だけ新規作成
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Genre rows use their own layout with a single title view.
				v = inflater.inflate(R.layout.list_item_genre, null);
			}

			// ListViewに表示するデータ
			GenruInfo bean = getItem(position);
			// A null element leaves the row's title unchanged.
			if (bean != null) {
				// タイトルにセット
				TextView welcomeText = (TextView) v.findViewById(R.id.genre_title);
				// SELECT_LIST 0 to 3 picks the En, Cn, Tw or Fr field, and 4 to 13 pick Other1 to
				// Other10. Any other value sets no text.
				switch (SELECT_LIST) {
				case 0:
					welcomeText.setText(bean.mStrGenruNameEn);
					break;
				case 1:
					welcomeText.setText(bean.mStrGenruNameCn);
					break;
				case 2:
					welcomeText.setText(bean.mStrGenruNameTw);
					break;
				case 3:
					welcomeText.setText(bean.mStrGenruNameFr);
					break;
				case 4:
					welcomeText.setText(bean.mStrGenruNameOther1);
					break;
				case 5:
					welcomeText.setText(bean.mStrGenruNameOther2);
					break;
				case 6:
					welcomeText.setText(bean.mStrGenruNameOther3);
					break;
				case 7:
					welcomeText.setText(bean.mStrGenruNameOther4);
					break;
				case 8:
					welcomeText.setText(bean.mStrGenruNameOther5);
					break;
				case 9:
					welcomeText.setText(bean.mStrGenruNameOther6);
					break;
				case 10:
					welcomeText.setText(bean.mStrGenruNameOther7);
					break;
				case 11:
					welcomeText.setText(bean.mStrGenruNameOther8);
					break;
				case 12:
					welcomeText.setText(bean.mStrGenruNameOther9);
					break;
				case 13:
					welcomeText.setText(bean.mStrGenruNameOther10);
					break;
				}
			}
			return v;
		}
	}

	/**
	 * コンテンツのListAdapter
	 */
	public static class ContentsListAdapter extends BaseAdapter {

		/** 画面に表示するデータリスト */
		private MainDataInfo[] dataList;

		/** コンテキスト */
		Activity context;

		/** マップからの遷移フラグ */
		private boolean fromMapFlag;

		/** お気に入りからの遷移フラグ */
		private boolean fromFavoriteFlag;

		/** 画像の現在位置 */
		int[] currentImagePosition;

		/**
		 * コンストラクタ
		 * 
		 * @param dataList
		 *            一覧の中のリスト
		 * @param context
		 *            アクティビティ
		 * @param fromMapFlag
		 *            マップからの遷移フラグ
		 * @param fromFavoriteFlag
		 *            お気に入りからの遷移フラグ
		 */
		public ContentsListAdapter(MainDataInfo[] dataList, Activity context, boolean fromMapFlag,
				boolean fromFavoriteFlag) {
			this.dataList = dataList;
			if (dataList != null) {
				this.context = context;
				this.fromMapFlag = fromMapFlag;
				this.fromFavoriteFlag = fromFavoriteFlag;

				// One saved image index per row, sized to the list given here. resetData rebuilds
				// this array for the new list. When dataList is null, context, both flags
				// and this array are left unset; getCount then returns 0, so no row is built.
				currentImagePosition = new int[dataList.length];
				// new int[] already starts at zero, so after this loop every row opens on its
				// first image.
				for (int i = 0; i < currentImagePosition.length; i++) {
					currentImagePosition[i] = 0;
				}
			}
		}

		/**
		 * 表示データを差し替えます。
		 * 
		 * @param mainDataInfo
		 *            メインデータ
		 */
		public void resetData(MainDataInfo[] mainDataInfo) {

			// Old page indexes are dropped with the old array, because a row position may now hold
			// a different item. A null array gives an empty index array, matching getCount's 0.
			this.dataList = mainDataInfo;
			// Every row of the new list starts on its first image.
			currentImagePosition = new int[mainDataInfo == null ? 0 : mainDataInfo.length];
			// This makes the ListView call getCount and getView again, so every visible row is
			// rebuilt from the new array.
			super.notifyDataSetChanged();
		}

		/**
		 * データの数を取得
		 * 
		 * @return リストのデータの数
		 */
		@Override
		public int getCount() {
			// A null list shows as an empty list.
			return dataList == null ? 0 : dataList.length;
		}

		/**
		 * データを取得
		 * 
		 * @return データのクラスInfo
		 */
		@Override
		public MainDataInfo getItem(int position) {
			// This is called for positions below getCount, so with a null list it is never
			// reached.
			return dataList[position];
		}

		/**
		 * データのIDを取得
		 * 
		 * @return データのID
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * リストの中身を作成します
		 * 
		 * @return リストのオブジェクト
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null) {
				// 作成されて無い場合だけ新規作成
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Content rows use a layout with text, a picture pager, a map button and a
				// favourite button.
				v = inflater.inflate(R.layout.list_item_contents_main, null);
			}

			// ListViewに表示するデータ
			final MainDataInfo bean = getItem(position);
			// A null element returns the row as it was recycled, without refilling it.
			if (bean != null) {
				String genre = "";
				String title = "";
				String caption = "";
				String description = "";
				// Genre, title, caption and description are chosen from the language column given
				// by SELECT_LIST. For a value outside 0 to 13 all four stay empty and all four
				// TextViews are hidden below.
				switch (SELECT_LIST) {
				case 0:
					// An empty small-genre string falls back to the wider genre text. For example,
					// with SELECT_LIST 3 and mStrSmallGenruFr equal to "", the genre shown is
					// mStrGenruTextFr.
					if (!bean.mStrSmallGenruEn.equals("")) {
						genre = bean.mStrSmallGenruEn;
					} else {
						genre = bean.mStrGenruTextEn;
					}
					title = bean.mStrPointNameEn;
					caption = bean.mStrPointNoteEn;
					description = bean.mStrPointDetailEn;
					break;
				case 1:
					if (!bean.mStrSmallGenruCn.equals("")) {
						genre = bean.mStrSmallGenruCn;
					} else {
						genre = bean.mStrGenruTextCn;
					}
					title = bean.mStrPointNameCn;
					caption = bean.mStrPointNoteCn;
					description = bean.mStrPointDetailCn;
					break;
				case 2:
					if (!bean.mStrSmallGenruTw.equals("")) {
						genre = bean.mStrSmallGenruTw;
					} else {
						genre = bean.mStrGenruTextTw;
					}
					title = bean.mStrPointNameTw;
					caption = bean.mStrPointNoteTw;
					description = bean.mStrPointDetailTw;
					break;
				case 3:
					if (!bean.mStrSmallGenruFr.equals("")) {
						genre = bean.mStrSmallGenruFr;
					} else {
						genre = bean.mStrGenruTextFr;
					}
					title = bean.mStrPointNameFr;
					caption = bean.mStrPointNoteFr;
					description = bean.mStrPointDetailFr;
					break;
				case 4:
					if (!bean.mStrSmallGenruOther1.equals("")) {
						genre = bean.mStrSmallGenruOther1;
					} else {
						genre = bean.mStrGenruTextOther1;
					}
					title = bean.mStrPointNameOther1;
					caption = bean.mStrPointNoteOther1;
					description = bean.mStrPointDetailOther1;
					break;
				case 5:
					if (!bean.mStrSmallGenruOther2.equals("")) {
						genre = bean.mStrSmallGenruOther2;
					} else {
						genre = bean.mStrGenruTextOther2;
					}
					title = bean.mStrPointNameOther2;
					caption = bean.mStrPointNoteOther2;
					description = bean.mStrPointDetailOther2;
					break;
				case 6:
					if (!bean.mStrSmallGenruOther3.equals("")) {
						genre = bean.mStrSmallGenruOther3;
					} else {
						genre = bean.mStrGenruTextOther3;
					}
					title = bean.mStrPointNameOther3;
					caption = bean.mStrPointNoteOther3;
					description = bean.mStrPointDetailOther3;
					break;
				case 7:
					if (!bean.mStrSmallGenruOther4.equals("")) {
						genre = bean.mStrSmallGenruOther4;
					} else {
						genre = bean.mStrGenruTextOther4;
					}
					title = bean.mStrPointNameOther4;
					caption = bean.mStrPointNoteOther4;
					description = bean.mStrPointDetailOther4;
					break;
				case 8:
					if (!bean.mStrSmallGenruOther5.equals("")) {
						genre = bean.mStrSmallGenruOther5;
					} else {
						genre = bean.mStrGenruTextOther5;
					}
					title = bean.mStrPointNameOther5;
					caption = bean.mStrPointNoteOther5;
					description = bean.mStrPointDetailOther5;
					break;
				case 9:
					if (!bean.mStrSmallGenruOther6.equals("")) {
						genre = bean.mStrSmallGenruOther6;
					} else {
						genre = bean.mStrGenruTextOther6;
					}
					title = bean.mStrPointNameOther6;
					caption = bean.mStrPointNoteOther6;
					description = bean.mStrPointDetailOther6;
					break;
				case 10:
					if (!bean.mStrSmallGenruOther7.equals("")) {
						genre = bean.mStrSmallGenruOther7;
					} else {
						genre = bean.mStrGenruTextOther7;
					}
					title = bean.mStrPointNameOther7;
					caption = bean.mStrPointNoteOther7;
					description = bean.mStrPointDetailOther7;
					break;
				case 11:
					if (!bean.mStrSmallGenruOther8.equals("")) {
						genre = bean.mStrSmallGenruOther8;
					} else {
						genre = bean.mStrGenruTextOther8;
					}
					title = bean.mStrPointNameOther8;
					caption = bean.mStrPointNoteOther8;
					description = bean.mStrPointDetailOther8;
					break;
				case 12:
					if (!bean.mStrSmallGenruOther9.equals("")) {
						genre = bean.mStrSmallGenruOther9;
					} else {
						genre = bean.mStrGenruTextOther9;
					}
					title = bean.mStrPointNameOther9;
					caption = bean.mStrPointNoteOther9;
					description = bean.mStrPointDetailOther9;
					break;
				case 13:
					if (!bean.mStrSmallGenruOther10.equals("")) {
						genre = bean.mStrSmallGenruOther10;
					} else {
						genre = bean.mStrGenruTextOther10;
					}
					title = bean.mStrPointNameOther10;
					caption = bean.mStrPointNoteOther10;
					description = bean.mStrPointDetailOther10;
					break;
				}

				// ジャンルにセット
				TextView genreText = (TextView) v.findViewById(R.id.genre);
				// Each TextView is made VISIBLE with text or GONE with none. A recycled row
				// therefore never keeps a line from the item it showed before.
				if (!TextUtils.isEmpty(genre)) {
					genreText.setVisibility(View.VISIBLE);
					genreText.setText(genre);
				} else {
					genreText.setVisibility(View.GONE);
				}

				// タイトルにセット
				TextView titleText = (TextView) v.findViewById(R.id.title);
				if (!TextUtils.isEmpty(title)) {
					titleText.setVisibility(View.VISIBLE);
					titleText.setText(title);
				} else {
					titleText.setVisibility(View.GONE);
				}

				// キャプションにセット
				TextView captionText = (TextView) v.findViewById(R.id.caption);
				if (!TextUtils.isEmpty(caption)) {
					captionText.setVisibility(View.VISIBLE);
					captionText.setText(caption);
				} else {
					captionText.setVisibility(View.GONE);
				}

				// キャプション詳細にセット
				TextView descriptionText = (TextView) v.findViewById(R.id.description);
				if (!TextUtils.isEmpty(description)) {
					descriptionText.setVisibility(View.VISIBLE);
					descriptionText.setText(description);
				} else {
					descriptionText.setVisibility(View.GONE);
				}

				// 画像取得
				ArrayList<File> imageList = FileUtil.getPathImages(context, String.valueOf(bean.mIntId));

				// 画像のリストにセット
				View pictureLayout = v.findViewById(R.id.picture_layout);
				// Image files are looked up by the item's numeric id. With no files, the whole
				// picture area is hidden and no pager, arrows or caption are set up.
				if (!imageList.isEmpty()) {
					// ビューページャーに画像を表示
					pictureLayout.setVisibility(View.VISIBLE);

					// 画像の移動ボタンを取得
					final View back = v.findViewById(R.id.arrow_left);
					final View next = v.findViewById(R.id.arrow_right);

					// 画像のキャプションを取得
					final TextView photoCaptionText = (TextView) v.findViewById(R.id.photo_caption);

					// 現在位置の画像を取得
					File image = imageList.get(currentImagePosition[position]);

					// The file name is used to find the caption. A null file gives "", which
					// getImageCaption turns into no caption.
					String imageName;
					if (image != null) {
						imageName = image.getName();
					} else {
						imageName = "";
					}

					// The caption is shown only when one matches the current image for the active
					// language.
					if (!TextUtils.isEmpty(getImageCaption(imageName, bean.mImageCaptionInfo))) {
						photoCaptionText.setVisibility(View.VISIBLE);
						photoCaptionText.setText(getImageCaption(imageName, bean.mImageCaptionInfo));
					} else {
						photoCaptionText.setVisibility(View.GONE);
					}

					// 画像にセット
					final ViewPager imagePager = (ViewPager) v.findViewById(R.id.picture);
					// A new pager adapter is built on every bind, so a recycled row's pager holds
					// this item's images.
					final ContentsImagePagerAdapter adapter = new ContentsImagePagerAdapter(context, imageList);
					imagePager.setAdapter(adapter);
					// The tag stores the row position on the pager. The page listener reads it
					// back to know which slot of currentImagePosition to update.
					imagePager.setTag(position);
					// This reopens the row on the page it showed last time. It must follow
					// setAdapter, because the index refers to that adapter's images.
					imagePager.setCurrentItem(currentImagePosition[position]);
					// The listener is replaced on every bind, so it always refers to this row's
					// bean, adapter, arrows and caption view.
					imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						/*
						 * (非 Javadoc)
						 * 
						 * @see
						 * android.support.v4.view.ViewPager.OnPageChangeListener
						 * #onPageScrollStateChanged(int)
						 */
						public void onPageScrollStateChanged(int state) {
						}

						/*
						 * (非 Javadoc)
						 * 
						 * @see
						 * android.support.v4.view.ViewPager.OnPageChangeListener
						 * #onPageScrolled(int, float, int)
						 */
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						}

						/*
						 * (非 Javadoc)
						 * 
						 * @see
						 * android.support.v4.view.ViewPager.OnPageChangeListener
						 * #onPageSelected(int)
						 */
						public void onPageSelected(int position) {

							// Here position is the page index within the pager, not the row. The
							// arrows are updated first for the new page.
							setMoveButtonVisibility(imagePager, back, next);

							// The caption is recomputed from the newly selected file, in the same
							// way as when the row was first bound.
							File image = adapter.getItem(position);

							String imageName;
							if (image != null) {
								imageName = image.getName();
							} else {
								imageName = "";
							}

							if (!TextUtils.isEmpty(getImageCaption(imageName, bean.mImageCaptionInfo))) {
								photoCaptionText.setVisibility(View.VISIBLE);
								photoCaptionText.setText(getImageCaption(imageName, bean.mImageCaptionInfo));
							} else {
								photoCaptionText.setVisibility(View.GONE);
							}

							// For example, if the user swipes the pager of row 2 to page 1, slot 2
							// becomes 1. When row 2 is drawn again, setCurrentItem(1) restores it.
							currentImagePosition[(Integer) imagePager.getTag()] = position;
						}
					});

					// 戻るボタンを押下時、一つ前の画像に戻る
					back.setOnClickListener(new View.OnClickListener() {

						/*
						 * (非 Javadoc)
						 * 
						 * @see
						 * android.view.View.OnClickListener#onClick(android.
						 * view.View)
						 */
						public void onClick(View v) {
							// On the first page this arrow is INVISIBLE, so normally it can only
							// be tapped when an earlier page exists.
							imagePager.setCurrentItem(imagePager.getCurrentItem() - 1);
						}
					});

					// 進むボタンを押下時、次の画像に進む
					next.setOnClickListener(new View.OnClickListener() {

						/*
						 * (非 Javadoc)
						 * 
						 * @see
						 * android.view.View.OnClickListener#onClick(android.
						 * view.View)
						 */
						public void onClick(View v) {
							imagePager.setCurrentItem(imagePager.getCurrentItem() + 1);
						}
					});

					// onPageSelected fires only on a change, so the arrows are set here for the
					// page restored at bind time.
					setMoveButtonVisibility(imagePager, back, next);

				} else {
					// ビューページャーを非表示に
					pictureLayout.setVisibility(View.GONE);
				}

				// マップから遷移した場合はボタンの表示なし
				final Button button = (Button) v.findViewById(R.id.button);
				final LinearLayout buttonLayout = (LinearLayout) v.findViewById(R.id.button_layout);
				// When coming from the map, the button row is hidden and the database is not
				// queried.
				if (fromMapFlag) {
					buttonLayout.setVisibility(View.GONE);

					// それ以外での遷移の場合は地図ボタンを表示
				} else {

					// リンク情報・ルート情報があるかチェック
					MainDataDBHelper dbHelper = new MainDataDBHelper(context.getApplicationContext());
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					// Link ids are checked first. Route info is queried only when there are none.
					// A non-null result from either shows the map button. These queries run each
					// time a row is bound.
					int[] ids = dbHelper.getLinkInfo(db, bean.mIntId);
					db.close();

					// A null from getLinkInfo is taken to mean that the item has no linked spots.
					if (ids == null) {
						db = dbHelper.getReadableDatabase();
						RouteInfo[] infos = dbHelper.getRouteInfo(db, new int[] { bean.mIntId });
						db.close();

						if (infos == null) {
							// ルートとスポットの情報がなければボタン無し
							buttonLayout.setVisibility(View.GONE);
						} else {
							// ルート情報があれば地図ボタンを表示
							buttonLayout.setVisibility(View.VISIBLE);
							button.setText(KurashikiApplication.messages.get("msg_map"));
						}
					} else {
						// スポットの情報があれば地図ボタンを表示
						buttonLayout.setVisibility(View.VISIBLE);
						button.setText(KurashikiApplication.messages.get("msg_map"));
					}
				}

				// 地図ボタン
				button.setOnClickListener(new View.OnClickListener() {

					// The listener is attached even when the button row is hidden. It can only be
					// clicked when the row is VISIBLE.
					public void onClick(View v) {
						// SharedPreferencesに表示するルート・マーカーのIDを保持
						SharedPreferences pref = context.getSharedPreferences("map", 0);
						SharedPreferences.Editor editor = pref.edit();
						// The same item id is stored as both the route ids and the marker ids in
						// the "map" preferences.
						editor.putString("onPauseRouteIds", String.valueOf(bean.mIntId));
						editor.putString("onPauseMarkerIds", String.valueOf(bean.mIntId));
						// commit writes synchronously, so the values are saved before MapActivity
						// starts.
						editor.commit();

						// 地図画面へ遷移
						Intent intent = new Intent();
						intent.putExtra("intent", "sss");
						// FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing MapActivity in the
						// task to the front instead of stacking a new one.
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.setClass(context, MapActivity.class);
						context.startActivity(intent);
					}
				});

				// カテゴリが周辺の場合は削除ボタンを非表示にする
				if (bean.mStrCategory.equals("04")) {
					// The category check comes before fromFavoriteFlag, so category "04" hides the
					// button even in the favourites list.
					Button deleteButton = (Button) v.findViewById(R.id.delete_buton);
					deleteButton.setVisibility(View.GONE);
				} else if (fromFavoriteFlag) {
					// お気に入りからの場合は「削除」ボタンを表示
					Button deleteButton = (Button) v.findViewById(R.id.delete_buton);
					// In the favourites list the button deletes, and a click first opens a
					// confirmation dialog.
					deleteButton.setVisibility(View.VISIBLE);
					deleteButton.setText(KurashikiApplication.messages.get("msg_delete"));
					deleteButton.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							// AlertDialog.Builder作成
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
							// メッセージ設定
							alertDialogBuilder.setMessage(KurashikiApplication.messages.get("msg_favorite_delete"));

							// YESボタンの設定
							alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

								// On OK the favourite is deleted, and all favourites are reloaded
								// into this adapter. resetData then redraws the list and sends
								// every row back to its first image.
								public void onClick(DialogInterface dialog, int which) {

									// お気に入りから削除
									MainDataDBHelper dbHelper = new MainDataDBHelper(context.getApplicationContext());
									SQLiteDatabase db = dbHelper.getReadableDatabase();
									dbHelper.deleteFavoriteInfo(db, bean.mIntId);
									db.close();

									// 一覧表示の更新
									dbHelper = new MainDataDBHelper(context.getApplicationContext());
									db = dbHelper.getReadableDatabase();
									MainDataInfo[] infos = dbHelper.getFavoriteInfoAll(db);
									db.close();
									// position here is the row index captured when this row was
									// bound. It is then removed from ContentsActivity.ids.
									resetData(infos);

									// キャッシュから削除
									ContentsActivity.ids.remove(position);
								}
							});

							// NOボタンの設定
							alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

								// NO only closes the dialog. setCancelable(true) also lets the
								// back key or an outside tap dismiss it.
								public void onClick(DialogInterface dialog, int which) {

								}
							});

							// Alert表示
							alertDialogBuilder.setCancelable(true);
							// The dialog is built from the activity context, so it shows over the
							// current screen.
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
						}
					});
				} else {
					// お気に入りからの表示ではない場合は「お気に入りに追加」ボタンを表示
					Button deleteButton = (Button) v.findViewById(R.id.delete_buton);
					deleteButton.setVisibility(View.VISIBLE);
					deleteButton.setText(KurashikiApplication.messages.get("msg_add_favorite"));
					deleteButton.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {

							MainDataDBHelper dbHelper = new MainDataDBHelper(context.getApplicationContext());
							SQLiteDatabase db = dbHelper.getReadableDatabase();
							// A null result means the item is not yet a favourite.
							MainDataInfo[] infos = dbHelper.getFavoriteInfo(db, bean.mIntId);
							db.close();

							// お気に入り未登録の場合は登録
							if (infos == null) {
								db = dbHelper.getWritableDatabase();
								// addFavoriteInfo's boolean result picks the success or failure
								// toast. The database is closed after the toast in both cases.
								if (dbHelper.addFavoriteInfo(db, bean.mIntId)) {
									Toast.makeText(context,
											KurashikiApplication.messages.get("msg_favorite_add_ok").toString(),
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context,
											KurashikiApplication.messages.get("msg_favorite_add_ng").toString(),
											Toast.LENGTH_SHORT).show();
								}
								db.close();
							}
							// 既に登録済みの場合は、アラート表示のみ
							else {
								// An item that is already registered is not added again. Only a
								// notice is shown.
								Toast.makeText(context,
										KurashikiApplication.messages.get("msg_favorite_exist").toString(),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}

			return v;
		}

		/**
		 * 移動ボタンの表示・非表示を設定します。
		 * 
		 * @param pager
		 *            画像を管理するViewPager
		 * @param back
		 *            前の画像へ移動するボタン
		 * @param next
		 *            次の画像へ移動するボタン
		 */
		final void setMoveButtonVisibility(ViewPager pager, View back, View next) {

			// 現在位置と画像の数を取得
			int currentPosition = pager.getCurrentItem();
			// The count comes from the pager's current adapter, so it must be called after
			// setAdapter.
			int itemCount = pager.getAdapter().getCount();

			// For example, with 3 images: page 0 hides back, page 2 hides next, and page 1 shows
			// both. INVISIBLE rather than GONE keeps the arrows' space in the layout.
			if (itemCount < 2) {

				// セットされるイメージが1個以下は両方とも移動ボタンを表示しない
				back.setVisibility(View.INVISIBLE);
				next.setVisibility(View.INVISIBLE);

			} else if (currentPosition == 0) {

				// 1枚目では戻るボタンは表示しない
				back.setVisibility(View.INVISIBLE);
				next.setVisibility(View.VISIBLE);

			} else if (currentPosition == itemCount - 1) {

				// 前に戻るボタンは表示
				back.setVisibility(View.VISIBLE);

				// 最後のページは進むボタンを表示しない
				next.setVisibility(View.INVISIBLE);

			} else {

				// 1枚目と最後のページ以外では両方とも移動ボタンを表示する
				back.setVisibility(View.VISIBLE);
				next.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * 多言語に対応した画像キャプションを取得します。
		 * 
		 * @param name
		 *            画像名
		 * @param imageCaptionInfo
		 *            画像キャプション情報のリスト
		 * @return キャプション
		 */
		final String getImageCaption(String name, ArrayList<ImageCaptionInfo> imageCaptionInfo) {
			// The result stays "" when the name is empty, the caption list is null or empty, or no
			// caption id matches.
			String result = "";

			if (!TextUtils.isEmpty(name) && imageCaptionInfo != null && !imageCaptionInfo.isEmpty()) {

				// The first entry whose mCaptionId is a prefix of the file name wins, so list
				// order matters. For example, for the name "12_a.jpg" with ids "1" then "12", the
				// entry "1" is used.
				for (ImageCaptionInfo mImageCaptionInfo : imageCaptionInfo) {
					// 画像名が画像IDで始まっていれば
					// 対象のキャプションとして取り出す
					if (name.startsWith(mImageCaptionInfo.mCaptionId)) {
						// The same SELECT_LIST index as the row text picks the caption column. An
						// index outside 0 to 13 gives "" even when an id matched.
						switch (SELECT_LIST) {
						case 0:
							result = mImageCaptionInfo.mCaptionEn;
							break;
						case 1:
							result = mImageCaptionInfo.mCaptionCn;
							break;
						case 2:
							result = mImageCaptionInfo.mCaptionTw;
							break;
						case 3:
							result = mImageCaptionInfo.mCaptionFr;
							break;
						case 4:
							result = mImageCaptionInfo.mCaptionOther1;
							break;
						case 5:
							result = mImageCaptionInfo.mCaptionOther2;
							break;
						case 6:
							result = mImageCaptionInfo.mCaptionOther3;
							break;
						case 7:
							result = mImageCaptionInfo.mCaptionOther4;
							break;
						case 8:
							result = mImageCaptionInfo.mCaptionOther5;
							break;
						case 9:
							result = mImageCaptionInfo.mCaptionOther6;
							break;
						case 10:
							result = mImageCaptionInfo.mCaptionOther7;
							break;
						case 11:
							result = mImageCaptionInfo.mCaptionOther8;
							break;
						case 12:
							result = mImageCaptionInfo.mCaptionOther9;
							break;
						case 13:
							result = mImageCaptionInfo.mCaptionOther10;
							break;
						}
						// This returns at the first match without checking later entries, even if
						// the chosen column is empty.
						return result;
					}
				}
			}
			// This is reached only when nothing matched or the inputs were empty, and returns "".
			return result;
		}
	}
}
