/*
 * ANIMATION_LEVEL is 2 from API 21 (Lollipop) on and 1 below, fixed once when the class loads.
 */
package ui.reveal;

import android.os.Build;

public class RevealSupport {

  public static final int ANIMATION_LEVEL = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 2 : 1;
}
