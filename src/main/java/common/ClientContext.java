/*
 * Routes many unrelated callbacks through one object whose target field holds what each callback
 * acts on: a ContentInfo builder, a reference-count table, an EGL attribute array, a RecyclerView,
 * a SelectView, a chart host, surface, series collection, annotation or modifier. Constructors for
 * kinds 2, 9 and 17 build the target themselves; the others take it from the caller or leave it
 * null until attachSurface fills it. Each method casts target without checking, so calling one
 * that does not match the stored target throws ClassCastException. The kind 9 counting methods
 * lock on their table so that concurrent increments, decrements and removals do not interleave.
 */
package common;

import android.content.ClipData;
import android.net.Uri;
import android.opengl.EGL14;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import chart.annotation.AxisMarkerAnnotation;
import chart.annotation.DataSet;
import chart.annotation.DragHandler;
import chart.annotation.HorizontalAnnotation;
import chart.annotation.HorizontalAxisBehavior;
import chart.annotation.LabelAnnotationView;

import app.binding.BooleanChangeListener;
import app.binding.IntChangeListener;
import app.binding.Lifecycle;
import app.binding.SurfaceLease;
import app.binding.ValueChangeListener;

import app.chart.ChartHost;
import app.chart.ChartModifierBase;

import app.chart.collections.SeriesCollection;

import com.scichart.charting.visuals.SciChartSurface;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import app.dispatch.MultiCallback;

import app.dropdown.OptionSource;
import app.dropdown.SelectView;

import androidx.core.view.inputmethod.InputContentInfoCompat;

import observable.CollectionChangeEvent;
import observable.CollectionChangeListener;
import observable.ViewCollection;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccess;

import app.service.ServiceLookup;

import app.quote.session.PendingBatch;

import app.util2.MainThread;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

