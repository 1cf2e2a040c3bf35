package com.lantalor.frags;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adonis.ui.MImageView;
import com.adonis.ui.Rotate3dAnimation;
import com.tellelin.framework.BaseFragment;
import com.lantalor.acts.GuideListActivity;
import com.rentatec.thm.R;

/**
 * Female body guide, the same as GuideFragment1 but with the woman frames and images.
 */
public class GuideFragment2 extends BaseFragment {
	private FrameLayout frameLayout1;
	private FrameLayout frameLayout2;
	private RelativeLayout rlMain;
	/**
	 * Toggled only in SwapViews once the first half is done; a tap in mid-flip still reads the old
	 * side.
	 */
	private int flag = 0; // 0：默认为第一个布局 -1 :相反的第二个布局

	@Override
	protected void initViews(View containerView) {
	}

	/**
	 * The view lookups need getView(), which is only set once onCreateView has returned.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	@Override
	protected int getContainerView() {
		return R.layout.guidefrag2;
	}

	@Override
	public String setParentTitle() {
		return null;
	}

	/**
	 * Public entry point for the flip, identical to the rotate button handler.
	 */
	public void performRotation() {
		switch (flag) {
		case -1:
			applyRotation(-1, 0, 90);
			break;

		case 0:
			applyRotation(0, 0, 90);
			break;

		default:
			break;
		}
	}

	protected void initViews() {
		rlMain = getView().findViewById(R.id.rl_main);
		frameLayout1 = getView().findViewById(R.id.fl_woman);
		frameLayout2 = getView().findViewById(R.id.fl_woman2);
		final MImageView miv = getView().findViewById(R.id.miv);
		miv.setParentLayout(frameLayout1);
		miv.setImageResource(R.drawable.woman_front22);
		MImageView miv2 = getView().findViewById(R.id.miv2);
		miv2.setParentLayout(frameLayout2);
		miv2.setImageResource(R.drawable.woman_back22);

		aq.find(R.id.btn_rotate).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (flag) {
				case -1:
					applyRotation(-1, 0, 90);
					break;

				case 0:
					applyRotation(0, 0, 90);
					break;

				default:
					break;
				}
			}
		});

		miv.setListener(new MImageView.OnBodyClickedListener() {
			@Override
			public void onBodyClicked(String type) {
				// Both sides pass sex "1"; GuideFragment1 passes "2" for the male images.
				goTo(GuideListActivity.class, new Intent().putExtra("type", type).putExtra("sex", "1"));
			}
		});
		miv2.setListener(new MImageView.OnBodyClickedListener() {
			@Override
			public void onBodyClicked(String type) {
				goTo(GuideListActivity.class, new Intent().putExtra("type", type).putExtra("sex", "1"));

			}
		});
	}

	/**
	 * Setup a new 3D rotation on the container view.
	 * 
	 * @param position
	 *            0 to turn to the second layout, or -1 to turn back to the
	 *            first layout
	 * @param start
	 *            the start angle at which the rotation must begin
	 * @param end
	 *            the end angle of the rotation
	 */
	private void applyRotation(int position, float start, float end) {
		// Find the center of the container
		final float centerX = rlMain.getWidth() / 2.0f;
		// Measured on each call; an unlaid-out container gives 0 and pivots at its corner.
		final float centerY = rlMain.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		// Holds the 90-degree end state until the swap, so the hidden side doesn't reappear for a
		// frame.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));

		rlMain.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation. It then
	 * posts a new action that effectively swaps the views when the container is
	 * rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Deferred with post so the visibility swap and the new animation start outside this
			// animation callback.
			rlMain.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = rlMain.getWidth() / 2.0f;
			final float centerY = rlMain.getHeight() / 2.0f;
			Rotate3dAnimation rotation;

			// 0 reveals the back frame and -1 the front. The second half is -90 to 0 in both
			// cases.
			if (mPosition > -1) {
				frameLayout1.setVisibility(View.GONE);
				frameLayout2.setVisibility(View.VISIBLE);
				frameLayout2.requestFocus();

				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
			} else {
				frameLayout2.setVisibility(View.GONE);
				frameLayout1.setVisibility(View.VISIBLE);
				frameLayout1.requestFocus();

				rotation = new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0f, false);
			}

			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			rlMain.startAnimation(rotation);
			// The next flip runs the other way: 0 becomes -1, and -1 becomes 0.
			flag = flag == 0 ? -1 : 0;
		}
	}

	@Override
	public void refreshUI(Intent intent) {
	}
}
