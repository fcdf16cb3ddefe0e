// Stand-in for the foundation SDK (com.pelrinex.foundationsdk), which no registry serves.
package com.pelrinex.foundationsdk.utils;

public class PLVSugarUtil {
    public interface Consumer<T> {
        void accept(T t);
    }

    public interface Callback {
        void onCallback();
    }
}
