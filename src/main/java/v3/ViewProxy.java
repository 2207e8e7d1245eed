package v3;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Hands view property calls on to the served library's AnimatorProxy: useProxy tells whether the
 * platform needs the proxy, and wrap gives the proxy for a view.
 */
public final class ViewProxy {
    public static final boolean useProxy = AnimatorProxy.NEEDS_PROXY;

    private ViewProxy() {
    }

    public static AnimatorProxy wrap(View view) {
        return AnimatorProxy.wrap(view);
    }
}
