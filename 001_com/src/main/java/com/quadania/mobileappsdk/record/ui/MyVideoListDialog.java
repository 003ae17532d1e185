/*
 * Shows a full-screen, non-cancelable dialog that lists recorded screen videos. On creation it
 * inflates its layout by resource name and starts a background task that fetches the video list.
 * When the task finishes, the spinner is hidden and an adapter binds the list; an empty view shows
 * when there are no rows. Each row shows a thumbnail, date, size and duration, plus an editable
 * title stored as JSON in shared preferences under the file name. Row controls play the video,
 * share it after closing this dialog, edit the title, or delete the file after confirmation, and
 * dismissing cancels a still-running fetch.
 */
package com.quadania.mobileappsdk.record.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.record.RecordFileInfo;
import com.quadania.mobileappsdk.record.ScreenRecorderHelper;
import com.quadania.mobileappsdk.record.util.AsyncImageLoader;
import com.quadania.mobileappsdk.record.videoplayer.MyPlayer;
import com.quadania.mobileappsdk.utils.FileUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoListDialog extends Dialog implements android.view.View.OnClickListener{

	public static final String TAG = "MyVideoListDialog";
	private ListView listView;
	private Context context;
	private GetVideoListTask mGetVideoListTask;
    private ProgressBar evvenia_record_id_myvideo_default_progress;

	public MyVideoListDialog(Context context) {
		super(context);
		this.context = context;
		// Neither the back key nor an outside touch closes the dialog; in this code only the close
		// button and a row's share button call dismiss.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Full screen, hidden navigation bar, immersive mode
    	int uiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    			| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
    	// Set on the dialog's own decor view in onStart, so the immersive flags are applied again
    	// each time the dialog becomes visible.
    	getWindow().getDecorView().setSystemUiVisibility(uiFlags);
    }
	@Override
	public void dismiss() {
		super.dismiss();
		// Only a RUNNING task is cancelled. Passing true interrupts the fetch, so onPostExecute is
		// skipped and onCancelled hides the spinner instead of binding an adapter to a closed
		// dialog.
		if(mGetVideoListTask != null && mGetVideoListTask.getStatus() == AsyncTask.Status.RUNNING){
			mGetVideoListTask.cancel(true);
		}
	}
	@SuppressWarnings("unchecked")
	private <T> T findView(String idName){
		return (T) findViewById(ResourceUtil.getId(context, idName));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceUtil.getLayoutId(context, "evvenia_record_layout_myvideo"));
		// 0X000000 read as ARGB has zero alpha, so the window background is fully transparent.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0X000000));
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		
		ImageView imgClose = findView("evvenia_record_id_myvideo_close");
		imgClose.setOnClickListener(this);
		
		TextView evvenia_record_id_myvideo_tv_title = findView("evvenia_record_id_myvideo_tv_title");
		evvenia_record_id_myvideo_tv_title.setText(ResourceUtil.getStringIdForSDKLanguage(context, "evvenia_record_minevideo"));
		
		evvenia_record_id_myvideo_default_progress = findView("evvenia_record_id_myvideo_default_progress");
		listView = (ListView)findViewById(ResourceUtil.getId(context, "evvenia_record_id_myvideo_list"));
		// The ListView shows this empty view while no adapter is set and whenever the adapter
		// reports zero rows, which includes a null list from the task.
		listView.setEmptyView(findViewById(ResourceUtil.getId(context, "evvenia_record_id_myvideo_default")));

		
		TextView evvenia_record_id_myvideo_default_tv = findView("evvenia_record_id_myvideo_default_tv");
		evvenia_record_id_myvideo_default_tv.setText(ResourceUtil.getStringIdForSDKLanguage(context, "evvenia_record_video_no_videolist"));
		
		// Kept in a field so dismiss can cancel it; onCreate runs once per dialog instance, so the
		// list is fetched once.
		mGetVideoListTask = new GetVideoListTask();
		mGetVideoListTask.execute();
	}
	@Override
	public void onClick(View v) {
		// Compares against the id resolved from the resource name, so only the close image
		// dismisses the dialog.
		if(v.getId() == (ResourceUtil.getId(context, "evvenia_record_id_myvideo_close"))){
			this.dismiss();
		}
	}

	
	class GetVideoListTask extends AsyncTask<Void, Void, List<RecordFileInfo>>{
		
		private ProgressDialog progressDlg;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            evvenia_record_id_myvideo_default_progress.setVisibility(View.VISIBLE);
		}
		@Override
		protected List<RecordFileInfo> doInBackground(Void... params) {
			// Runs off the UI thread and may return null; the adapter's getCount treats null as
			// zero rows.
			return ScreenRecorderHelper.getVideoList();
		}
		@Override
		protected void onPostExecute(List<RecordFileInfo> result) {
            evvenia_record_id_myvideo_default_progress.setVisibility(View.GONE);
            // The adapter keeps this same list instance and later removes entries from it when a
            // video is deleted.
            listView.setAdapter(new MyVideo(result));
		}
		
        @Override
        protected void onCancelled(List<RecordFileInfo> recordFileInfos) {
            // The default one-argument onCancelled calls the no-argument one, which is also
            // overridden, so the spinner is hidden on either path.
            super.onCancelled(recordFileInfos);
            evvenia_record_id_myvideo_default_progress.setVisibility(View.GONE);
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
            evvenia_record_id_myvideo_default_progress.setVisibility(View.GONE);
        }
		
	}
	
	/**
	 * Binds each RecordFileInfo to a recycled row view and wires the row's play, edit, share and
	 * delete actions.
	 */
	class MyVideo extends BaseAdapter{

		/**
		 * Caches a row's child views in the row's tag so that recycled rows skip the id lookups.
		 */
		class ViewHolder{
			private ImageView evvenia_record_id_myvideo_item_pic;
			private EditText evvenia_record_id_myvideo_item_content;
			private ImageView evvenia_record_id_myvideo_item_edit;
			private TextView evvenia_record_id_myvideo_item_time;
			private TextView evvenia_record_id_myvideo_item_sharebtn;
			private ImageView evvenia_record_id_myvideo_item_del;
			private TextView evvenia_record_id_myvideo_item_duration;
			private TextView evvenia_record_id_myvideo_item_filesize;
			private RelativeLayout evvenia_record_id_myvideo_item_rl;
		}
		
		private List<RecordFileInfo> dataset;
		public MyVideo(List<RecordFileInfo> dataset) {
			this.dataset = dataset;
		}

		@Override
		public int getCount() {
			return dataset == null ? 0 : dataset.size();
		}

		@Override
		public Object getItem(int position) {
			return dataset == null ? null : dataset.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids shift after a deletion.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// Listeners made in this branch live as long as the row view, across every position it
			// is later bound to, so they read the current position from the content view's tag,
			// not from a captured value.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(context, ResourceUtil.getLayoutId(context, "evvenia_record_layout_myvideo_item"), null);
				viewHolder.evvenia_record_id_myvideo_item_pic = (ImageView)convertView.findViewById(ResourceUtil.getId(context, "evvenia_record_id_myvideo_item_pic"));
				viewHolder.evvenia_record_id_myvideo_item_content = (EditText)convertView.findViewById(ResourceUtil.getId(context, "evvenia_record_id_myvideo_item_content"));
				viewHolder.evvenia_record_id_myvideo_item_edit = (ImageView)convertView.findViewById(ResourceUtil.getId(context, "evvenia_record_id_myvideo_item_edit"));
				viewHolder.evvenia_record_id_myvideo_item_duration = (TextView)convertView.findViewById(ResourceUtil.getId(context, "evvenia_record_id_myvideo_item_duration"));
				viewHolder.evvenia_record_id_myvideo_item_filesize = (TextView)convertView.findViewById(ResourceUtil.getId(context, "evvenia_record_id_myvideo_item_filesize"));
				viewHolder.evvenia_record_id_myvideo_item_time = (TextView)convertView.findViewById(ResourceUtil.getId(context, "evvenia_record_id_myvideo_item_time"));
				viewHolder.evvenia_record_id_myvideo_item_sharebtn = (TextView)convertView.findViewById(ResourceUtil.getId(context, "evvenia_record_id_myvideo_item_sharebtn"));
				viewHolder.evvenia_record_id_myvideo_item_del = (ImageView)convertView.findViewById(ResourceUtil.getId(context, "evvenia_record_id_myvideo_item_del"));
				viewHolder.evvenia_record_id_myvideo_item_rl = (RelativeLayout)convertView.findViewById(ResourceUtil.getId(context, "evvenia_record_id_myvideo_item_rl"));
				
				final TextWatcher textWatcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						try{
							// The tag holds the position last bound to this row view. For example,
							// a view first built for row 0 and reused for row 7 carries tag 7, so
							// the edit is saved to item 7.
							int index = (Integer) viewHolder.evvenia_record_id_myvideo_item_content.getTag();
							RecordFileInfo videoInfo = (RecordFileInfo) getItem(index);
							
							GiantSDKLog.getInstance().d(TAG, "afterTextChanged: 此处为得到焦点时的处理内容--------"+index);
							// Merges into any stored JSON so its other keys survive, and starts a
							// fresh object when nothing is stored. Any failure, such as malformed
							// JSON, is printed and the save is dropped.
							String configText = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), videoInfo.getFileName());
							JSONObject configObj = new JSONObject();
							if(!TextUtils.isEmpty(configText)){
								configObj = new JSONObject(configText);
							}
							configObj.put("title", viewHolder.evvenia_record_id_myvideo_item_content.getText().toString());
							ZTSharedPrefs.putPair(IZTLibBase.getInstance().getContext(), videoInfo.getFileName(), configObj.toString());
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				};
				// The watcher is attached only while the field has focus, so the setText calls
				// made during binding do not write a title unless the field is focused.
				viewHolder.evvenia_record_id_myvideo_item_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							viewHolder.evvenia_record_id_myvideo_item_content.addTextChangedListener(textWatcher);
							GiantSDKLog.getInstance().d(TAG, "onFocusChange: 此处为得到焦点时的处理内容--------"+v.getTag());
						}else{
							viewHolder.evvenia_record_id_myvideo_item_content.removeTextChangedListener(textWatcher);
							GiantSDKLog.getInstance().d(TAG, "onFocusChange: 此处为失去焦点时的处理内容--------"+v.getTag());
						}
					}
				});
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// The list is non-null here, because getView is only called when getCount is above
			// zero.
			RecordFileInfo recordFileInfo = dataset.get(position);
			// Must be set before any listener fires, since every handler in the row reads its item
			// index from this tag.
			viewHolder.evvenia_record_id_myvideo_item_content.setTag(position);
			
			viewHolder.evvenia_record_id_myvideo_item_time.setText(recordFileInfo.getFileDate());
			String configText = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), recordFileInfo.getFileName());
			// Uses the stored title if the JSON has one, and the localized default otherwise. If
			// the JSON fails to parse, the error is printed and the field keeps its previous text.
			if(!TextUtils.isEmpty(configText)){
				try {
					JSONObject configObj = new JSONObject(configText);
					String title = null;
					if(configObj.has("title")){
						title = configObj.getString("title");
					}else{
						title = context.getString(ResourceUtil.getStringIdForSDKLanguage(context, "evvenia_record_string_share_title"));
					}
					viewHolder.evvenia_record_id_myvideo_item_content.setText(title);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				viewHolder.evvenia_record_id_myvideo_item_content.setText(ResourceUtil.getStringIdForSDKLanguage(context, "evvenia_record_string_share_title"));
			}
			// Appends the MB suffix to the stored size value as-is; for example, 12.5 shows as
			// "12.5MB". No unit conversion happens here.
			viewHolder.evvenia_record_id_myvideo_item_filesize.setText(recordFileInfo.getFileSize()+"MB");
			viewHolder.evvenia_record_id_myvideo_item_duration.setText(recordFileInfo.getFileDuration());
			// Acts only when the field is not already focused. It makes the field focusable,
			// focuses it (which attaches the watcher), opens the soft keyboard and puts the cursor
			// at the end; for a title "Clip", the selection goes to index 4.
			viewHolder.evvenia_record_id_myvideo_item_edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!viewHolder.evvenia_record_id_myvideo_item_content.hasFocus()) {
						viewHolder.evvenia_record_id_myvideo_item_content.setFocusable(true);
						viewHolder.evvenia_record_id_myvideo_item_content.setFocusableInTouchMode(true);
						viewHolder.evvenia_record_id_myvideo_item_content.requestFocus();
						InputMethodManager inputManager = (InputMethodManager) viewHolder.evvenia_record_id_myvideo_item_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(viewHolder.evvenia_record_id_myvideo_item_content, 0);
						viewHolder.evvenia_record_id_myvideo_item_content.setSelection(viewHolder.evvenia_record_id_myvideo_item_content.getText().length());
					}
				}
			});
			viewHolder.evvenia_record_id_myvideo_item_pic.setTag(recordFileInfo.getFilePath());
			
			try {
				// In portrait mode the thumbnail is fitted and centered. Otherwise the scale type
				// is left as the layout or a previous binding set it, and any error from the
				// orientation check is ignored.
				if(IZTLibBase.getInstance().isLandscape() == false){
					viewHolder.evvenia_record_id_myvideo_item_pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
				}
			} catch (Throwable e) {
			}
			// A non-null bitmap is shown at once; a null result shows the default thumbnail color
			// resource instead.
			Bitmap bitmap = AsyncImageLoader.getInstance().loadImage(viewHolder.evvenia_record_id_myvideo_item_pic, recordFileInfo.getFilePath());
			if (bitmap != null) {
				viewHolder.evvenia_record_id_myvideo_item_pic.setImageBitmap(bitmap);
			} else {
				viewHolder.evvenia_record_id_myvideo_item_pic.setImageResource(ResourceUtil.getColorId(context, "evvenia_shareplugin_color_baseview_default_thumbnail"));
			}
			viewHolder.evvenia_record_id_myvideo_item_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						int index = (Integer) viewHolder.evvenia_record_id_myvideo_item_content.getTag();
						RecordFileInfo videoInfo = (RecordFileInfo) getItem(index);
						
						// Opens the player with the file path and the title currently in the
						// field, so an unsaved edit is still passed along.
						Intent intent = new Intent(context, MyPlayer.class);
						intent.putExtra("URL", videoInfo.getFilePath());
						intent.putExtra("Title", viewHolder.evvenia_record_id_myvideo_item_content.getText().toString());
						context.startActivity(intent);
						// Zero animations make the player appear without a transition.
						IZTLibBase.getInstance().getActivity().overridePendingTransition(0, 0);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			
			viewHolder.evvenia_record_id_myvideo_item_sharebtn.setText(ResourceUtil.getStringIdForSDKLanguage(context, "evvenia_record_share"));
			viewHolder.evvenia_record_id_myvideo_item_sharebtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This dialog is closed before the share dialog opens. The share dialog uses
					// the library's context, so it does not depend on this dialog's window.
					MyVideoListDialog.this.dismiss();
					int index = (Integer) viewHolder.evvenia_record_id_myvideo_item_content.getTag();
					RecordFileInfo recordFileInfo = (RecordFileInfo) getItem(index);
					
					new ShareUiDialog(IZTLibBase.getInstance().getContext(), recordFileInfo, viewHolder.evvenia_record_id_myvideo_item_content.getText().toString()).show();
				}
			});
			
			viewHolder.evvenia_record_id_myvideo_item_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletion happens only after the user confirms in this alert; the negative
					// button just closes it.
					AlertDialog.Builder builder = new AlertDialog.Builder(IZTLibBase.getInstance().getContext());
					builder.setTitle(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_record_string_delete_title"));
					builder.setMessage(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_record_string_delete_content"));
					builder.setPositiveButton(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_record_string_delete_sure"), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							int index = (Integer) viewHolder.evvenia_record_id_myvideo_item_content.getTag();
							RecordFileInfo videoInfo = (RecordFileInfo) getItem(index);
							
							// Removes the entry from the shared list and deletes the file on disk.
							// notifyDataSetChanged then rebinds the visible rows, which refreshes
							// their position tags and captured positions.
							dataset.remove(position);
							FileUtils.deleteFile(videoInfo.getFilePath());
							
							notifyDataSetChanged();
						}
					}).setNegativeButton(ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(), "evvenia_record_string_delete_cancel"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			});
			// The same view is returned whether newly inflated or recycled, now carrying fresh
			// data and listeners for this position.
			return convertView;
		}
	}
}
