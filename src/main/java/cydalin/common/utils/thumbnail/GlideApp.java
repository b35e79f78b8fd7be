/*
 * Hands out Glide request managers after appending AudioCover's loader factory to Glide's
 * registry, once per process.
 */
package cydalin.common.utils.thumbnail;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.InputStream;

/**
 * The app's entry to Glide: Glide with the app's own models (AudioCover) registered.
 */
public final class GlideApp {

    private static boolean sRegistered;

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        // Registering before Glide.with makes the loader available from the first load on.
        register(context);
        return Glide.with(context);
    }

    /**
     * Synchronized, with the flag, so that racing callers append the factory only once.
     */
    private static synchronized void register(Context context) {
        if (!sRegistered) {
            Glide.get(context).getRegistry().append(AudioCover.class, InputStream.class, new AudioCover.Factory());
            sRegistered = true;
        }
    }
}
