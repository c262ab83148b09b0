package ui.reveal;

import android.animation.TypeEvaluator;
import android.util.Property;

/**
 * A view that the reveal animator can drive: it keeps the centre and radius of its reveal.
 */
public interface CircularRevealView {

  RevealInfo getRevealInfo();

  void setRevealInfo(RevealInfo revealInfo);

  void onRevealAnimationStart();

  void onRevealAnimationEnd();

  /**
   * Centre and radius of a circular reveal.
   */
  final class RevealInfo {
    public final float centerX;
    public final float centerY;
    public final float radius;

    public RevealInfo(final float centerX, final float centerY, final float radius) {
      this.centerX = centerX;
      this.centerY = centerY;
      this.radius = radius;
    }
  }

  /**
   * Gets and sets the RevealInfo of a view.
   */
  final class RevealProperty extends Property<CircularRevealView, RevealInfo> {
    public static final RevealProperty REVEAL_INFO = new RevealProperty();

    private RevealProperty() {
      super(RevealInfo.class, "revealInfo");
    }

    @Override
    public RevealInfo get(final CircularRevealView view) {
      return view.getRevealInfo();
    }

    @Override
    public void set(final CircularRevealView view, final RevealInfo revealInfo) {
      view.setRevealInfo(revealInfo);
    }
  }

  /**
   * Interpolates the centre and the radius.
   */
  final class RevealEvaluator implements TypeEvaluator<RevealInfo> {
    public static final RevealEvaluator INSTANCE = new RevealEvaluator();

    @Override
    public RevealInfo evaluate(final float fraction, final RevealInfo start, final RevealInfo end) {
      return new RevealInfo(start.centerX + fraction * (end.centerX - start.centerX),
                            start.centerY + fraction * (end.centerY - start.centerY),
                            start.radius + fraction * (end.radius - start.radius));
    }
  }
}
