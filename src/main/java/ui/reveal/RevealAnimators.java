package ui.reveal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class RevealAnimators {

  /**
   * Builds the reveal animator on the RevealInfo, evaluated with the RevealEvaluator. From API 21
   * it runs together with a platform circular reveal; below, the object animator is returned
   * alone.
   *
   * @param reveal
   *     Associated CircularRevealView.
   * @param toX
   *     Target X center.
   * @param toY
   *     Target Y center.
   * @param radius
   *     Target radius.
   * @return Animator set up.
   */
  public static Animator createRevealAnimator(final CircularRevealView reveal, final float toX,
                                              final float toY, final float radius) {
    //set up the object animator
    final ObjectAnimator
        objectAnimator =
        ObjectAnimator.ofObject(reveal, CircularRevealView.RevealProperty.REVEAL_INFO,
                                CircularRevealView.RevealEvaluator.INSTANCE,
                                new CircularRevealView.RevealInfo(toX, toY, radius));

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      return objectAnimator;
    } else {
      final CircularRevealView.RevealInfo revealInfo = reveal.getRevealInfo();
      if (revealInfo == null) {
        throw new IllegalStateException("Caller must set a non-null RevealInfo before calling "
                                        + "this.");
      }
      final Animator
          circularReveal =
          ViewAnimationUtils.createCircularReveal((View) reveal, (int) toX, (int) toY,
                                                  revealInfo.radius, radius);

      final AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(objectAnimator, circularReveal);
      return animatorSet;
    }
  }
}
