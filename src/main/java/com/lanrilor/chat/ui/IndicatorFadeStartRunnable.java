/*
 * Starts the indicator's fade by posting its fade runnable, but only while fading is enabled;
 * otherwise it does nothing.
 */
package com.lanrilor.chat.ui;

final class IndicatorFadeStartRunnable
implements Runnable
{
 IndicatorFadeStartRunnable(UnderlinePageIndicator indicator)
 {
    this.indicator = indicator;
 }
 
 final UnderlinePageIndicator indicator;
  
 public final void run()
 {
    if (this.indicator.mFades) {
       this.indicator.post(this.indicator.mFadeRunnable);
    }
 }
}
