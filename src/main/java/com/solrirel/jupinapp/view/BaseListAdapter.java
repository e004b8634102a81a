/*
 * Abstract list adapter that serves a replaceable list of MainShopModel items to an adapter view
 * and leaves building each row to subclasses. The list held in mValues drives the count and the
 * item lookups, and getView hands each row request to getItemView. Calling update swaps the list
 * and tells attached views to refresh.
 */
package com.solrirel.jupinapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrirel.jupinapp.model.MainShopModel;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter
{
	protected final String TAG = getClass().getSimpleName();

	private Context mContext = null;

	protected LayoutInflater mInflater = null;

	/**
	 * Held by reference, not copied; null is allowed and reads as an empty list.
	 */
	private List<MainShopModel> mValues = null;

	public BaseListAdapter(Context context, List<MainShopModel> objects)
	{
		this.mContext = context;
		this.mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mValues = objects;
	}

	public Context getContext()
	{
		return mContext;
	}

	protected abstract View getItemView(View convertView, int position);

	public int getCount()
	{
		if (this.mValues != null)
			return this.mValues.size();
		else
			return 0;
	}

	/**
	 * Returns null when no list is set; otherwise the position goes straight to the list's get.
	 */
	public MainShopModel getItem(int position)
	{
		if (this.mValues == null)
			return null;
		return this.mValues.get(position);
	}

	public long getItemId(int position)
	{
		// The position doubles as the id, so ids are not stable across update calls.
		return position;
	}

	/**
	 * The parent is dropped, so getItemView must build or reuse rows without it.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return getItemView(convertView, position);
	}

	public void update(List<MainShopModel> list)
	{
		this.mValues = list;
		// Both notifications fire, the invalidation first, so observers hear of the new list
		// either way.
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}
}
