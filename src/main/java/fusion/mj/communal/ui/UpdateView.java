/*
 * Builds and drives an in-dialog download panel for a new app version: a header with a title and a
 * close icon, a middle area with a message, and one text button whose action depends on a
 * four-value download state. Taps on the button step through start, pause, continue and install,
 * and each step calls the matching Listener method; the close icon calls the close callback. The
 * owner attaches a Listener through initParams and feeds byte counts to setProgress. Progress is
 * shown only once loadingStart has created the bar, and reaching the full length switches the
 * state to finished.
 */
package fusion.mj.communal.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fusion.mj.communal.ui.base.BaseLinearLayoutView;
import fusion.mj.communal.ui.base.StringConstants;
import fusion.mj.communal.utils.various.FLogger;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * The base constructor calls addItems before this class's constructor body runs, so the view
 * fields assigned there must not have initializers, and loadingType is set to BEFORE_LOAD only
 * afterwards.
 */
public class UpdateView extends BaseLinearLayoutView implements View.OnClickListener{
	private static final int BEFORE_LOAD = -1;
	private static final int LOADING = 1;
	private static final int LOADING_STOP = 2;
	private static final int FINISH = 3;
	/**
	 * Current step: BEFORE_LOAD until the first tap, then LOADING and LOADING_STOP alternate on
	 * taps, and FINISH once setProgress sees alreadyRead equal to fileLength; nothing in this
	 * class moves it back.
	 */
	private int loadingType;
	private TextView infoTV;
	private TextView percentageTV;
	private TextView buttonTextView;
	private TextView titleView;
	private TextView messageView;
	private ImageView closeImg;
	private LinearLayout middleView;
	private ProgressBar progressBar;
	private int rateOfProgress;
	/**
	 * Callbacks the owner implements; every call site checks mListener for null, so a view without
	 * a listener still changes its own labels.
	 */
	interface Listener{
		void onDownloadStart();
		void onDownloadPause();
		void onDownloadContinue();
		void onDownloadFailed();
		void onDownloadCLose();
		void installApk();
	}
	Listener mListener;

	public UpdateView(Context context) {
		super(context);
		this.loadingType = BEFORE_LOAD;
		this.rateOfProgress = 0;
	}

	@Override
	protected void addItems() {
		int margin = 10;
		
		RelativeLayout header = new RelativeLayout(getContext());
		header.setId(getNewId());
		android.widget.RelativeLayout.LayoutParams headerParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(26));
		titleView = new TextView(getContext());
		titleView.setText(StringConstants.FUSION_DIALOG_UPDATE_TITLE);
		titleView.setTextSize(dp(6));
		titleView.setTextColor(Color.BLACK);
		android.widget.RelativeLayout.LayoutParams titleParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		header.addView(titleView, titleParams);
		

