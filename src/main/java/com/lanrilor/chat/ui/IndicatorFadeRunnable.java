/*
 * Fades the page indicator's underline one step at a time, lowering the paint alpha and reposting
 * itself every 30 ms.
 */
package com.lanrilor.chat.ui;

final class IndicatorFadeRunnable
implements Runnable
{
 IndicatorFadeRunnable(UnderlinePageIndicator indicator)
 {
    this.indicator = indicator;
 }
 
 final UnderlinePageIndicator indicator;
  
 public final void run()
 {
    if (this.indicator.mFades)
    {
      // Clamped at 0. For example, alpha 50 with mFadeBy 20 goes 30, 10, 0 and then stops
      // rescheduling.
      int i = Math.max(this.indicator.mPaint.getAlpha() - this.indicator.mFadeBy, 0);
      this.indicator.mPaint.setAlpha(i);
      this.indicator.invalidate();
      if (i > 0) {
         this.indicator.postDelayed(this, 30L);
      }
    }
 }
}
