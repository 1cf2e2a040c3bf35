/*
 * Shows four full-screen guide pages, drawables splash1 to splash4, in a ViewPager, with a row of
 * four dot indicators underneath. Tapping the fourth page opens MainActivity and closes this
 * screen. All view lookup and adapter setup is posted to a main-thread Handler, so it runs in a
 * later message after onCreate has set the layout. The page-change listener and the field
 * ad_currentItem work together to keep exactly one dot shown as focused.
 */
package com.rentatec.thm.acts;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.adonis.ui.ChildViewPager;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.utils.DensityUtil;
import com.lantalor.acts.MainActivity;
import com.lantalor.adapter.NewbieAdapter;
import com.rentatec.thm.R;

import java.util.ArrayList;

public class NewbieActivity extends BaseActivity {

    /**
     * Pager that hosts the four pages; it is assigned inside the posted runnable, so it stays null
     * until that runnable has run.
     */
    private ChildViewPager viewpager_ad;
    /**
     * Index of the dot currently drawn as focused; onPageSelected reads it to unfocus the old dot
     * before it focuses the new one.
     */
    private int ad_currentItem = 0;
    private Handler handler;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbie);
        // Created in onCreate on the main thread, so the Handler is bound to the main looper and
        // posted work runs on the UI thread.
        handler = new Handler();
        showAds();
    }


    /**
     * finish() takes this screen off the back stack, so Back from MainActivity does not return to
     * the guide pages.
     */
    private void doMain(){
        goTo(MainActivity.class);
        finish();
    }



    private void showAds() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                viewpager_ad = (ChildViewPager) findViewById(R.id.viewPager);
                ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);

                // One dot per page; the four here must match the four pages built below, because
                // onPageSelected indexes this array by page position.
                final ImageView[] tips = new ImageView[4];
                for (int y = 0; y < tips.length; y++) {
                    ImageView imageView = new ImageView(NewbieActivity.this);
                    // Each dot is a 6dp square converted to pixels, with a 5dp margin on every
                    // side.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(NewbieActivity.this, 6),
                            DensityUtil.dip2px(NewbieActivity.this, 6));
                    int margin = DensityUtil.dip2px(NewbieActivity.this, 5);
                    lp.setMargins(margin, margin, margin, margin);
                    imageView.setLayoutParams(lp);
                    tips[y] = imageView;
                    // Only dot 0 starts focused, matching page 0 shown first; ad_currentItem is
                    // reset to 0 below for the same reason.
                    if (y == 0) {
                        tips[y].setImageResource(R.drawable.page_indicator_focused);
                    } else {
                        tips[y].setImageResource(R.drawable.page_indicator_unfocused);
                    }
                    group.addView(imageView);
                }

                ad_currentItem = 0;
                ArrayList<ImageView> templist = new ArrayList<ImageView>();

                for (int i = 0; i < 4; i++) {
                    ImageView ad = new ImageView(NewbieActivity.this);
                    ad.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The drawable is looked up by name: i = 0 gives "splash1" and i = 3 gives
                    // "splash4"; getIdentifier returns 0 when no drawable has that name.
                    ad.setImageResource(getResources().getIdentifier("splash" + (i + 1), "drawable",
                            getPackageName()));

                    // Only the last page (i = 3, splash4) gets a click listener that leaves the
                    // guide.
                    if(i==3) {
                        ad.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                doMain();
                            }
                        });
                    }

                    templist.add(ad);
                }

                viewpager_ad.setAdapter(new NewbieAdapter(NewbieActivity.this, templist));

                viewpager_ad.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {

                        // Moving from page 1 to page 2 unfocuses tips[1], focuses tips[2 % 4] =
                        // tips[2], then stores 2 as the current item.
                        tips[ad_currentItem].setImageResource(R.drawable.page_indicator_unfocused);
                        tips[position % tips.length].setImageResource(R.drawable.page_indicator_focused);
                        ad_currentItem = position;
                    }

                    // The scroll callbacks are left empty; only a completed page selection updates
                    // the dots.
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
            }
        };
        // Queues the whole setup on the main thread instead of running it inside showAds.
        handler.post(r);
    }





}
