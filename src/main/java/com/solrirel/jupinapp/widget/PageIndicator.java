/*
 * Contract for a page indicator bound to a ViewPager; because it extends OnPageChangeListener, an
 * implementation receives page scroll and selection events itself.
 */
package com.solrirel.jupinapp.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener
{
  public void setViewPager(ViewPager viewPager);

  public void setViewPager(ViewPager viewPager, int initialPosition);

  public void setCurrentItem(int item);

  public void notifyDataSetChanged();

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
