/*
 * Sets a view's alpha through the NineOldAndroids AnimatorProxy when NEEDS_PROXY is true,
 * otherwise by calling View.setAlpha directly.
 */
package viewcompat;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

public final class AlphaCompat {
  public static void setAlpha(View view, float alpha) {
    if (AnimatorProxy.NEEDS_PROXY) {
      AnimatorProxy.wrap(view).setAlpha(alpha);
    } else {
      ViewAlphaImpl.setAlpha(view, alpha);
    }
  }

  private static final class ViewAlphaImpl {
    static void setAlpha(View view, float alpha) {
      view.setAlpha(alpha);
    }
  }
}
