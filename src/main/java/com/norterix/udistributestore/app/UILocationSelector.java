/*
 * Runs a three-level location picker. LocationTask fetches each level in the background, and
 * showCityList shows it in the list with slide animations. onItemClick picks a row, adds a
 * tappable breadcrumb to areaLayout and loads the next level. The shared fields step, levelLists
 * and selectedIndexes track the shown level, each level's loaded rows and each level's chosen row,
 * and onBackPressed walks them back one level. When the intent carries saved ids, handleResult
 * replays clicks on matching rows, and picking a third-level row returns ids and names through
 * setResult.
 */
package com.norterix.udistributestore.app;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.udistributestore.app.animation.effect.SlideAnimator;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.controls.ProvinceCityAdapter;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EProvinceCity;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Listens to its own header buttons and list rows; replayed selections call onItemClick with a
 * null parent and view, which is how they are told apart from taps.
 */
public class UILocationSelector extends BaseUI implements OnClickListener,
		OnItemClickListener {

	private TextView titleView;
	private ImageView backView;
	private View settingView;
	private ListView listView;
	private LinearLayout areaLayout;
	/**
	 * The delayed auto-click of a lone third-level row, kept so that finish and onBackPressed can
	 * remove it before it fires.
	 */
	private Runnable pendingRunnable;
	/**
	 * The latest load started; onPostExecute drops results from any other task, and onBackPressed
	 * sets it to null to drop a load still running.
	 */
	private AsyncTask<?, ?, ?> loadTask;

	// 正在执行的动画
	private Vector<com.nineoldandroids.animation.Animator> animators = new Vector<com.nineoldandroids.animation.Animator>();

	/**
	 * The row picked at each of the three levels, as indexes into the matching list of levelLists;
	 * all three are read together when the third level is picked.
	 */
	private int[] selectedIndexes = { 0, 0, 0 };
	/**
	 * Ids per level from the intent's SELECTED_LOCATION extra, possibly null; handleResult
	 * compares savedLocation[level] with row ids to replay earlier picks.
	 */
	private String[] savedLocation = new String[3];
	/**
	 * The one-based level the list shows or is loading; onItemClick and onBackPressed keep it
	 * between 1 and 3.
	 */
	private int step = 1;
	// 根据传入的位置自动选中的层级数
	private int restoreCount = 0;

	@Override
	public void finish() {
		// Removing the pending auto-click first stops it from calling onItemClick after closing
		// has begun.
		listView.removeCallbacks(pendingRunnable);
		super.finish();
		// Set after super.finish, so the exit slides right with no enter animation.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so this screen slides in from the right while the previous
		// one stays put.
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
		super.onCreate(savedInstanceState);
		savedLocation = getIntent().getStringArrayExtra("SELECTED_LOCATION");
		findViews();
		setupViews();
		// The first load passes an empty id, so loadLocations also blanks the grade and the top
		// level is requested as ("", "").
		loadLocations("", "" + step);
	}

	@Override
	protected int getLayoutResId() {
		// Inflates the layout here as a side effect; the value returned is 0, not a resource id.
		setContentView(R.layout.v3_location_selector);
		return 0;
	}

	private void findViews() {
		titleView = (TextView) findViewById(R.id.txt_titmain);
		backView = (ImageView) findViewById(R.id.imgview_back);
		settingView = findViewById(R.id.imgview_set);
		listView = (ListView) findViewById(R.id.location_selector_listview);
		areaLayout = (LinearLayout) findViewById(R.id.location_selector_area);
	}

	private void setupViews() {
		titleView.setText("选择地区");
		// Swaps the header's setting icon for a text button that copies its layout params and
		// right padding and takes over its id, so onClick's imgview_set case closes the screen.
		TextView yentTextView = new TextView(getApplicationContext());
		yentTextView.setText("关闭");
		yentTextView.setTextColor(getResources().getColor(R.color.header_text_color));
		yentTextView.setId(R.id.imgview_set);
		yentTextView.setPadding(0, 0, settingView.getPaddingRight(), 0);
		yentTextView.setGravity(Gravity.CENTER);
		yentTextView.setLayoutParams(settingView.getLayoutParams());
		yentTextView.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		RelativeLayout settingViewParentView = (RelativeLayout) settingView.getParent();
		settingViewParentView.removeView(settingView);
		settingViewParentView.addView(yentTextView);
		
		yentTextView.setOnClickListener(this);
		backView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		// One slot per level: handleResult fills a slot with set(level, ...) and onBackPressed
		// reads slots 0 and 1, so all three must exist before any load finishes.
		levelLists.add(new ArrayList<EProvinceCity>());
		levelLists.add(new ArrayList<EProvinceCity>());
		levelLists.add(new ArrayList<EProvinceCity>());
	}

	/**
	 * 更新城市列表
	 */
	private void showCityList(final ArrayList<EProvinceCity> cities) {
		// Slides the list out, then on the next main-thread pass sets an adapter for cities and
		// slides back in; an empty list stays blank with no slide-in. Each animator joins
		// animators at start and leaves at end, so onItemClick can refuse taps mid-animation.
		new SlideAnimator(false).addAnimatorListener(
				new com.nineoldandroids.animation.AnimatorListenerAdapter() {

					@Override
					public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
						animators.add(animation);
					}

					@Override
					public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

					}

					@Override
					public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
						animators.remove(animation);
						new Handler().post(new Runnable() {

							@Override
							public void run() {
								listView.setAdapter(new ProvinceCityAdapter(
										getApplication(), cities));
								if (cities.size() != 0) {
									SlideAnimator slideAnimator = new SlideAnimator(
											true);
									// 区县级列表只有一项时自动选中
									if (Integer
											.valueOf(cities.get(0)
													.getGrade()) - 3 == 2) {
										// Only the third level reaches here, for example a
										// first-row grade of "5". After two saved levels are
										// replayed, restoreCount is 2, so a lone row then waits
										// for a tap.
										if (cities.size() == 1
												&& restoreCount != 2) {
											slideAnimator
													.addAnimatorListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {

														@Override
														public void onAnimationStart(
																com.nineoldandroids.animation.Animator animation) {
															animators
																	.add(animation);
														}

														@Override
														public void onAnimationCancel(
																com.nineoldandroids.animation.Animator animation) {

														}

														@Override
														public void onAnimationEnd(
																com.nineoldandroids.animation.Animator animation) {
															animators
																	.remove(animation);
															// Fires 400 ms after the slide-in ends, with a null
															// view, so onItemClick accepts it even while another
															// animation runs.
															listView.postDelayed(
																	pendingRunnable = new Runnable() {

																		@Override
																		public void run() {
																			listView.getOnItemClickListener()
																					.onItemClick(
																							null,
																							null,
																							0,
																							0);
																		}
																	},
																	400);
														}
													});
										}
										// Showing any third-level list sets this to 3, which stops
										// handleResult from replaying further saved ids.
										restoreCount = 3;
									}
									slideAnimator.setTarget(listView)
											.startAnimation();
								}
							}
						});
					}
				}).setTarget(listView).startAnimation();
	}

	/**
	 * Fetches one level of locations off the main thread, then hands it to handleResult on the
	 * main thread.
	 */
	private class LocationTask extends
			AsyncTask<String, Void, ArrayList<EProvinceCity>> {

		@Override
		protected void onCancelled() {
			// Shows the same network message as a null result.
			DialogManager.getInstance().showMessage(getApplicationContext(),
					"数据网络异常，请检查网络连接状态");
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			// Before the request, the list slides out and is replaced by an empty adapter, so the
			// previous level's rows leave the screen while loading.
			showCityList(new ArrayList<EProvinceCity>());
			super.onPreExecute();
		}

		protected ArrayList<EProvinceCity> doInBackground(String... params) {
			ArrayList<EProvinceCity> results = null;
			try {
				// If saved ids exist, the plain lookup runs. Otherwise the builder variant may
				// write into status, and a non-empty status becomes a new two-element
				// savedLocation whose second entry is the device uuid.
				if (savedLocation != null
						&& !TextUtils.isEmpty(savedLocation[0])) {
					results = ProductClient.getCityList(params[0], params[1]);
				} else {
					StringBuilder status = new StringBuilder();
					results = ProductClient.getCityListWithBuilder(params[0],
							params[1], status);
					if (status.length() != 0) {
						savedLocation = new String[] {
								status.toString(),
								Session.getInstance().getDeviceUuid() };
					}
				}
			} catch (Exception e) {
				// Any failure leaves results null, which handleResult reports as a network error.
				e.printStackTrace();
			}
			return results;
		}

		protected void onPostExecute(ArrayList<EProvinceCity> results) {
			// A task replaced by a newer load, or dropped by onBackPressed, still gets here;
			// comparing it with loadTask throws away its result.
			if (loadTask != this) {
				return;
			}
			handleResult(results);
		}

		/**
		 * 加载结果
		 */
		protected void handleResult(final ArrayList<EProvinceCity> results) {
			if (null != results && results.size() > 0) {
				// The level is the first row's grade minus 3, so grade "4" gives level 1.
				// levelLists has three slots, so only grades 3 to 5 fit.
				int level = Integer.valueOf(results.get(0).getGrade()) - 3;
				levelLists.set(level, results);
				showCityList(results);
				// Replays saved picks at levels 0 and 1 only. Clicking the matching row loads the
				// next level, which brings this method back for that level; after two replays
				// restoreCount is 2 and replaying stops.
				if (restoreCount < 2 && savedLocation != null && level != 2) {
					for (int i = 0; i < results.size(); i++) {
						if (results.get(i).getId()
								.equals(savedLocation[level])) {
							restoreCount++;
							listView.getOnItemClickListener().onItemClick(null,
									null, i, 0);
							break;
						}
					}
				}
			} else if (results == null) {
				DialogManager.getInstance().showMessage(getApplicationContext(),
						"数据网络异常，请检查网络连接状态");
			} else if (results.size() == 0) {
				DialogManager.getInstance().showMessage(getApplicationContext(), "暂无该地区数据");
			}

		}
	}

	/**
	 * Cancels the old task and records the new one in loadTask, which onPostExecute checks to skip
	 * stale results; an empty id also blanks the grade.
	 */
	private void loadLocations(String sId, String grade) {
		if (TextUtils.isEmpty(sId)) {
			grade = "";
		}
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		loadTask = new LocationTask().execute(sId, grade);
	}

	/**
	 * Loaded rows per level, indexed 0 to 2, each slot first set to an empty list in setupViews.
	 */
	ArrayList<ArrayList<EProvinceCity>> levelLists = new ArrayList<ArrayList<EProvinceCity>>();

	@Override
	public void onClick(View v) {
		// imgview_set is the id taken over by the text button from setupViews, so that button
		// closes at once, while the back icon steps back one level.
		switch (v.getId()) {
		case R.id.imgview_set:
			finish();
			break;
		case R.id.imgview_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Dropping the pending auto-click stops it from picking a row on the level being left.
		if (pendingRunnable != null) {
			listView.removeCallbacks(pendingRunnable);
		}
		// A load still running belongs to the level being left, so its result is dropped.
		loadTask = null;
		switch (step) {
		// At step 1 leaving goes through super, which ends in the overridden finish and its
		// slide-out.
		case 1:
			super.onBackPressed();
			break;
		// After a normal pick areaLayout holds one breadcrumb. It holds two when the first
		// breadcrumb is tapped at step 3, because that listener forces step to 2 first; either way
		// the top-level list comes back.
		case 2:
			step--;
			if (areaLayout.getChildCount() == 1) {
				final View child = areaLayout.getChildAt(areaLayout
						.getChildCount() - 1);
				showCityList(levelLists.get(0));
				// The breadcrumb slides out after 100 ms and is removed only once its animation
				// has ended.
				new SlideAnimator(false).setStartDelay(100)
						.addAnimatorListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {

							@Override
							public void onAnimationStart(
									com.nineoldandroids.animation.Animator animation) {
								animators.add(animation);
							}

							@Override
							public void onAnimationCancel(
									com.nineoldandroids.animation.Animator animation) {

							}

							@Override
							public void onAnimationEnd(
									com.nineoldandroids.animation.Animator animation) {
								animators.remove(animation);
								new Handler().post(new Runnable() {

									@Override
									public void run() {
										areaLayout.removeView(child);
									}
								});
							}
						}).setTarget(child).startAnimation();
			} else if (areaLayout.getChildCount() == 2) {
				final View child = areaLayout.getChildAt(areaLayout
						.getChildCount() - 2);

				final View child2 = areaLayout.getChildAt(areaLayout
						.getChildCount() - 1);
				// Both breadcrumbs slide out, the last after 100 ms and the first after 200 ms;
				// removeAllViews runs when the first one finishes.
				showCityList(levelLists.get(0));
				new SlideAnimator(false).setStartDelay(100)
						.addAnimatorListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {

							@Override
							public void onAnimationStart(
									com.nineoldandroids.animation.Animator animation) {
								animators.add(animation);
							}

							@Override
							public void onAnimationCancel(
									com.nineoldandroids.animation.Animator animation) {

							}

							@Override
							public void onAnimationEnd(
									com.nineoldandroids.animation.Animator animation) {
								animators.remove(animation);
							}
						}).setTarget(child2).startAnimation();

				new SlideAnimator(false)
						.addAnimatorListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {

							@Override
							public void onAnimationStart(
									com.nineoldandroids.animation.Animator animation) {
								animators.add(animation);
							}

							@Override
							public void onAnimationCancel(
									com.nineoldandroids.animation.Animator animation) {

							}

							@Override
							public void onAnimationEnd(
									com.nineoldandroids.animation.Animator animation) {
								animators.remove(animation);
								new Handler().post(new Runnable() {

									@Override
									public void run() {
										areaLayout.removeAllViews();
									}
								});
							}
						}).setTarget(child).setStartDelay(200).startAnimation();
			}
			break;
		// Back from the third level shows the second-level list again and removes only the last
		// breadcrumb.
		case 3:
			step--;
			final View child = areaLayout.getChildAt(areaLayout
					.getChildCount() - 1);
			showCityList(levelLists.get(1));
			new SlideAnimator(false).setStartDelay(100).addAnimatorListener(
					new com.nineoldandroids.animation.AnimatorListenerAdapter() {

						@Override
						public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
							animators.add(animation);
						}

						@Override
						public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

						}

						@Override
						public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
							animators.remove(animation);
							new Handler().post(new Runnable() {

								@Override
								public void run() {
									areaLayout.removeView(child);
								}
							});
						}
					}).setTarget(child).startAnimation();
			break;
		default:
			super.onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 动画进行中只接受代码触发的点击
		if (animators.size() != 0 && view != null) {
			return;
		}

		// The count check applies only to real taps; programmatic clicks have a null parent, so
		// only a negative position rejects them.
		if (position < 0
				|| (parent != null && parent.getAdapter() != null && parent
						.getAdapter().getCount() <= position)) {
			return;
		}

		switch (step) {
		case 1:
			selectedIndexes[0] = position;
			// level takes the old step, so level - 1 indexes the list just clicked, and step moves
			// on before the next load starts.
			int level = step++;
			int padding = ScreenUtils.getInstance(getApplicationContext()).dpToPx(5);
			// Sends the clicked row's id and the grade of the clicked level; the rows that come
			// back fill the next slot of levelLists.
			loadLocations(levelLists.get(level - 1).get(position).getId(),
					levelLists.get(level - 1).get(0).getGrade());
			TextView textView = new TextView(getApplicationContext());
			textView.setText(levelLists.get(level - 1).get(position).getName());
			textView.setPadding(padding, padding * 3, padding * 2, padding * 3);
			textView.setBackgroundColor(getResources().getColor(
					R.color.v3_province_green_bg));
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.address_v3_selected_icon, 0);
			textView.setTextColor(getResources().getColor(R.color.Black));
			// Forcing step to 2 before going back means a tap on this breadcrumb at step 3 removes
			// both breadcrumbs and returns to the top level.
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					step = 2;
					onBackPressed();
				}
			});
			// Placed off to the right by the screen height so that SlideAnimator(true) slides it
			// into view.
			com.nineoldandroids.view.ViewHelper.setTranslationX(textView, ScreenUtils.getInstance(
					getApplicationContext()).getScreenHeight());

			areaLayout.addView(textView);
			new SlideAnimator(true).setTarget(textView).startAnimation();
			break;
		case 2:
			selectedIndexes[1] = position;
			level = step++;
			padding = ScreenUtils.getInstance(getApplicationContext()).dpToPx(5);
			loadLocations(levelLists.get(level - 1).get(position).getId(),
					levelLists.get(level - 1).get(0).getGrade());
			textView = new TextView(getApplicationContext());
			textView.setBackgroundColor(getResources().getColor(
					R.color.v3_light_green_bg));
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.address_v3_selected_icon, 0);
			textView.setText(levelLists.get(level - 1).get(position).getName());
			textView.setPadding(padding, padding * 3, padding * 2, padding * 3);

			textView.setTextColor(getResources().getColor(R.color.Black));
			// This breadcrumb exists only at step 3, so going back from it returns to the second
			// level.
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					onBackPressed();
				}
			});
			com.nineoldandroids.view.ViewHelper.setTranslationX(textView, ScreenUtils.getInstance(
					getApplicationContext()).getScreenHeight());

			areaLayout.addView(textView);
			new SlideAnimator(true).setTarget(textView).startAnimation();
			break;
		case 3:
			// The last pick ends the screen, using selectedIndexes to look up each level's row in
			// levelLists.
			selectedIndexes[2] = position;
			// The same choice is returned several ways: a names array, an ids array under the key
			// this screen reads as input, the names joined by single spaces (names A, B, C give "A
			// B C"), and one name per key.
			Intent resultData = new Intent();
			resultData
					.putExtra(
							"SELECTED_LOCATIONSPLIT",
							(new String[] {
									levelLists.get(0)
											.get(selectedIndexes[0]).getName(),
									levelLists.get(1)
											.get(selectedIndexes[1]).getName(),
									levelLists.get(2)
											.get(selectedIndexes[2]).getName() }));
			resultData
					.putExtra(
							"SELECTED_LOCATION",
							(new String[] {
									levelLists.get(0).get(selectedIndexes[0])
											.getId(),
									levelLists.get(1).get(selectedIndexes[1])
											.getId(),
									levelLists.get(2).get(selectedIndexes[2])
											.getId() }));
			resultData.putExtra("SELECTED_LOCATION_NAMES",
					levelLists.get(0).get(selectedIndexes[0]).getName() + " "
							+ levelLists.get(1).get(selectedIndexes[1]).getName()
							+ " "
							+ levelLists.get(2).get(selectedIndexes[2])
									.getName());
			
			resultData.putExtra("SELECTED_LOCATION_NAMES1",
					levelLists.get(0).get(selectedIndexes[0]).getName());
			
			resultData.putExtra("SELECTED_LOCATION_NAMES2",
					levelLists.get(1).get(selectedIndexes[1]).getName());
			resultData.putExtra("SELECTED_LOCATION_NAMES3",
					levelLists.get(2).get(selectedIndexes[2]).getName());
			setResult(Activity.RESULT_OK, resultData);
			finish();
			break;
		}
	}
}
