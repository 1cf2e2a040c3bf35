package com.adonis.ui;

import com.tellelin.framework.BaseFragmentListener;

/**
 * One tab of a FragmentHost (parsed by JsonUtils.parse2FragItem): its title and the class name
 * of its fragment, which is made on first use.
 */
public class FragItem {
	private String title;
	private String fragment;
	private transient BaseFragmentListener instance;

	public BaseFragmentListener getFragment() {
		if (instance == null) {
			try {
				instance = (BaseFragmentListener) Class.forName(fragment).newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("no fragment " + fragment, e);
			}
		}
		return instance;
	}
}