		closeImg = new ImageView(getContext());
		closeImg.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeImg.setOnClickListener(this);
		android.widget.RelativeLayout.LayoutParams closeImgParams = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		closeImgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		header.addView(closeImg, closeImgParams);
		getView().addView(header, headerParams);

		
		// Fixed-height dp(100) container that first holds the message and, after loadingStart,
		// also the info text, the progress bar and the percentage text, stacked vertically.
		middleView = new LinearLayout(getContext());
		middleView.setOrientation(LinearLayout.VERTICAL);
		middleView.setId(getNewId());
		android.widget.RelativeLayout.LayoutParams middleParams = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dp(100));
		middleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		middleParams.setMargins(dp(10), dp(10), dp(10), dp(10));
		
		messageView = new TextView(getContext());
		messageView.setId(getNewId());
		messageView.setText(StringConstants.FUSION_DIALOG_DOWNLOAD_MESSAGE);
		messageView.setTextSize(dp(6));
		messageView.setTextColor(Color.BLACK);
		android.widget.RelativeLayout.LayoutParams messParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		messParams.setMargins(dp(margin*2), dp(margin * 2), dp(margin * 2), dp(margin * 2));
		messParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		middleView.addView(messageView, messParams);
		middleParams.addRule(RelativeLayout.BELOW,header.getId());
		getView().addView(middleView,middleParams);

		buttonTextView = new TextView(getContext());
		this.buttonInit(buttonTextView);
		buttonTextView.setTextColor(Color.GREEN);
		buttonTextView.setText(StringConstants.FUSION_DIALOG_DOWNLOAD_BTN);
		buttonTextView.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
		android.widget.RelativeLayout.LayoutParams selectParams = new android.widget.RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		selectParams.topMargin = dp(10);
		selectParams.addRule(RelativeLayout.BELOW,middleView.getId());
		getView().addView(buttonTextView, selectParams);
		
	}
	
	private void buttonInit(TextView button) {
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == buttonTextView) {
			switch (loadingType) {
			case BEFORE_LOAD:
				loadingStart();
				break;
			case LOADING:
				loadingStop();
				break;
			case LOADING_STOP:
				loadingContinue();
				break;
			// The state is not changed here, so each further tap while finished calls installApk
			// again.
			case FINISH:
				askInstallApk();
				break;
			}
		} else if (v == closeImg) {
			if(mListener != null)
				mListener.onDownloadCLose();
		}
	}

	private void askInstallApk() {
		if(mListener != null)
			mListener.installApk();
	}

	/**
	 * Hides the message and adds the download widgets, and sets LOADING before notifying the
	 * listener, so a setProgress call made from onDownloadStart is already accepted. The three
	 * widgets are created lazily and appended in the order info, bar, percentage; a tap reaches
	 * this method only from BEFORE_LOAD.
	 */
	public void loadingStart() {
		buttonTextView.setText("暂停下载");
		buttonTextView.setTextColor(Color.BLUE);
		buttonTextView.setTextSize(dp(5));

		this.loadingType = LOADING;
		
		messageView.setVisibility(View.GONE);
		if(infoTV == null)
			infoTV = new TextView(getContext());
		infoTV.setText(" 正在下载新版本 ：");
		infoTV.setTextColor(Color.GRAY);
		
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		middleView.addView(infoTV, tvParams);
		
		if(progressBar == null)
			progressBar = new ProgressBar(getContext(),null,android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		middleView.addView(progressBar, progressParams);
		
		if(percentageTV == null)
			percentageTV = new TextView(getContext());
		percentageTV.setTextColor(Color.GRAY);
		percentageTV.setTextSize(dp(5));
		LinearLayout.LayoutParams percentageTVParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		middleView.addView(percentageTV, percentageTVParams);
		if(mListener != null)
			mListener.onDownloadStart();
	}

	/**
	 * LOADING_STOP makes setProgress drop updates until loadingContinue restores LOADING.
	 */
	public void loadingStop() {
		this.buttonTextView.setTextColor(Color.RED);
		this.buttonTextView.setText("继续下载");
		this.loadingType = LOADING_STOP;
		if(mListener != null)
			mListener.onDownloadPause();
	}

	public void loadingContinue() {
		this.buttonTextView.setTextColor(Color.BLUE);
		this.loadingType = LOADING;
		buttonTextView.setText("暂停下载");
		if(mListener != null)
			mListener.onDownloadContinue();
	}

	/**
	 * A null or empty title or message keeps the StringConstants default; the listener is replaced
	 * even when null, which silences all callbacks.
	 */
	public void initParams(String title, String messageString, Listener Listener) {
		if(!TextUtils.isEmpty(title))
			titleView.setText(title);
		if(!TextUtils.isEmpty(messageString))
			messageView.setText(messageString);
		mListener = Listener;
	}
	
	/**
	 * Both counts zero means there is nothing to show, so the method returns at once; equal
	 * non-zero counts mark the download finished further down.
	 */
	public void setProgress(long alreadyRead,long fileLength){
		if(alreadyRead == fileLength){
			if(fileLength == 0){
				return;
			}
		}
 		// progressBar exists only after loadingStart, so calls before the first start are ignored,
 		// as are calls while paused or finished.
 		if(progressBar != null){
 			if(loadingType == LOADING_STOP || loadingType == FINISH)
 				return;
 			// Sizes are converted to megabytes and rounded to two decimals before dividing, so the
 			// percentage comes from the rounded values; for example, 5,242,880 of 10,485,760 bytes
 			// gives 5.0 and 10.0, then percent 0.5 and vpercent 50.0.
 			double size1 = alreadyRead/1024.0/1024.0;
 			double size2 = fileLength/1024.0/1024.0;
 			float value1 = (float) ((float) Math.round(size1*100)/100.0);
 			float value2 = (float) ((float) Math.round(size2*100)/100.0);
 			// value1 comes from alreadyRead and value2 from fileLength, so this is read/total; the
 			// log labels follow the same order.
 			float percent = value1/value2;
 	        FLogger.d("fusion_sdk", "loadedSize=="+value1+",totalSize=="+value2+",percent=="+percent);
 	        DecimalFormat df = new DecimalFormat("0.0");
 	        float vpercent = percent*100;
 	        String percentage = df.format(vpercent);
 	       if (percentageTV != null) percentageTV.setText(percentage + "%");
 	      if (infoTV != null) infoTV.setText(value1 + "M/" + value2 + "M");
 	     // This formatted text replaces the one set just above, so the label shows two decimals,
 	     // for example 50.00 for half the file.
 	     percentageTV.setText(String.format(Locale.CHINA,"已经下载：%.2f %%", vpercent));
 	   // Only exact equality counts: a last call whose alreadyRead differs from fileLength leaves
 	   // the state at LOADING.
 	   if(alreadyRead == fileLength){
       	//下载完成
       	loadingType = FINISH;
       }
	   // FINISH is set in this same call, so the last update still reaches the bar, with vpercent
	   // 100, and the button switches to the install label that onClick maps to installApk.
	   if(loadingType == FINISH){
		   buttonTextView.setTextColor(Color.RED);
		   buttonTextView.setText("安  装");
	        }
	        if (progressBar != null) progressBar.setProgress((int) vpercent);
		}
	}
}
