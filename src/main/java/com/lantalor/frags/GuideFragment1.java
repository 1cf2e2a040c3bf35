package com.lantalor.frags;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adonis.ui.MImageView;
import com.adonis.ui.Rotate3dAnimation;
import com.tellelin.framework.BaseFragment;
import com.lantalor.acts.GuideListActivity;
import com.rentatec.thm.R;

/**
 * Body guide with the front and back images in two frames inside rlMain. A two-part 3D flip swaps
 * them while the panel is edge-on.
 */
public class GuideFragment1 extends BaseFragment {
	private FrameLayout frameLayout1;
	private FrameLayout frameLayout2;
	private RelativeLayout rlMain;
	/**
	 * Only SwapViews toggles this, after the first half has ended, so a tap during the first half
	 * still sees the old value.
	 */
	private int flag = 0; // 0：默认为第一个布局 -1 :相反的第二个布局

	protected void initViews(View containerView) {
	}

	/**
	 * getView() is null until onCreateView returns, so the lookups run from here and not from
	 * initViews(View).
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	@Override
	protected int getContainerView() {
		return R.layout.guidefrag1;
	}

	@Override
	public String setParentTitle() {
		return null;
	}

	/**
	 * Same as the rotate button, so a caller outside this fragment can trigger the flip.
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
		frameLayout1 = getView().findViewById(R.id.fl_man);
		frameLayout2 = getView().findViewById(R.id.fl_man2);
		final ImageView iv = getView().findViewById(R.id.iv);
		final MImageView miv = getView().findViewById(R.id.miv);
		miv.setParentLayout(frameLayout1);
		miv.setImageResource(R.drawable.man_front22);
		MImageView miv2 = getView().findViewById(R.id.miv2);
		miv2.setParentLayout(frameLayout2);
		miv2.setImageResource(R.drawable.man_back22);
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
				// Both sides pass sex "2"; GuideFragment2 passes "1".
				goTo(GuideListActivity.class, new Intent().putExtra("type", type).putExtra("sex", "2"));
			}
		});
		miv2.setListener(new MImageView.OnBodyClickedListener() {
			@Override
			public void onBodyClicked(String type) {
				goTo(GuideListActivity.class, new Intent().putExtra("type", type).putExtra("sex", "2"));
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
		// The centre is read at call time; before layout the size is 0, which puts the pivot at
		// the corner.
		final float centerY = rlMain.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
		rotation.setDuration(500);
		// Keeps the edge-on end state until SwapViews starts the second half, so the old side
		// doesn't snap back into view.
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
			// Posting moves the swap and the next animation out of this callback into a later pass
			// of the UI loop.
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

			// Position 0 shows the back frame and -1 the front. Both branches turn from -90 to 0,
			// so the second half always runs the same way.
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

			// Each half lasts 500 ms, about 1 s per flip; the second half eases out after the
			// first eased in.
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			rlMain.startAnimation(rotation);
			// Toggles 0 to -1 and back, so the next tap turns to the other side.
			flag = flag == 0 ? -1 : 0;
		}
	}

	@Override
	public void refreshUI(Intent intent) {
	}
}
