/*
 * Shows a full-screen dialog with no title and one picture, read from the file path stored in the
 * fragment's arguments under "ImagePath".
 */
package jp.co.jalvarix.kurashikiwalk.util;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;

import jp.co.jalvarix.kurashikiwalk.activity.R;

public class DialogUtil {

    /**
     * 写真の拡大表示ダイアログ。引数"ImagePath"の画像を表示する。
     */
    public static class PictureDialog extends DialogFragment {

        /**
         * The framework rebuilds fragments through a public no-argument constructor, so the
         * picture path travels in the arguments instead.
         */
        public PictureDialog() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_picture);
            // 画面いっぱいに拡大表示する
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ImageView image = (ImageView) dialog.findViewById(R.id.dialog_picture_image);
            // Arguments holding "ImagePath" must be set before showing; a file BitmapFactory
            // cannot decode gives null and leaves the image empty.
            image.setImageBitmap(BitmapFactory.decodeFile(getArguments().getString("ImagePath")));
            return dialog;
        }
    }
}