// Multi-purpose callback; which members apply depends on kind and the type of target.
public class ClientContext implements androidx.lifecycle.Observer<Object>, OptionSource, CollectionChangeListener,
		IntChangeListener, DragHandler, ValueChangeListener, BooleanChangeListener, Lifecycle {

	/**
	 * Only onCollectionChanged reads kind; every other member relies on the runtime type of target.
	 */
	public final int kind;
	/**
	 * attachSurface replaces this and detachSurface sets it to null, after which any method that
	 * dereferences it throws NullPointerException.
	 */
	public Object target;
    
    /**
     * Wraps the platform ContentInfo.Builder, which exists only from API 31, so this constructor,
     * the three setters and build2 need that level.
     */
    public ClientContext(ClipData clip, int source) {
        kind = 2;
        target = new ContentInfo.Builder(clip, source);
    }

    public void setLinkUri2(Uri uri) {
        ((ContentInfo.Builder) target).setLinkUri(uri);
    }

    public void setExtras2(Bundle bundle) {
        ((ContentInfo.Builder) target).setExtras(bundle);
    }

    public void setFlags2(int flags) {
        ((ContentInfo.Builder) target).setFlags(flags);
    }

    /**
     * Builds the platform ContentInfo, then copies its clip, source, flags, link URI and extras
     * into a ContentInfoCompat so callers receive the compat type.
     */
    public ContentInfoCompat build2() {
        ContentInfo info = ((ContentInfo.Builder) target).build();
        return new ContentInfoCompat.Builder(info.getClip(), info.getSource()).setFlags(info.getFlags())
                .setLinkUri(info.getLinkUri()).setExtras(info.getExtras()).build();
    }
    
    public ClientContext() {
        kind = 9;
        // identity -> (item id -> reference count)
        target = new Hashtable<String, Hashtable<Integer, Integer>>();
    }
    
    /**
     * Adds one to the count of each positive id under identity, creating the inner table on first
     * use, so an id listed twice gains two. Ids of zero or less are skipped and make the result
     * false, but the valid ids are still counted. A null or empty identity, or an empty list,
     * returns false and leaves the table untouched. Example: ids [5, 5, -1] on a new identity
     * store 5 with count 2 and return false.
     */
    public boolean incrementCount(String identity, ArrayList<Integer> descriptionResIds) {
		if (identity != null && identity.length() > 0 && descriptionResIds.size() > 0) {
			// Hashtable locks each call on its own, but the check-then-put sequence needs the
			// whole table locked so decrementCount and removeKey cannot run in between.
			synchronized (target) {
				boolean result = true;
				if (((Hashtable<String, Hashtable<Integer, Integer>>) target).containsKey(identity)) {
					Hashtable<Integer, Integer> notify = ((Hashtable<String, Hashtable<Integer, Integer>>) target)
							.get(identity);
					for (Integer descResId : descriptionResIds) {
						if (descResId > 0) {
							if (notify.containsKey(descResId))
								notify.put(descResId, notify.get(descResId) + 1);
							else
								notify.put(descResId, 1);
						} else
							result &= false;
					}
				} else {
					Hashtable<Integer, Integer> notify = new Hashtable<Integer, Integer>();
					for (Integer descResId : descriptionResIds) {
						if (descResId > 0) {
							// The containsKey check is still needed in a fresh table because the
							// list may repeat an id.
							notify.put(descResId, notify.containsKey(descResId) ? notify.get(descResId) + 1 : 1);
						} else
							result &= false;
					}
					((Hashtable<String, Hashtable<Integer, Integer>>) target).put(identity, notify);
				}
				return result;
			}
		}
		return false;
    }
    
    /**
     * Drops every count for identity at once and reports whether it was present; a null identity
     * throws, since Hashtable rejects null keys.
     */
    public boolean removeKey(String identity) {
    	synchronized (target) {
    		boolean result = false;
			if (((Hashtable<String, Hashtable<Integer, Integer>>) target).containsKey(identity)) {
				((Hashtable<String, Hashtable<Integer, Integer>>) target).remove(identity);
				result = true;
			}
			return result;
		}
    }
    
    /**
     * Lowers the count of each listed positive id under identity; an id whose count drops from one
     * is removed and added to result.items. Unknown identities and ids, and ids of zero or less,
     * are ignored and add nothing to the batch.
     */
    public PendingBatch decrementCount(String identity, ArrayList<Integer> descriptionResIds) {
    	PendingBatch result = new PendingBatch(null);
		if (identity != null && identity.length() > 0 && descriptionResIds.size() > 0) {
			synchronized (target) {
				if (((Hashtable<String, Hashtable<Integer, Integer>>) target).containsKey(identity)) {
					Hashtable<Integer, Integer> notify = ((Hashtable<String, Hashtable<Integer, Integer>>) target)
							.get(identity);
					for (Integer descResId : descriptionResIds) {
						if (descResId > 0 && notify.containsKey(descResId)) {
							int count = notify.get(descResId);
							if (count > 1) {
								notify.put(descResId, count - 1);
							} else {
								notify.remove(descResId);
								result.items.add(descResId);
							}
						}
					}
					// Once no ids remain, the identity is removed, the per-id list is cleared and
					// ready is set instead. Example: counts {7:2}, decrement [7, 7] lowers 7 to 1,
					// then removes it, empties the table and returns ready with no items.
					if (notify.size() == 0) {
						((Hashtable<String, Hashtable<Integer, Integer>>) target).remove(identity);
						result.items.clear();
						result.ready = true;
					}
				}
			}
		}
		return result;
    }
    
    public ClientContext(int kind) {
        this.kind = kind;
    }

    public ClientContext(Object object, int kind) {
        this.kind = kind;
        target = object;
    }
    

	/**
	 * Only a true value triggers the cancel call; false is ignored and a null value throws
	 * NullPointerException on unboxing.
	 */
	@Override
	public void onChanged(Object data) {
		if (((Boolean) data)) {
			androidx.biometric.BiometricFragmentAccess.cancelFromUser((androidx.biometric.BiometricFragment) target);
		}
	}

    /**
     * cmd 1, 2, 4 and 8 become add, remove, update and move calls on the layout manager, and any
     * other value is ignored. For a move, positionStart is the source, itemCount is the
     * destination and one item is moved.
     */
    public void dispatchUpdate(int cmd, int positionStart, int itemCount, Object payload) {
        switch (cmd) {
        case 1:
        	RecyclerView obj1 = ((RecyclerView) target);
        	obj1.getLayoutManager().onItemsAdded(obj1, positionStart, itemCount);
            break;
        case 2:
        	RecyclerView obj2 = ((RecyclerView) target);
        	obj2.getLayoutManager().onItemsRemoved(obj2, positionStart, itemCount);
            break;
        case 4:
        	RecyclerView obj3 = ((RecyclerView) target);
        	obj3.getLayoutManager().onItemsUpdated(obj3, positionStart, itemCount, payload);
            break;
        case 8:
        	RecyclerView obj4 = ((RecyclerView) target);
        	obj4.getLayoutManager().onItemsMoved(obj4, positionStart, itemCount, 1);
            break;
        }
    }

    /**
     * Builds key/value pairs ending in EGL_NONE, the layout eglChooseConfig expects; the arguments
     * are, in order, surface type and red, green, blue, alpha, depth and stencil sizes, and the
     * renderable type is fixed to OpenGL ES 2.
     */
    public ClientContext(int first, int second, int third, int fourth, int fifth, int sixth, int seventh) {
    	this.kind = 17;
    	// EGL config attribute list
    	this.target = new int[]{
                EGL14.EGL_SURFACE_TYPE, first,
                EGL14.EGL_RED_SIZE, second,
                EGL14.EGL_GREEN_SIZE, third,
                EGL14.EGL_BLUE_SIZE, fourth,
                EGL14.EGL_ALPHA_SIZE, fifth,
                EGL14.EGL_DEPTH_SIZE, sixth,
                EGL14.EGL_STENCIL_SIZE, seventh,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE
        };
    }

    @Override
    public int getCount() {
        // Count, text and visibility all read the SelectView's right-hand list, so index i names
        // the same entry in each, and an entry counts as visible when it is selected.
        return ((SelectView) target).getRightSize();
    }

    @Override
    public String getText(int i) {
        return ((SelectView) target).getRightText(i);
    }

    @Override
    public boolean isVisible(int i) {
        return ((SelectView) target).isRightSelected(i);
    }


    @Override
    public void attachSurface(ServiceLookup surface) {
        // A null service leaves the object unattached, while a service of another type throws on
        // the cast.
        target = (ChartHost) surface.getService(ChartHost.class);
    }

    @Override
    public boolean isAttached() {
        return (ChartHost) target != null;
    }

    @Override
    public void detachSurface() {
        target = null;
    }
    
	public void markRangeChanged(int positionStart, int itemCount, Object payload) {
		// Attached holders in the range get the change flag and the payload; cached ones are
		// flagged and recycled.
		RecyclerViewAccess.markRangeChanged((RecyclerView) target, positionStart, itemCount, payload);
	}

    public void insertRange(int positionStart, int itemCount) {
        RecyclerViewAccess.offsetPositionsForRemovingInvisible((RecyclerView) target, positionStart, itemCount);
    }
    

    public RecyclerView.ViewHolder findViewHolderAt(int position) {
        return RecyclerViewAccess.findViewHolder((RecyclerView) target, position);
    }

    /**
     * Turns content committed by an input method into a ContentInfoCompat with the input-method
     * source (2) and offers it to the target view.
     */
    public boolean performReceiveContent(MultiCallback payload, int flags, Bundle options) {
        // With the read-permission grant flag on API 25 and later, permission is requested first
        // and failure returns false; the options bundle is copied before the platform
        // InputContentInfo is added, so the caller's bundle is not changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & 1) != 0) {
            try {
                ((InputContentInfoCompat) payload.state).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) ((InputContentInfoCompat) payload.state).unwrap();
            if (options == null) {
                options = new Bundle();
            } else {
                options = new Bundle(options);
            }
            options.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        ClipData clip = new ClipData(((InputContentInfoCompat) payload.state).getDescription(),
            new ClipData.Item( ((InputContentInfoCompat) payload.state).getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(clip, 2);
        builder.setLinkUri(((InputContentInfoCompat) payload.state).getLinkUri());
        builder.setExtras(options);
        ContentInfoCompat result = builder.build();
        // True only when the view consumed everything, since a null return means nothing was left
        // over.
        return ViewCompat.performReceiveContent((View) target, result) == null;
    }

    public void offsetPositionsForAdd(int positionStart, int itemCount) {
        RecyclerViewAccess.offsetPositionsForAdd((RecyclerView) target, positionStart, itemCount);
    }

    public void offsetPositionsForMove(int from, int to) {
        RecyclerViewAccess.offsetPositionsForMove((RecyclerView) target, from, to);
    }

	/**
	 * Both arguments are ignored; any change just schedules the annotation's layout runnable on
	 * the main thread.
	 */
	@Override
	public void onChanged(int offset, int total) {
		MainThread.runOnMainThread(((AxisMarkerAnnotation) target).layoutRunnable);
	}

	/**
	 * Start and end need no work, because each onDrag call redraws directly from its own delta.
	 */
	@Override
	public void onDragStart(float deltaX, float deltaY) {
	}

	/**
	 * deltaX is dropped and zero passed in its place, so only vertical drag affects the redraw.
	 */
	@Override
	public void onDrag(float deltaX, float deltaY) {
		((HorizontalAnnotation) ((HorizontalAxisBehavior) target).owner).redrawAt(
				0, deltaY);
	}

	@Override
	public void onDragEnd() {
	}

	@Override
	public void onCollectionChanged(ViewCollection source, CollectionChangeEvent args) {
		switch (kind) {
		// Removed series are always detached, but added ones are attached only while the
		// collection reports itself attached.
		case 10: {
			List removedSeries = args.removedItems;
	        List addedSeries = args.addedItems;
	        if (removedSeries != null) {
	            ((SeriesCollection) target).detachAll(removedSeries);
	        }
	        if (addedSeries != null && ((SeriesCollection) target).attached)
	            ((SeriesCollection) target).attachAllSeries(addedSeries);
			break;
		}
		// Unlike kind 10, both item lists must be non-null here, since they are looped over
		// directly.
		case 11: {
			List removedDataSeries = args.removedItems;
	        List addedDataSeries = args.addedItems;
	        try {
	            // The lease covers the whole swap and is released once: after success, or on
	            // failure with any release error attached as suppressed to the original.
	            SurfaceLease lease = new SurfaceLease((SciChartSurface) target);
	            try {
	                for (DataSet oldSeries : (List<DataSet>) removedDataSeries) {
	                    oldSeries.detachSurface();
	                }
	                for (DataSet newSeries : (List<DataSet>) addedDataSeries) {
	                    newSeries.attachSurface( ((SciChartSurface) target).r);
	                    newSeries.reset();
	                }
	                ((SciChartSurface) target).a0();
	            } catch (Throwable e) {
	                try {
	                    lease.release();
	                } catch (Throwable releaseError) {
	                    e.addSuppressed(releaseError);
	                }
	                throw e;
	            }
	            lease.release();
	            // Returning here keeps case 11 from falling through to the default branch.
	            return;
	        } finally {
	            // Runs on success and on failure, forwarding args through q only when q is
	            // non-null and not empty.
	            if (((SciChartSurface) target).q != null && !((SciChartSurface) target).q.isEmpty()) {
	                ((SciChartSurface) target).q.notifyCollectionChanged(args);
	            }
	        }
		}
		// Any other kind treats target as a LabelAnnotationView and swaps items only while its
		// services report a parent; otherwise the change is dropped.
		default: {
			LabelAnnotationView labelAnnotation = (LabelAnnotationView) target;
			List oldItems = args.removedItems;
	        List newItems = args.addedItems;
	        if (labelAnnotation.services.hasParent) {
	
	            labelAnnotation.detachItems(oldItems);
	            labelAnnotation.attachItems(newItems);
	        }
			break;
		}
		}
	}

	/**
	 * Both change callbacks ignore the old and new values and only invalidate the modifier's
	 * surface with false.
	 */
	@Override
	public void onStateChanged(boolean oldState, boolean newState) {
		((ChartModifierBase) target).invalidateSurface(false);
	}

	@Override
	public void onValueChanged(Object oldValue, Object value) {
		((ChartModifierBase) target).invalidateSurface(false);
	}
}
