package com.dalnetix.egeanpedometer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnetix.egeanpedometer.R;

/**
 * 选择图片对话框：标题，拍照、从相册选择、取消三个按钮（布局 custom_dialog）。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String photoText, choosepicText, cancelText;
		private DialogInterface.OnClickListener photoListener, choosepicListener, cancelListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPhotoButton(String text, DialogInterface.OnClickListener listener) {
			this.photoText = text;
			this.photoListener = listener;
			return this;
		}

		public Builder setChoosepicButton(String text, DialogInterface.OnClickListener listener) {
			this.choosepicText = text;
			this.choosepicListener = listener;
			return this;
		}

		public Builder setCancelButton(String text, DialogInterface.OnClickListener listener) {
			this.cancelText = text;
			this.cancelListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_dialog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			bind(dialog, (Button) layout.findViewById(R.id.photobutton), photoText, photoListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) layout.findViewById(R.id.choosepicbutton), choosepicText, choosepicListener,
					DialogInterface.BUTTON_NEUTRAL);
			bind(dialog, (Button) layout.findViewById(R.id.cancelbutton), cancelText, cancelListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void bind(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
