package viewcompat;

import android.view.View;

import v3.ViewProxy;

public final class AlphaCompat {
  public static void setAlpha(View view, float alpha) {
    if (ViewProxy.useProxy) {
      ViewProxy.wrap(view).setAlpha(alpha);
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
