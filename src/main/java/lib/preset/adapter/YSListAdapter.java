package lib.preset.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import lib.preset.resize.YSResizeManager;

public class YSListAdapter<T> extends ArrayAdapter<T> {

    private final LayoutInflater dInflater;
    private final YSResizeManager dResizeManager;
    private final OnListAdapterListener dAdapterListener;

    /**
     * Only a flag; this class never reads it, subclasses check it through isLockedEvent().
     */
    private boolean mIsLockedEvent;

    public YSListAdapter(Context context, YSResizeManager resizer, List<T> itemList, OnListAdapterListener listener){
        // Resource ids are 0, so subclasses must inflate their own rows; ArrayAdapter's default
        // getView has no layout to use.
        super(context, 0, 0, itemList);
        this.dInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dResizeManager = resizer;
        this.dAdapterListener = listener;
        unlockEvent();
    }

    @Override
    public T getItem(int position){
        // Out-of-range positions return null instead of throwing, so callers must check for null.
        if(position >= 0 && position < super.getCount()){
            return super.getItem(position);
        }
        return null;
    }

    /**
     * Replaces all items in the given order; an empty list leaves the adapter empty. The items are
     * copied first, so the adapter's own list may be passed in.
     */
    public void refresh(List<T> items){
        final List<T> newItems = new ArrayList<>(items);
        clear();
        for(T item : newItems){
            add(item);
        }
        notifyDataSetChanged();
    }

    // when called prohibits an event.
    public final void lockEvent() { mIsLockedEvent = true; }

    // when called allowed an event.
    public final void unlockEvent(){ mIsLockedEvent = false; }

    protected final LayoutInflater getInflater(){ return dInflater; }

    protected final YSResizeManager getResizeManager(){ return dResizeManager; }

    protected final OnListAdapterListener getListener(){ return dAdapterListener; }

    protected boolean isLockedEvent(){ return mIsLockedEvent; }

}
