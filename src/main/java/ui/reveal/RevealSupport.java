package ui.reveal;

import android.os.Build;

public class RevealSupport {

  public static final int ANIMATION_LEVEL = Build.VERSION.SDK_INT >= 21 ? 2 : 1;
}
