/*
 * Drives the home screen: initViews wires the entry buttons and requests the carousel ads, the
 * banner ad and the news headlines, and each reply reaches the UI through one Handler. Message 1
 * shows the next headline and reposts tsRunnable after 5000 ms, so the ticker loops by itself;
 * message 2 fills the bottom banner. autoScrollAdRun advances the carousel every 4000 ms; a touch
 * pauses it and a finger lift restarts it. Becoming visible reloads the headlines, and
 * onDestroyView clears everything queued on the handler.
 */
package com.lantalor.frags;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.adonis.ui.AdImageView;
import com.adonis.ui.AdViewPagerAdapter;
import com.adonis.ui.ChildViewPager;
import com.adonis.ui.NetImageView;
import com.adonis.ui.NiceChooser;
import com.adonis.ui.WebViewActivity;
import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.SystemUtils;
import com.tellelin.thm.Global;
import com.lantalor.acts.GuideActivity;
import com.lantalor.acts.MainActivity;
import com.lantalor.acts.NewsListActivity;
import com.lantalor.acts.ShopActivity;
import com.lantalor.entities.Ad;
import com.lantalor.entities.HotLine;
import com.lantalor.entities.News;
import com.rentatec.thm.R;
import com.rentatec.thm.acts.HDActivity;
import com.rentatec.thm.acts.MKActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class Fragment1x extends BaseFragment implements Handler.Callback {

	private static MainActivity instance = null;

	public static MainActivity getInstance() {
		return instance;
	}

	/**
	 * Created in initViews with this fragment as its callback. The ticker, the banner, the
	 * carousel setup and the auto-scroll all go through it, so clearing it in onDestroyView stops
	 * all of them together.
	 */
	private Handler handler;
	private TextSwitcher ts;
	private ChildViewPager viewpager_ad;
	/**
	 * Page last selected in the carousel; the page listener uses it to unfocus the old dot, and
	 * autoScrollAdRun adds one to it for the next page.
	 */
	private int ad_currentItem = 0;
	protected boolean isTouched;

	private ArrayList<Ad> adlist2;
	private ArrayList<Ad> adlist;
	private ImageView ivMore;


	@Override
	protected void initViews(View containerView) {
		handler = new Handler(this);
		init(containerView);
		initAds();
		initTs(containerView);
		requestTs(false);
		isInit = true;
		init120();

	}

	/**
	 * Wires the two hotline icons. Each opens a NiceChooser whose options are read from
	 * Global.readHotLine inside setOptionList, emergency numbers for one icon and medical lines
	 * for the other; the chosen text is passed to SystemUtils.callNumber as the number to dial.
	 */
	private void init120() {
		aq.find(R.id.ivtel120).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					NiceChooser niceChooser = new NiceChooser(getActivity(), "急救电话", new NiceChooser.IChooser() {
						@Override
						public void onChoosed(int index, String text) {
							SystemUtils.callNumber(getActivity(), text);

						}

						@Override
						public List<String> setOptionList() {
							List<String> list = new ArrayList<String>();
							HotLine hotLine = Global.readHotLine();
							if (hotLine == null) {
								list = null;
							} else {
								for (HotLine.Emergency1 e1 : hotLine.getEmergencylist()) {

									list.add(e1.getEmergency());

								}
							}
							return list;
						}
					});
					niceChooser.show();

			}
		});
		aq.find(R.id.ivtel121).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NiceChooser niceChooser = new NiceChooser(getActivity(), "医疗专线", new NiceChooser.IChooser() {
					@Override
					public void onChoosed(int index, String text) {
						SystemUtils.callNumber(getActivity(), text);

					}

					@Override
					public List<String> setOptionList() {
						List<String> list = new ArrayList<String>();
						HotLine hotLine = Global.readHotLine();
						if (hotLine == null) {
							list = null;
						} else {
							for (HotLine.Emergency2 e2 : hotLine.getMedicaltellist()) {

								list.add(e2.getMedicaltel());

							}
						}
						return list;
					}
				});
				niceChooser.show();
			}
		});
	}

	private boolean isInit = false;

	/**
	 * Fetches the headlines. When the reply's data string is non-empty and parses to at least one
	 * News, the result replaces list and message 1 starts the ticker. Failures and JSON errors
	 * leave list and the ticker as they were.
	 */
	private void requestTs(final boolean isNeedLoading) {
		Global.getNewsList(getActivity(), isNeedLoading,
				new MStringCallback() {

					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(JSONObject response) {
						if (getView() == null) {
							return; // the home is gone: the ticker starts no more
						}
						try {
							String str = response.getString("data");
							if (!"".equals(str)) {
								list = JsonUtils.parse2NewsList(str);
								if (list != null && list.size() != 0) {
									handler.sendEmptyMessage(1);

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Same request as requestTs but without a loading indicator, used on each refresh; it replaces
	 * list and restarts the ticker.
	 */
	private void reloadTs() {
		Global.getNewsList(getActivity(),false, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				if (getView() == null) {
					return; // the home is gone: the ticker starts no more
				}
				try {
					String str = response.getString("data");
					if (!"".equals(str)) {
						list = JsonUtils.parse2NewsList(str);
						if (list != null && list.size() != 0) {
							// Removing the pending tsRunnable first ends the old 5000 ms chain, so
							// only the chain started by this message keeps posting. Without it,
							// each refresh would add another chain and the headlines would change
							// faster.
							handler.removeCallbacks(tsRunnable);
							handler.sendEmptyMessage(1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public boolean isInit() {
		return isInit;
	}

	/**
	 * Index of the next headline to show. It is not reset when list is replaced, so handleMessage
	 * wraps it: index 4 with a new 3-item list starts again at 0.
	 */
	private int index;
	private ArrayList<News> list;
	private Runnable tsRunnable;

	private void initTs(View containerView) {

		tsRunnable = new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
		ts = (TextSwitcher) containerView.findViewById(R.id.ts);
		ivMore = (ImageView) containerView.findViewById(R.id.iv_more);
		ivMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(NewsListActivity.class);
			}
		});
		Animation in = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_down_in);
		Animation out = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_down_out);
		ts.setInAnimation(in);
		ts.setOutAnimation(out);
		// The factory builds the two TextViews the switcher alternates between; the 15 is in sp,
		// the default unit of setTextSize.
		ts.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView tv = new TextView(getActivity());
				tv.setTextSize(15);
				tv.setTextColor(Color.BLACK);
				return tv;
			}
		});
	}

	@Override
	protected int getContainerView() {
		return R.layout.frag1x;
	}

	/**
	 * Wires the eight entry tiles. GuideActivity and MKActivity open directly. Two tiles fetch a
	 * page URL by key ("floor", "keshi") and open it in WebViewActivity under a fixed title. Three
	 * open HDActivity with different "order" extras, and one opens ShopActivity.
	 */
	private void init(View containerView) {

		aq.find(R.id.f1_ll1).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(GuideActivity.class);
			}
		});
		aq.find(R.id.f1_ll2).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URL is requested on every click and not cached; a failed request opens
				// nothing.
				Global.getWebURL(getActivity(), "floor", new MStringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(JSONObject response) {
						try {
							final String url = response.getString("data");
							goTo(com.adonis.ui.WebViewActivity.class,
									new Intent().putExtra("url", url).putExtra(
											"title", "院内导航"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		aq.find(R.id.f1_ll3).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Global.getWebURL(getActivity(), "keshi", new MStringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(JSONObject response) {
						try {
							final String url = response.getString("data");
							goTo(com.adonis.ui.WebViewActivity.class,
									new Intent().putExtra("url", url).putExtra(
											"title", "科室介绍"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		aq.find(R.id.f1_ll4).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(MKActivity.class);
			}
		});
		aq.find(R.id.f1_ll5).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(HDActivity.class, new Intent().putExtra("order", 3));
			}
		});
		aq.find(R.id.f1_ll6).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(HDActivity.class, new Intent().putExtra("order", 4));
			}
		});
		aq.find(R.id.f1_ll8).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(HDActivity.class, new Intent().putExtra("order", 5));

			}
		});
		aq.find(R.id.f1_ll7).clicked(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				goTo(ShopActivity.class);
			}
		});
	}

	@Override
	public String setParentTitle() {
		return null;
	}

	@Override
	public void refreshUI(Intent intent) {

	}

	/**
	 * setUserVisibleHint can run before the view exists, so the reload is skipped until there is
	 * one.
	 */
	public void refresh() {
		if (getView() != null) {
			reloadTs();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers this fragment on the MainActivity returned by its static getInstance, so that
		// activity must already exist when this runs.
		MainActivity.getInstance().setBaseFragmentListener(this);
	}

	/**
	 * Builds the carousel from adlist inside a runnable posted to handler. It adds one indicator
	 * dot and one AdImageView per ad, a page listener that moves the focused dot, and a touch
	 * listener that pauses auto-scroll.
	 */
	private void showAds() {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				viewpager_ad = (ChildViewPager) getView().findViewById(
						R.id.viewPager); // 轮播图
				final ViewGroup group = (ViewGroup) getView().findViewById(
						R.id.viewGroup); // 指示器
                final ImageView[] tips = new ImageView[adlist.size()];
                // 为指示器（几个小圆圈）赋值，并且加载到轮播图下方
                for (int y = 0; y < tips.length; y++) {
                    ImageView imageView = new ImageView(getActivity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
                    lp.setMargins(8, 8, 8, 8);
                    imageView.setLayoutParams(lp);
                    tips[y] = imageView;
                    if (y == 0) {
                        // 默认进入首页获得焦点的图片
                        tips[y].setImageResource(R.drawable.page_indicator_focused);
                    } else {
                        tips[y].setImageResource(R.drawable.page_indicator_unfocused);
                    }
                    group.addView(imageView);
                }
				ad_currentItem = 0;
				ArrayList<AdImageView> templist = new ArrayList<AdImageView>();
                for(final Ad a : adlist){
					AdImageView ad = new AdImageView(getActivity(), a.getImage());
					ad.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoDetail(a.getId(), a.getTitle());
						}
					});
					templist.add(ad);
				}
				viewpager_ad.setAdapter(new AdViewPagerAdapter(getActivity(), templist));
				viewpager_ad.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						tips[ad_currentItem].setImageResource(R.drawable.page_indicator_unfocused);
						// The modulo keeps the dot index inside the tips array for any position:
						// position 4 with 3 ads focuses dot 1. ad_currentItem stores the raw
						// position.
						tips[position % tips.length].setImageResource(R.drawable.page_indicator_focused);
						ad_currentItem = position;
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

				viewpager_ad.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch other than a lift cancels the pending scroll tick, and a lift
						// schedules a fresh 4000 ms one. Returning false leaves the event to the
						// pager, so swiping still works.
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							autoScrollAd();
							break;
						default:
							stopScrollAd();
							break;
						}
						return false;
					}
				});
			}
		};
		handler.post(r);

	}

	/**
	 * Requests the page URL for an ad id and opens it in WebViewActivity under the ad's title;
	 * errors open nothing.
	 */
	private void gotoDetail(String id, final String title) {
		Global.actDetail(getActivity(), id, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					final String url = response.getString("data");
					Intent i = new Intent();
					i.putExtra("title", title);
					i.putExtra("url", url);
					goTo(WebViewActivity.class, i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private Runnable autoScrollAdRun;

	/**
	 * Keeps at most one scroll tick pending: the runnable is created once, any queued copy is
	 * removed, and a new one is posted for 4000 ms later. Each tick moves to (ad_currentItem + 1)
	 * % adlist.size() and reschedules, so 3 ads on page 2 go to page 0.
	 */
	private void autoScrollAd() {
		if (autoScrollAdRun == null) {
			autoScrollAdRun = new Runnable() {
				@Override
				public void run() {
					viewpager_ad.setCurrentItem((ad_currentItem + 1) % adlist.size(), true);
					autoScrollAd();
				}
			};
		}
		stopScrollAd();
		handler.postDelayed(autoScrollAdRun, 4000);
	}

	private void stopScrollAd() {
		if (autoScrollAdRun != null) {
			handler.removeCallbacks(autoScrollAdRun);
		}
	}

	private void initAds() {
		// The two searches run independently and either may answer first: results for "1" become
		// the carousel and results for "2" become the bottom banner.
		Global.searchActivity(getActivity(), "1", new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				if (getView() == null) {
					return; // the home is gone: no carousel for it
				}
				try {
					adlist = JsonUtils.parseAdList(response.getString("data"));
					if (adlist != null && adlist.size() != 0) {
						showAds();
						// showAds only posts its setup, but this tick is posted afterwards on the
						// same handler with a 4000 ms delay, so the pager exists before the first
						// scroll.
						autoScrollAd();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		Global.searchActivity(getActivity(), "2", new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				if (getView() == null) {
					return; // the home is gone: no banner for it
				}
				try {
					adlist2 = JsonUtils.parseAdList(response.getString("data"));
					if (adlist2 != null && adlist2.size() != 0) {
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Works like gotoDetail but for a news id and with a loading indicator; the headline ticker's
	 * click uses it.
	 */
	private void requestDetail(String id, final String title) {
		Global.getNewsDetail(getContext(), true, id, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					final String url = response.getString("data");
					Intent i = new Intent();
					i.putExtra("title", title);
					i.putExtra("url", url);
					goTo(WebViewActivity.class, i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:// 重复显示ts
			if (index >= list.size()) {
				index = 0;
			}
			final News n = list.get(index);
			ts.setText(n.getTitle());
			// The listener is replaced on each cycle and captures n, so a tap opens the headline
			// currently shown.
			ts.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestDetail(n.getId(), n.getTitle());
				}
			});
			index++;
			handler.postDelayed(tsRunnable, 5000);
			break;
		case 2:
			final Ad a = adlist2.get(0);
			NetImageView v = (NetImageView) getView()
					.findViewById(R.id.bottom);
			v.setImageUrl(a.getImage());
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoDetail(a.getId(), a.getTitle());
				}
			});
			break;
		}
		return false;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			refresh();
		}
	}

	@Override
	public void onDestroyView() {
		// The headline rotation and the ad auto-scroll post themselves again; they end with the
		// view, and initViews starts them again for a new one.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}
	


}
