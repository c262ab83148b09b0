/*
 * Forwards the start and end of an animation to the CircularRevealView it holds, through
 * onRevealAnimationStart and onRevealAnimationEnd.
 */
package ui.reveal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class RevealAnimatorListener extends AnimatorListenerAdapter {

  public final CircularRevealView reveal;

  public RevealAnimatorListener(final CircularRevealView reveal) {
    this.reveal = reveal;
  }

  @Override
  public void onAnimationStart(final Animator animation) {
    reveal.onRevealAnimationStart();
  }

  @Override
  public void onAnimationEnd(final Animator animation) {
    reveal.onRevealAnimationEnd();
  }
}
