package com.solrirel.jupinapp.widget;

import android.support.v4.view.ViewPager;

/**
 * Indicator kept in step with a ViewPager; it also takes that pager's page-change callbacks.
 */
public abstract interface PageIndicator extends ViewPager.OnPageChangeListener
{
  public abstract void setViewPager(ViewPager viewPager);

  public abstract void setViewPager(ViewPager viewPager, int initialPosition);

  public abstract void setCurrentItem(int item);

  public abstract void notifyDataSetChanged();

  public abstract void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
