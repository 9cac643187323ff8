/*
 * Adds a pull-to-refresh header to a scrolling grid. dispatchTouchEvent follows a downward drag
 * that starts at the top of the grid and grows the header content to half the drag distance. It
 * flips an arrow once the pull passes refreshThreshold, and on release it either starts a refresh
 * or lets the header spring back. The spring-back runs through RefreshHandler: message 0 runs one
 * animatePull frame and reposts itself every 16 ms, and message 1 calls collapseHeader. Every
 * height written is originalHeight plus pullOffset, and the touch, animation and refresh paths
 * share pullOffset, isPulling, isRefreshing and arrowFlipped.
 */
package com.drasanex.yeelib.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drasanex.yeelib.R;

import java.lang.ref.WeakReference;

public class PullDownRefreshGridView extends ScrollGridView {

	/**
	 * Routes delayed messages back to the view: what 0 runs one retraction frame and what 1
	 * collapses the header. When the view has been collected, the message is dropped and not
	 * passed to super.
	 */
	private final static class RefreshHandler extends Handler {

		private WeakReference<PullDownRefreshGridView> viewRef;

		/**
		 * A pointer to this class must be a WeakReference, otherwise it would
		 * cause memory leak.
		 */
		public RefreshHandler(final PullDownRefreshGridView view) {
			viewRef = new WeakReference<PullDownRefreshGridView>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			final PullDownRefreshGridView view = viewRef.get();
			if (view != null) {
				if (msg.what == 0) {
					view.animatePull();
				}
				else if (msg.what == 1) {
					view.collapseHeader();
				}

				super.handleMessage(msg);
			}
		}
	}

	/**
	 * Consulted on ACTION_UP of a pull. When shouldIntercept returns true, no refresh starts: a
	 * flipped arrow calls onIntercept, otherwise the header just springs back.
	 */
	public static interface InterceptListener {
		
		boolean shouldIntercept();
		void onIntercept();
	}

	/**
	 * Called by startRefresh. Without a listener, startRefresh does nothing, not even show the
	 * header.
	 */
	public static interface RefreshListener {

		void onRefresh();
	}

	/**
	 * Used both as the frame delay in ms and as the multiplier of each retraction step.
	 */
	private final int animStep = 16;
	/**
	 * Turned into dragFactor by screen density. With density 2, dragFactor = 1.5 * 2 + 0.5 = 3.5,
	 * so a frame retracts 3.5 * 16 = 56 px while refreshing and 28 px otherwise.
	 */
	private final float dragRatio = 1.5F;

	private boolean isPulling = false;
	private float startY = 0F;
	/**
	 * Extra header height in px above originalHeight; 0 means the header is closed.
	 */
	private int pullOffset = 0;
	private boolean isRefreshing = false;

	private RefreshHandler handler = new RefreshHandler(this);

	/**
	 * True once the current pull reached refreshThreshold; this alone decides whether releasing
	 * starts a refresh.
	 */
	private boolean arrowFlipped = false;
	private Animation rotateUpAnim;
	private Animation rotateBackAnim;

	private View headerView = null;
	private View headerContent = null;
	private ImageView headerBackground = null;

	private RefreshListener refreshListener;
	private int originalHeight = 0;
	/**
	 * The offset that flips the arrow, and also the height at which the header parks while
	 * refreshing.
	 */
	private int refreshThreshold;

	/**
	 * Cap on the total header height during a drag; set by setHeaderBackground or
	 * setMaxPullDownFromRes.
	 */
	private int maxPullHeight = Integer.MAX_VALUE;
	private float dragFactor;

	private boolean pullDownEnabled = true;
	/**
	 * False bypasses all pull handling, while pullDownEnabled only stops a new pull from starting.
	 */
	private boolean canPullDown = true;
	private boolean showRefreshProgress = true;
	private InterceptListener interceptListener;

	public PullDownRefreshGridView(final Context context) {
		super(context);

		initHeader();
	}

