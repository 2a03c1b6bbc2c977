package com.taltelin.mobilecore.tccustomctrl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.os.Handler;
import android.os.Looper;

import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.ResourceIds;
import app.ui.LayoutHolder;
import ui.KeepPositionScrollView;
import ui.LayoutVisibilityListener;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * A scroll view that stacks child views vertically inside one RelativeLayout, with optional
 * fragments and a last child that fills the remaining height.
 */
public class CompositeCtrl extends KeepPositionScrollView {
	public Context context;

	/**
	 * Static, so every instance shares one fragment map, and clearAll on one instance empties it
	 * for all.
	 * Its keys, the containers, are held weakly: those of a destroyed screen leave it with their
	 * fragments even where clearAll is never called.
	 */
	public static WeakHashMap layoutFragments = new WeakHashMap();

	public final LayoutHolder layoutHolder = new LayoutHolder();
	
	public ArrayList childViews = new ArrayList();
	public ArrayList childHeights = new ArrayList();
	
	public boolean refreshEnabled = false;
	
	/**
	 * Only children at index expandedCount or later add to the offset taken off the filled last
	 * child; the default counts none.
	 */
	public int expandedCount = Integer.MAX_VALUE;
	
	public boolean fillLastChild = true;

	public LayoutVisibilityListener scrollListener;

	public FragmentManager fragmentManager;

	public CompositeCtrl(Context context, AttributeSet attrs) {
		super(context, attrs);

		//Default the background to transparent
		this.context = context;
		this.setBackgroundColor(Color.TRANSPARENT);
		//Attach an empty relative layout container to work with
		if(layoutHolder.container == null) {
			RelativeLayout container = new RelativeLayout(this.context);
			layoutHolder.container = container;
			container.setBackgroundColor(Color.TRANSPARENT);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutHolder.container.setLayoutParams(lp);
			this.addView(layoutHolder.container);
		}
	}
	
	public void setFragmentManager(FragmentManager manager){
		fragmentManager = manager;
	}

	public void addFragment(Fragment frag, int height){
		if(frag != null){
			//Create a layout container
			FrameLayout fl = new FrameLayout(context);
			fl.setBackgroundColor(Color.TRANSPARENT);
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
			fl.setLayoutParams(flp);
			//Add the fragment to the hash table
			CompositeCtrl.layoutFragments.put(fl, frag);
			//Add the entry
			addChildView(fl, Integer.MAX_VALUE);
			this.relayoutChildren();
		}
	}
	
	/*
	 * Manages listener events for a SwipeRefreshLayout
	 */
	public void setRefreshLayout(SwipeRefreshLayout srfLayout, boolean enabled) {
		//Set the layout and enabled state
		layoutHolder.refreshLayout = srfLayout;
		refreshEnabled = enabled;
		//Reset the refresh state and attach the listener
		if (srfLayout != null) {
			srfLayout.setRefreshing(false);
			((SwipeRefreshLayout) layoutHolder.refreshLayout).setEnabled(true);
			((SwipeRefreshLayout) layoutHolder.refreshLayout).setOnRefreshListener(() -> {
				LayoutVisibilityListener ll = scrollListener;
				if (ll != null) {
					ll.onLayoutShown(this, Boolean.FALSE);
				}
				// When refresh is on, the spinner is stopped on the UI thread one second later.
				if (refreshEnabled) {
					new Handler(Looper.getMainLooper()).postDelayed(() -> AppUtils.runOnUiThread(() -> {
						SwipeRefreshLayout view = (SwipeRefreshLayout) layoutHolder.refreshLayout;
						if (view != null) {
							view.setRefreshing(false);
						}
					}, AppBaseDelegate.currentActivity), 1000L);
				}
			});
		}
	}

	/**
	 * Does nothing until setFragmentManager has been called.
	 */
	public void commitFragments(){
		if(fragmentManager == null) return;
		//Create a fragment transaction
		FragmentTransaction fTran = fragmentManager.beginTransaction();
		//Loop through each layout and add the fragments
		Set layoutSet = CompositeCtrl.layoutFragments.keySet();
		Iterator iter = layoutSet.iterator();
		Fragment frag;
		FrameLayout layout;
		while(iter.hasNext()) {
			layout = (FrameLayout) iter.next();
			// The map is shared by every instance: only this control's own containers are committed.
			if (!childViews.contains(layout)) continue;
			frag = (Fragment) CompositeCtrl.layoutFragments.get(layout);
			// Each container's id comes from relayoutChildren, so children must be laid out before
			// committing.
			fTran.replace(layout.getId(), frag);
		}
		//Commit the transaction
		fTran.commit();
	}
	
