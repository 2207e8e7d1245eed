// Stand-in for the image loader's configuration; a stand-in, as the image loader is not served.
package c4;

import android.content.Context;

/**
 * The loader's configuration: the application context, the default display options and the
 * helper given to w(); made with the builder b_2.
 */
public final class d_2 {
    final Context context;
    final c4.b_2 defaultOptions;
    final b4.c_2 helper;

    /** Collects the settings and builds the configuration with t(). */
    public static final class b_2 {
        private final Context context;
        private c4.b_2 defaultOptions;
        private b4.c_2 helper;

        public b_2(Context context) {
            this.context = context.getApplicationContext();
        }

        /** Sets the default display options. */
        public b_2 u(c4.b_2 options) {
            defaultOptions = options;
            return this;
        }

        public b_2 w(b4.c_2 helper) {
            this.helper = helper;
            return this;
        }

        public d_2 t() {
            return new d_2(this);
        }
    }

    private d_2(b_2 builder) {
        context = builder.context;
        defaultOptions = builder.defaultOptions;
        helper = builder.helper;
    }
}