	public PullDownRefreshGridView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		initHeader();
	}

	public PullDownRefreshGridView(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		initHeader();
	}

	@SuppressLint("NewApi")
	private void initHeader() {
		// Overscroll effects are turned off so the grid's edge glow does not appear alongside the
		// pull header.
		if (Build.VERSION.SDK_INT >= 14) {
			// VERSION_CODES.ICE_CREAM_SANDWICH
			this.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}

		// In layout preview nothing is inflated, so headerView, headerContent and headerBackground
		// stay null.
		if (!isInEditMode()) {
			dragFactor = dragRatio
					* getResources().getDisplayMetrics().density + 0.5F;
			refreshThreshold = getResources().getDimensionPixelSize(
					R.dimen.pull_down_refresh_threshold);

			headerView = LayoutInflater.from(getContext()).inflate(
					R.layout.scene_list_pull_header, null);
			headerContent = headerView.findViewById(R.id.pull_header);
			headerBackground = (ImageView) headerView.findViewById(R.id.img_bkg);

			this.addHeaderView(headerView);
		}
	}

	/**
	 * One frame of retraction, repeated by reposting message 0 after animStep ms. While
	 * refreshing, the header stops at refreshThreshold; otherwise it stops at 0 and the arrow
	 * reappears. In both cases removeMessages(0) ends the loop.
	 */
	private void animatePull() {
		final ViewGroup.LayoutParams layoutParams = headerContent
				.getLayoutParams();

		if (pullOffset > 0) {
			// Not refreshing, with density 2: the step is 1.75 * 16 = 28 px, so an offset of 100
			// goes 72, 44, 16, then clamps to 0.
			float pullFactor = isRefreshing ? dragFactor : dragFactor / 2;

			// Go back to the original header position
			pullOffset -= (pullFactor * animStep);

			if (isRefreshing && pullOffset <= refreshThreshold) {
				pullOffset = refreshThreshold;
				layoutParams.height = pullOffset + originalHeight;
				headerContent.setLayoutParams(layoutParams);
				updateHeaderLayout();
				handler.removeMessages(0);

				return;
			}
			else if (pullOffset <= 0) {
				pullOffset = 0;
				layoutParams.height = pullOffset + originalHeight;
				headerContent.setLayoutParams(layoutParams);
				updateHeaderLayout();
				handler.removeMessages(0);

				// Shows again the arrow that showRefreshingHeader hid.
				View indc = findViewById(R.id.pull_header_indc);
				if (indc != null) {
					indc.setVisibility(View.VISIBLE);
				}
				return;
			}

			layoutParams.height = pullOffset + originalHeight;
			headerContent.setLayoutParams(layoutParams);
			updateHeaderLayout();
		}

		// Continue in 16 millis
		handler.sendEmptyMessageDelayed(0, animStep);
	}

	/**
	 * Ignored while a refresh is shown. A silent refresh calls the listener without opening the
	 * header and leaves isRefreshing false.
	 */
	public void startRefresh(final boolean isSilent) {
		if (this.isRefreshing) {
			return;
		}

		if (refreshListener != null) {
			if (!isSilent) {
				showRefreshingHeader();
			}
			refreshListener.onRefresh();
		}
	}

	/**
	 * Marks the view as refreshing and swaps the arrow for the progress bar. It keeps the current
	 * pull height, or uses the default header height when nothing was pulled, as for a refresh
	 * started from code.
	 */
	public void showRefreshingHeader() {
		this.isRefreshing = true;
		if (showRefreshProgress) {
			findViewById(R.id.pull_header_prog).setVisibility(VISIBLE);
		}

		View indc = findViewById(R.id.pull_header_indc);
		indc.clearAnimation();
		indc.setVisibility(GONE);

		ViewGroup.LayoutParams layoutParams = headerContent.getLayoutParams();

		if (pullOffset == 0) {
			pullOffset = getContext().getResources().getDimensionPixelSize(
					R.dimen.pull_down_header_height);
		}

		layoutParams.height = pullOffset + originalHeight;
		headerContent.setLayoutParams(layoutParams);

		// The collapse runs 2000 ms later whatever the listener does, so the end of a refresh is
		// set by this timer.
		handler.sendEmptyMessageDelayed(1, 2000);
	}

	/**
	 * Clears the refreshing state before restarting the animatePull loop, so the loop now retracts
	 * at half speed all the way to 0 instead of parking at the threshold.
	 */
	public void collapseHeader() {
		this.isRefreshing = false;

		View indcProg = findViewById(R.id.pull_header_prog);
		if (indcProg != null) {
			indcProg.setVisibility(View.GONE);
		}

		View indc = findViewById(R.id.pull_header_indc);
		if (indc != null) {
			indc.clearAnimation();
		}

		ViewGroup.LayoutParams layoutParams = headerContent.getLayoutParams();
		layoutParams.height = originalHeight + pullOffset;
		headerContent.setLayoutParams(layoutParams);
		updateHeaderLayout();
		handler.sendEmptyMessageDelayed(0, animStep);
	}

	/**
	 * Starts the spring-back only if a pull was in progress.
	 */
	public void releasePull() {
		if (isPulling) {
			handler.sendEmptyMessage(0);
		}
		isPulling = false;
	}

	/**
	 * A pull starts on DOWN, or later on MOVE once the grid is back at the top with the header not
	 * scrolled off, and never during a refresh. While pulling, a downward MOVE sizes the header
	 * and is swallowed. UP always starts the spring-back and refreshes only if the arrow is
	 * flipped.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!canPullDown) {
			return super.dispatchTouchEvent(event);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (pullDownEnabled) {
				arrowFlipped = false;
				if (!isRefreshing && getFirstVisiblePosition() <= 0) {
					isPulling = true;
					startY = event.getY();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			releasePull();
			break;
		case MotionEvent.ACTION_UP:
			if (isPulling) {
				if (interceptListener != null && interceptListener.shouldIntercept()) {
					if (arrowFlipped) {
						interceptListener.onIntercept();
						return super.dispatchTouchEvent(event);
					} else {
						handler.sendEmptyMessage(0);
						isPulling = false;
						return super.dispatchTouchEvent(event);
					}
				}
				handler.sendEmptyMessage(0);
				if (arrowFlipped) {
					startRefresh(false);
				}
				isPulling = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isPulling) {
				final ImageView indc = (ImageView) findViewById(R.id.pull_header_indc);

				final float currentY = event.getY();

				// A 10 px dead zone lets small or upward moves reach the grid as normal scrolling.
				if (currentY - startY > 10) {
					ViewGroup.LayoutParams layoutParams = headerContent
							.getLayoutParams();

					// The header follows half the finger travel: a 260 px drag gives an offset of
					// 130.
					pullOffset = (int) ((currentY - startY) / 2);

					// At the cap the height is left as it is and the offset is pinned. With
					// maxPullHeight 600 and originalHeight 200, the offset becomes 400, and the
					// spring-back starts from there.
					if (pullOffset + originalHeight < maxPullHeight) {
						layoutParams.height = pullOffset + originalHeight;
						headerContent.setLayoutParams(layoutParams);
						updateHeaderLayout();

						if (pullOffset >= refreshThreshold) {
							if (!arrowFlipped) {
								// Both rotations are loaded once and kept with fillAfter, so the
								// arrow stays in its flipped or restored pose between moves.
								if (rotateUpAnim == null) {
									rotateUpAnim = AnimationUtils.loadAnimation(getContext(),
											R.anim.v5_rotate_180);
									rotateUpAnim.setFillAfter(true);
								}
								indc.startAnimation(rotateUpAnim);
								arrowFlipped = true;
							}
						}
						else {
							if (arrowFlipped) {
								if (rotateBackAnim == null) {
									rotateBackAnim = AnimationUtils.loadAnimation(getContext(),
											R.anim.v5_rotate_back_180);
									rotateBackAnim.setFillAfter(true);
								}
								indc.startAnimation(rotateBackAnim);
								arrowFlipped = false;
							}
						}
					}
					else {
						pullOffset = Math.max(0, maxPullHeight - originalHeight);
					}

					// Make it action cancel so the list view will not continue
					// scrolling
					event.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(event);
					return true;
				}
			}
			else if (pullDownEnabled && !isPulling && !isRefreshing && getFirstVisiblePosition() <= 0 && headerView.getTop() >= 0) {
				isPulling = true;
				startY = event.getY();
				arrowFlipped = false;
			}
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * True while refreshing, or while the grid sits at its top with the header fully in view.
	 */
	public boolean getIsDown() {
		return ((!isRefreshing && getFirstVisiblePosition() <= 0 && headerView.getTop() >= 0) || isRefreshing);
	}

	public void setCanPullDown(boolean cpd) {
		this.canPullDown = cpd;
	}

	public void setHeaderBackground(Drawable drawable) {
		if (headerBackground != null) {
			headerBackground.setImageDrawable(drawable);

			// Makes the background span the screen width and keep its aspect ratio. A 360x200
			// drawable on a 720 px wide screen gets h = 720 * 200 / 360 = 400, which also becomes
			// maxPullHeight. The context must be an Activity.
			int bgW = drawable.getMinimumWidth();
			int bgH = drawable.getMinimumHeight();

			if (bgW > 0) {
				DisplayMetrics localDisplayMetrics = new DisplayMetrics();
				((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);

				int h = localDisplayMetrics.widthPixels * bgH / bgW;

				ViewGroup.LayoutParams layoutParams = headerBackground.getLayoutParams();
				layoutParams.height = h;
				maxPullHeight = h;
				headerBackground.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * Set the indicator drawable of the pull header
	 * 
	 * @param indicatorDrawable
	 *            The drawable
	 */
	public void setIndicatorDrawable(final Drawable indicatorDrawable) {
		ImageView indcImageView = (ImageView) this
				.findViewById(R.id.pull_header_indc);

		indcImageView.setImageDrawable(indicatorDrawable);
	}

	public void setInterceptListener(final InterceptListener interceptListener) {
		this.interceptListener = interceptListener;
	}

	public void setMaxPullDownFromRes(final int resId) {
		maxPullHeight = getResources().getDimensionPixelSize(resId);
	}

	/**
	 * 设置Header的h
	 * 
	 * @param h
	 */
	public void setOriHeight(int h) {
		// Sets the header content and the header's empty_view to the same base height.
		this.originalHeight = h;

		ViewGroup.LayoutParams layoutParams = this
				.findViewById(R.id.pull_header).getLayoutParams();
		layoutParams.height = originalHeight;

		layoutParams = headerView.findViewById(R.id.empty_view)
				.getLayoutParams();
		layoutParams.height = originalHeight;
	}

	public void setProgressDrawable(final Drawable drawable) {
		((ProgressBar) this.findViewById(R.id.pull_header_prog))
				.setIndeterminateDrawable(drawable);
	}

	public void setPullDownEnabled(final boolean pullDownEnabled) {
		this.pullDownEnabled = pullDownEnabled;
	}

	public void setPullDownHeaderVisibility(final int visibility) {
		// Hides or shows the whole header container, whatever the pull state.
		findViewById(R.id.pull_header_container).setVisibility(visibility);
	}

	public void setRefreshListener(final RefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setShowRefreshProgress(final boolean isShow) {
		this.showRefreshProgress = isShow;
	}

}