	/**
	 * Rebuilds the container on each call, chaining each child below the one before it.
	 */
	public final void relayoutChildren() {
		//Clean up the layout of any existing children
		layoutHolder.container.removeAllViews();
		//Check the counts and loop through each of the child views to re-append them as we adjust the layout
		synchronized(childViews) {
			synchronized(childHeights) {
				int count = childViews.size();
				ViewGroup cView;
				int cViewId;
				int cViewHeight;
				RelativeLayout.LayoutParams cViewParams;
				boolean lastView;
				int offsetHeight = 0;
				//Loop through each view
				cViewId = 0;
				for (int i = 0; i < count; i++) {
					//Determine if this is the last view
					lastView = i == count - 1;
					//Get the height of this view, if auto is desired for the last child set the height accordingly
					cViewHeight = (Integer)childHeights.get(i);
					if (fillLastChild && lastView) {
						// Uses the current height, which is 0 before the first layout, giving the
						// last child 0 or a negative height.
						cViewHeight = this.getHeight() - offsetHeight;
					} else if (i >= expandedCount) {
						offsetHeight += cViewHeight;
					}
					//Set up the view parameters for the layout
					cViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, cViewHeight);
					// Only the first child is pinned to the top; later ones use the id given to
					// the previous child.
					if (cViewId == 0) {
						cViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					} else {
						cViewParams.addRule(RelativeLayout.BELOW, cViewId);
					}
					//Get the current view, set the parameters and assign it a view id
					cViewId = i + 999;
					cView = (ViewGroup)childViews.get(i);
					cView.setLayoutParams(cViewParams);
					cView.setId(cViewId);
					//Add it to the view container
					layoutHolder.container.addView(cView);
				}
			}
		}
	}
	
	public void refreshBackground() {
		if (layoutHolder.container != null) {
			layoutHolder.container.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_APPLICATION));			
		}
	}
	
	public void setChildHeight(ViewGroup targetView, int height) {
		int foundIndex = -1;
		if (targetView == null) {
			return;
		}
		synchronized(childViews) {
			synchronized(childHeights) {
				foundIndex = childViews.indexOf(targetView);
				// Views not in the list are ignored and cause no relayout.
				if (foundIndex >= 0 && foundIndex < childViews.size()) {
					int currHeight = (Integer)childHeights.get(foundIndex);
					//Make a change if applicable
					if (currHeight != height) {
						childHeights.set(foundIndex, height);
					}
				} else {
					foundIndex = -1;
				}
			}
		}
		//Do a re-layout if we found our control
		if (foundIndex >= 0) {
			this.applyChildHeights(); // in place: re-adding the children detaches a view under a finger and drops its tap's click
		}
	}
	
	public void setFragmentHeight(Fragment targetFragment, int height, boolean animate){

		ViewGroup targetGroup = null;

		if(targetFragment==null) return;

		synchronized(layoutFragments) {
			//Loop through each layout and find the match for re-sizing
			Set layoutSet = CompositeCtrl.layoutFragments.keySet();
			Iterator iter = layoutSet.iterator();
			FrameLayout layout;
			Fragment frag;
			while(iter.hasNext()) {
				layout = (FrameLayout) iter.next();
				frag = (Fragment) CompositeCtrl.layoutFragments.get(layout);
				// Only the first container holding this fragment is resized; with no match,
				// setChildHeight returns on null.
				if (frag.equals(targetFragment))
				{targetGroup=layout; break;}
			}
		}

		setChildHeight(targetGroup,	height);
	}

	public void clearAll() {
		//Remove all children
		synchronized(childViews) {
			synchronized(childHeights) {
				if (childViews.size() > 0) {
					childViews.clear();
				}
				
				if (childHeights.size() > 0) {
					childHeights.clear();
				}
			}
		}
		//Remove all mapped layout fragments
		CompositeCtrl.layoutFragments.clear();
		//Relayout the container of children
		this.relayoutChildren();
	}
	
	public void addChildView(ViewGroup childView, int position) {
		int childHeight;
		if (childView == null) {
			return;
		} else {
			// The height comes from the view's own layout params, so they must be set before
			// adding.
			childHeight = childView.getLayoutParams().height;
		}
		//Add the item at the specified index
		synchronized(childViews) {
			synchronized(childHeights) {
				//If we don't have the view, add it
				if (!childViews.contains(childView)) {
					//Check to make sure the insertion index is not larger than our container
					if (position > childViews.size()) {
						position = childViews.size();
					}
					childViews.add(position, childView);
					childHeights.add(position, childHeight);
				}
			}
		}
		this.relayoutChildren();
	}

	/**
	 * Like relayoutChildren but only updates heights in place, so the views must already carry
	 * RelativeLayout params.
	 */
	public void applyChildHeights() {
		synchronized(childViews) {
			synchronized(childHeights) {
				RelativeLayout.LayoutParams lp;
				int offsetHeight;
				int count = childViews.size();
				boolean lastView;
				int cViewHeight;
				offsetHeight = 0;
				for (int i = 0; i < count; i++) {
					//Determine if this is the last view
					lastView = i == count - 1;
					//Get the height of this view, if auto is desired for the last child set the height accordingly
					cViewHeight = (Integer)childHeights.get(i);
					if (fillLastChild && lastView) {
						cViewHeight = this.getHeight() - offsetHeight;
					} else if (i >= expandedCount) {
						offsetHeight += cViewHeight;
					}
					//Set up the view parameters for the layout
					lp = (RelativeLayout.LayoutParams)((ViewGroup)childViews.get(i)).getLayoutParams();
					lp.height = cViewHeight;
					((ViewGroup)childViews.get(i)).setLayoutParams(lp);
				}
			}
		}
	}

	public void scrollToTop(boolean smooth) {
		if(smooth) {
			this.smoothScrollTo(0, 0);
		} else {
			this.scrollTo(0, 0);
		}
		//Default to enabling scroll interception
		this.interceptEnabled = true;
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}


	@Override
	public void onScrollChanged(int x, int y, int oldX, int oldY){
		super.onScrollChanged(x, y, oldX, oldY);

		// The last child is the container added in the constructor, so its bottom is the content
		// end.
		View view = getChildAt(getChildCount() - 1);
		int diff = (view.getBottom() - (getHeight() + y));
		getScrollY();

		// Reports the layout as hidden once scrolling down brings the bottom within 10 px.
		if (diff <= 10 && y > oldY) { // within 10px of the bottom while scrolling down
			this.interceptEnabled = false;
			Boolean state = true;

			if(scrollListener != null)
				scrollListener.onLayoutHidden(this, state);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

}
