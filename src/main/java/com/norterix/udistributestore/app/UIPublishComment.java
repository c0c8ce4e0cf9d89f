/*
 * Lets the user review the items of one order. It loads the vote list for the order id from the
 * intent, shows it through CommentListAdapter, and uploads photos and submits each review through
 * the base class's async-task callbacks. Every request goes through executeAsyncTask with a task
 * id ("get_list", "publish", or "upload" plus a timestamp), and the start, background and end
 * callbacks each branch on that id. The adapter callbacks record the touched review, list
 * position, view and image slot in shared fields, which the photo dialog, camera or gallery result
 * and upload result read later, so they must stay set until resetSelection clears them. Each
 * review's thumbnail URLs, local big-image paths and file ids are three parallel lists that this
 * class inserts into, replaces or removes from at the same index.
 */
package com.norterix.udistributestore.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.app.dialog.ImageViewerDialog;
import com.norterix.udistributestore.controls.CommentListAdapter;
import com.norterix.udistributestore.entity.model.DeliveryVotes;
import com.norterix.udistributestore.entity.model.EPubComment;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.ImageUtils;
import com.norterix.udistributestore.utils.KeyboardUtils;
import com.norterix.udistributestore.utils.SizedDialog;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class UIPublishComment extends BaseUI implements OnClickListener {

	CommentListAdapter commentAdapter;
	
	private String orderId;
	private String pageTitle;
	private TextView titleText;
	private String helpUrl;
	
	RecyclerView recyclerView;
	
	/**
	 * Timestamp of the newest upload; it is built into the upload task id, so a finished upload
	 * whose id carries a different value is ignored.
	 */
	private long uploadTimestamp;
	/**
	 * Names the local JPEG saved for the latest picked or captured image, so onImageUploaded can
	 * rebuild its file path; resetSelection sets it to -1.
	 */
	private long imageTimestamp;
	
	/**
	 * Selection state filled in by the adapter callbacks and read by the image dialog, the upload
	 * result and the publish result; -1 and null mean nothing is selected.
	 */
	private EPubComment selectedComment;
	private int selectedImageIndex;
	private View clickedView;
	private int clickedPosition;
	
	View viewImgView;
	View deleteImgView;
	View takePhotoView;
	View fromImgsView;
	View dialogContent;
	AnimatedDialog imageDialog;
	
	/**
	 * Sets the layout here directly and returns 0 rather than a resource id.
	 */
	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.publish_comment);
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
            // Hardware acceleration is only requested on API 11 and later; any exception from
            // setting the flag is ignored.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
            
        }catch(Exception err){}
		
		// Detect whether the soft keyboard is shown by comparing the root
		// height with the screen height, and notify the adapter

		// Listen for layout changes:
		final View screen = this.findViewById(R.id.screen);
		screen.getViewTreeObserver().addOnGlobalLayoutListener(
			new OnGlobalLayoutListener() {

				public void onGlobalLayout() {
					View rootview = screen.getRootView();
					// The difference between the whole window and the screen view is taken as the
					// keyboard height: with a 1920-pixel root and an 1100-pixel screen, 820 is
					// above 100, so the adapter is told the keyboard is shown.
					int offset = rootview.getHeight() - screen.getHeight();
					
					if (offset> 100) {
						if (commentAdapter != null) {
							commentAdapter.onKeyboardShown();
						}
					} else {
						if (commentAdapter != null) {							
							commentAdapter.onKeyboardHidden();
						}
					}
				}
			});
		
		// The extras must be read before initTitleBar, which uses pageTitle, and before get_list,
		// which sends orderId.
		orderId = getIntent().getStringExtra("OrderId");
		pageTitle = getIntent().getStringExtra("PageTitle");
		
		initTitleBar();
		initRecyclerView();
		
		// The list stays empty until the get_list task returns a DeliveryVotes result in
		// onAsyncTaskEnd.
		executeAsyncTask("get_list");
	}
	
	/**
	 * Clears the selection after an image is uploaded or deleted, so a later result cannot write
	 * into the previous review.
	 */
	private void resetSelection() {
		imageTimestamp = -1;
		selectedComment = null;
		selectedImageIndex = -1;
		clickedPosition = -1;
		clickedView = null;
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.txt_titmain);
		ImageView backButton = (ImageView) findViewById(R.id.imgview_back);
		ImageView rightButton = (ImageView) findViewById(R.id.imgview_set);

		// One page-title value is shown as a different title and another is replaced by the
		// completed-review title, the same text onAllPublished sets; any other value is shown
		// unchanged.
		titleText.setText(pageTitle.equals("去评价") ? "待评价" : pageTitle);
		if (pageTitle.equals("已评价")) {
			titleText.setText("评价完成");
		}
		rightButton.setVisibility(View.INVISIBLE);

		backButton.setOnClickListener(this);
	}

	/**
	 * 初始化列表
	 */
	private void initRecyclerView() {

		KeyboardUtils.setupHideKeyboardOnTouch(findViewById(R.id.screen), this);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// Gives item add, move and remove animations a duration of 400 ms.
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.getItemAnimator().setAddDuration(400);
		recyclerView.getItemAnimator().setMoveDuration(400);
		recyclerView.getItemAnimator().setRemoveDuration(400);

		recyclerView.setLayoutManager(new LinearLayoutManager(
				getApplicationContext(), LinearLayoutManager.VERTICAL, false));
		// The adapter reports taps back through these callbacks; only the add-image and submit
		// callbacks store the selection that later steps read.
		commentAdapter = new CommentListAdapter(UIPublishComment.this,
				new CommentListAdapter.OnCommentActionListener() {

					@Override
					public void onCommentImageClick(View view, int position, EPubComment commentItem, int imageIndex) {
						
						// The image lists and starting index are placed on this activity's own
						// intent rather than passed to the viewer dialog directly.
						getIntent().putStringArrayListExtra("COMMENT_IMAGES", commentItem.getCommentImages());
						getIntent().putStringArrayListExtra("COMMENT_BIG_IMAGES", commentItem.getCommentBigImages());
						getIntent().putExtra("COMMENT_INDEX", imageIndex);
						
						ImageViewerDialog dialog = new ImageViewerDialog(UIPublishComment.this);
						dialog.startAnimation((ImageView) view);
						
						dialog.show();
					}

					@Override
					public void onAddImageClick(View view, int position, EPubComment commentItem, int imageIndex) {
						
						// An index equal to the image count is the empty add slot and anything
						// above it is ignored: with two images, index 2 adds a new photo, index 1
						// edits an existing one and index 3 returns.
						if (imageIndex > commentItem.getCommentImages().size()) {
							return;
						}
						
						selectedComment = commentItem;
						clickedPosition = position;
						clickedView = view;
						selectedImageIndex = imageIndex;

						// haveImage is true only when the slot already holds an image, which shows
						// the delete and view options.
						showImageDialog((ImageView) view, commentItem.getCommentImages().size() > imageIndex);
					}

					@Override
					public void onAllPublished() {
						titleText.setText("评价完成");
					}

					@Override
					public void onCommentSubmit(View view, int position,
							EPubComment commentItem) {
						
						// Publishing sends selectedComment, so it is stored before the task starts
						// and is read again when the result updates the list.
						selectedComment = commentItem;
						clickedPosition = position;
						clickedView = view;
						
						executeAsyncTask("publish");
					}
				});
		recyclerView.setAdapter(commentAdapter);
	}

	private void showImageDialog(ImageView imageView, boolean haveImage) {
		// The dialog and its option views are built once and reused; later calls only change which
		// options are visible.
		if (imageDialog == null) {
			imageDialog = new AnimatedDialog(this, R.style.FullHeightDialog);
			imageDialog.getWindow().setWindowAnimations(
					R.style.FullHeightDialog);
			imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
	
			try{
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
					imageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				}
				
			}catch(Exception err){}
	
			View view = ViewGroup.inflate(getApplicationContext(),
					R.layout.exchange_get_img_deleteex, null);
			imageDialog.setContentView(view);
			dialogContent = view.findViewById(R.id.exchange_dialog_conent);
			deleteImgView = view.findViewById(R.id.textview_delete_img);
			viewImgView = view.findViewById(R.id.textview_view_img);
			takePhotoView = view.findViewById(R.id.textview_take_photo);
			fromImgsView = view.findViewById(R.id.textview_from_imgs);
	
			deleteImgView.setOnClickListener(this);
			viewImgView.setOnClickListener(this);
			takePhotoView.setOnClickListener(this);
			fromImgsView.setOnClickListener(this);
	
			view.findViewById(R.id.textview_cancel).setOnClickListener(this);
			view.setOnClickListener(this);
		}
	
		if (haveImage) {
			deleteImgView.setVisibility(View.VISIBLE);
			viewImgView.setVisibility(View.VISIBLE);
		} else {
			deleteImgView.setVisibility(View.GONE);
			viewImgView.setVisibility(View.GONE);
		}
	
		imageDialog.show();
		// The content panel slides in from the bottom each time the dialog is shown.
		dialogContent.startAnimation(AnimationUtils.makeInChildBottomAnimation(getApplicationContext()));
	}

	private class AnimatedDialog extends Dialog {
		public AnimatedDialog(Context context, int theme) {
			super(context, theme);
		}
	
		@Override
		public void dismiss() {
			// The slide-out animation plays first, and the real dismiss runs 400 ms later; calling
			// super.dismiss at once would close the window before the animation is seen.
			dialogContent.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.base_slide_bottom_out));
			dialogContent.postDelayed(new Runnable() {
				@Override
				public void run() {
					AnimatedDialog.super.dismiss();
				}
			}, 400);
		}
	}

	@Override
	public void onAsyncTaskStart(String taskId, Object[] params) {
		// Upload ids carry a timestamp suffix, so they are matched by prefix while the other tasks
		// are matched exactly.
		if ("get_list".equals(taskId)) {
			DialogManager.getInstance().showLoading(UIPublishComment.this,
					getString(R.string.dialog_loading));
		} else if (taskId.startsWith("upload")) {
			DialogManager.getInstance().showLoading(UIPublishComment.this,
					getString(R.string.dialog_upload));
		} else if ("publish".equals(taskId)) {
			DialogManager.getInstance().showLoading(UIPublishComment.this,
					getString(R.string.dialog_uploading));
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskId, Object[] params) {
		if ("get_list".equals(taskId)) {
			return ProductClient.getVoteList(orderId);
		} else if (taskId.startsWith("upload")) {
			// params[0] holds the JPEG bytes built in organizeImage, posted to the upload URL of
			// the selected review.
			return ProductClient.postBytes((byte[]) params[0],
					selectedComment.getCommodityUploadURL());
		} else if ("publish".equals(taskId)) {
			return ProductClient.addComment(orderId, selectedComment);
		} else {
			return null;
		}
	}

	@Override
	public void onAsyncTaskEnd(String responseTag, String taskId,
			Object[] params, Object result) {

		// The loading dialog is closed first for every task, including failed or stale ones.
		DialogManager.getInstance().dismissLoading();
		try {
			if (result != null) {
				if (taskId.equals("get_list")) {
					if (result!=null && result instanceof DeliveryVotes) {
						commentAdapter.loadVotes((DeliveryVotes)result);
						showRightButton(((DeliveryVotes)result).getSendUbText());
						
						helpUrl = ((DeliveryVotes)result).getSendUbUrl();
					}
				} else if (taskId.startsWith("upload")) {
	
					// The suffix after "upload" is the timestamp the task was started with; for id
					// "upload12345" it is 12345, and if uploadTimestamp has since changed the
					// result is dropped.
					if (Long.valueOf(taskId.substring("upload".length())) != uploadTimestamp) {
						return;
					}
					
					String response = (String) result;
					JSONObject json = new JSONObject(response);

					String success = json.optString("Success");
					String url = json.optString("FileURL");
					String fileId = json.optString("FileId");
	
					// The server reply is JSON; only a Success of "1" stores the image, otherwise
					// its Message is shown.
					if ("1".equals(success)) {
						onImageUploaded(url, fileId);
					} else {
						String msg = json.optString("Message");
						DialogManager.getInstance().showToast(UIPublishComment.this, msg);
					}
	
				} else if ("publish".equals(taskId)) {
					
					ApiMessage apiMessage = (ApiMessage) result;
					// Header code "1" means the review was accepted, and the adapter then
					// refreshes that row from selectedComment and clickedPosition.
					if ("1".equals(apiMessage.getHeader().getCode())) {
						commentAdapter.updateComment(
								selectedComment,
								clickedPosition, recyclerView);
						DialogManager.getInstance().showToast(UIPublishComment.this, "评价成功");
					} else {
						DialogManager.getInstance().showToast(UIPublishComment.this,
								apiMessage.getHeader().getMessage());
					}
				}
			} else {
				// A null result from any task is reported as a failed request.
				DialogManager.getInstance().showToast(UIPublishComment.this, "请求失败");
			}
	
		} catch (Exception e) {
			// Any exception here, such as invalid JSON or a non-numeric upload suffix, is shown as
			// a toast with its message.
			DialogManager.getInstance().showToast(getApplicationContext(), e.getMessage());
		}
	}
	
	private void onImageUploaded(String url, String fileId) {
		if (selectedComment != null) {
			// An index inside the current list replaces that image; the add-slot index, equal to
			// the list size, appends instead: with two images, index 1 is replaced and index 2 is
			// added.
			if (selectedComment.getCommentImages().size() > selectedImageIndex) {
				selectedComment.getCommentImages().set(selectedImageIndex, url);
				// The big image points to the local JPEG that organizeImage saved, not to the
				// uploaded URL.
				selectedComment.getCommentBigImages().set(selectedImageIndex, "file://" + ImageUtils.getJpegPath(String.valueOf(imageTimestamp)));
				selectedComment.getCommentImagesIDs().set(selectedImageIndex, fileId);
			} else {
				selectedComment.getCommentImages().add(selectedImageIndex, url);
				selectedComment.getCommentBigImages().add(selectedImageIndex, "file://" + ImageUtils.getJpegPath(String.valueOf(imageTimestamp)));
				selectedComment.getCommentImagesIDs().add(selectedImageIndex, fileId);
			}
			
			// Only the touched row is redrawn, then the selection is cleared.
			commentAdapter.notifyItemChanged(clickedPosition);
			
			resetSelection();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 0 is the camera capture started from the photo option, which writes its
			// output to the image.jpg file.
			case 0:
				try {
					File file = ImageUtils.getImageFile("image.jpg");
					// The captured file must pass the size check before it is decoded; otherwise a
					// toast asks for another picture.
					boolean checkFlag = ImageUtils.isSmallFile(file);
					if (checkFlag) {
						// The captured image is decoded and uploaded 500 ms later through a new
						// Handler, not within this callback.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {

								Bitmap bitmap = ImageUtils.decodeRotatedBitmap("/image.jpg");
								organizeImage(bitmap);
							}

						}, 500);

					} else {
						DialogManager.getInstance().showToast(getApplicationContext(), "选择的图片超过3M,请重新选择！");
					}
				} catch (OutOfMemoryError emr) {

				}
				break;
			case 1:
				// Request code 1 is the gallery pick; its result URI is handled by
				// handlePickedImage.
				handlePickedImage(data.getData());
				break;
			}
		}
	}
	
	private void organizeImage(final Bitmap bitmap) {
		// The new uploadTimestamp is set before the task starts, so its id matches the
		// stale-result check in onAsyncTaskEnd.
		uploadTimestamp = System.currentTimeMillis();
		executeAsyncTask("upload" + uploadTimestamp, new Object[] {ImageUtils.toJpegBytes(bitmap)});
		// The same bitmap is saved locally under a fresh imageTimestamp, whose path
		// onImageUploaded stores as the big image.
		ImageUtils.saveJpeg(bitmap, String.valueOf(imageTimestamp = System.currentTimeMillis()));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_back:
			finish();
			break;
		case R.id.textview_delete_img:
			
			// The image, big-image and id lists are changed together here.
			selectedComment.getCommentImages().remove(selectedImageIndex);
			selectedComment.getCommentBigImages().remove(selectedImageIndex);
			selectedComment.getCommentImagesIDs().remove(selectedImageIndex);
			
			// Deleting shifts later images down one index in all three lists, and only the
			// affected row is redrawn.
			commentAdapter.notifyItemChanged(clickedPosition);

			resetSelection();
			
			if (imageDialog != null && imageDialog.isShowing()) {
				imageDialog.dismiss();
			}
			break;
			
		case R.id.textview_view_img:
			
			if (imageDialog != null && imageDialog.isShowing()) {
				imageDialog.dismiss();
			}
			
			// The viewer opens at the selected image and animates from the tapped thumbnail stored
			// in clickedView.
			getIntent().putStringArrayListExtra("COMMENT_IMAGES",
					selectedComment.getCommentImages());
			getIntent().putStringArrayListExtra("COMMENT_BIG_IMAGES",
					selectedComment.getCommentBigImages());
			getIntent().putExtra("COMMENT_INDEX", selectedImageIndex);
			
			ImageViewerDialog dialog = new ImageViewerDialog(UIPublishComment.this);
			dialog.startAnimation((ImageView) clickedView);
			dialog.show();
			break;

		case R.id.textview_take_photo:
			if (imageDialog != null && imageDialog.isShowing()) {
				imageDialog.dismiss();
			}

			// The camera is told to write the full-size photo to the image.jpg file, which
			// onActivityResult reads back under request code 0.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(ImageUtils.getImageFile("image.jpg")));
			
			startActivityForResult(intent, 0);
			break;
		case R.id.textview_from_imgs:
			// The picker helpers close the dialog themselves before starting the gallery.
			chooseImage();
			break;
		case R.id.textview_cancel:
			if (imageDialog != null && imageDialog.isShowing()) {
				imageDialog.dismiss();
			}
			break;
		}
	}

	private void chooseImage() {
		// API 19 is the boundary between the two picker styles; both start request code 1.
		if (19 > Build.VERSION.SDK_INT) {
			pickImageLegacy();
		} else {
			pickImageByContent();
		}
	}

	/**
	 * KITKAT
	 */
	@SuppressLint("InlinedApi")
	private void pickImageByContent() {
		
		if (imageDialog != null && imageDialog.isShowing()) {
			imageDialog.dismiss();
		}
		
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// From API 19 the picker asks for any openable image content.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, 1);
	}

	private void pickImageLegacy() {
		if (imageDialog != null && imageDialog.isShowing()) {
			imageDialog.dismiss();
		}
		
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Before API 19 the picker is pointed at the external image store.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}

	@SuppressWarnings("deprecation")
	private void handlePickedImage(Uri uri) {
		if (uri != null) {
			try {
				// Content URIs are resolved to a file path only for the size check, while the
				// bitmap is loaded from the URI itself.
				if (uri.getScheme().contains("content")) {
					if (ImageUtils.isSmallFile(new File(
							ImageUtils.getRealPathFromUri(uri, this)))) {
						
						Bitmap bitmap = ImageUtils.loadRotatedBitmap(uri, this);
						organizeImage(bitmap);
					} else {
						DialogManager.getInstance().showToast(getApplicationContext(),
								"选择的图片超过3M,请重新选择！");
					}

				} else {

					// Other schemes are treated as plain file paths for both the size check and
					// the decoding.
					if (ImageUtils.isSmallFile(new File(uri.getPath()))) {
						Bitmap bitmap = ImageUtils.decodeRotatedBitmapFile(new File(
								uri.getPath()));
						organizeImage(bitmap);
					} else {
						DialogManager.getInstance().showToast(getApplicationContext(),
								"选择的图片超过3M,请重新选择！");
					}
				}
			} catch (OutOfMemoryError emr) {
				emr.printStackTrace();
			}

			catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 查看Ub使用规则
	 * 
	 * @param title
	 */
	private void showRightButton(String title) {
		// The label comes from the vote-list result, and tapping it opens the help dialog.
		TextView tv = (TextView) findViewById(R.id.txtview_set);
		tv.setVisibility(View.VISIBLE);
		tv.setText(title);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showHelpDialog();
			}
		});
	}
	
	/**
	 * 添加说明弹框
	 */
	private void showHelpDialog() {
		DisplayMetrics dm = new DisplayMetrics();
		// The help dialog is four-fifths of the screen width and half its height: on a 1080×1920
		// screen it is 864×960.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 指定Dialog大小
		final SizedDialog sld = new SizedDialog(mActivity, R.layout.dialog_commentub, dm.widthPixels * 4 / 5,dm.heightPixels / 2);
		sld.setCanceledOnTouchOutside(true);
		sld.setOnCreatedListener(new SizedDialog.OnCreatedListener() {
			@Override
			public void onCreated(Dialog dialog) {
				SizedDialog sld = (SizedDialog) dialog;
				WebView tv_content = (WebView) sld.findViewById(R.id.content);
				// helpUrl is only set once get_list returns, so before that the web view stays
				// blank.
				if (!TextUtils.isEmpty(helpUrl)) {
					tv_content.loadUrl(helpUrl);
				}

				// The confirm button closes the dialog.
				sld.setCancelOnClick(R.id.confirm);
			}
		});
		sld.show();
	}
}
