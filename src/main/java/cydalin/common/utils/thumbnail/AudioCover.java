/*
 * Lets Glide load the cover art embedded in an audio file, given the file's path. Factory builds a
 * Loader. The Loader keys each request by the AudioCover itself, so equals and hashCode on the
 * path decide what counts as the same cached image. The Fetcher reads the picture bytes with
 * MediaMetadataRetriever and hands them on as a stream for Glide's image decoders. GlideApp
 * registers the Factory before use.
 */
package cydalin.common.utils.thumbnail;

import android.media.MediaMetadataRetriever;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Glide model of the cover art embedded in an audio file: GlideApp.with(ctx).load(new AudioCover(path)).
 */
public class AudioCover {

    /**
     * Must be non-null: equals and hashCode call its methods.
     */
    final String path;

    public AudioCover(String path) {
        this.path = path;
    }

    /**
     * Two covers of the same path are equal, so Glide treats them as one cache key.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AudioCover && path.equals(((AudioCover) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    /**
     * Reads the picture bytes out of the file's tags; fails when the file has none.
     */
    static class Fetcher implements DataFetcher<InputStream> {
        private final AudioCover model;

        Fetcher(AudioCover model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            // A new retriever for each load. The finally block releases it on every path and
            // swallows errors from release, so they cannot follow a callback that was already
            // made.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // A bad or unreadable path throws a RuntimeException here, which goes to
                // onLoadFailed below.
                retriever.setDataSource(model.path);
                byte[] picture = retriever.getEmbeddedPicture();
                if (picture != null) {
                    callback.onDataReady(new ByteArrayInputStream(picture));
                } else {
                    // No embedded picture makes the request fail instead of producing an empty
                    // image.
                    callback.onLoadFailed(new FileNotFoundException("no cover in " + model.path));
                }
            } catch (RuntimeException e) {
                callback.onLoadFailed(e);
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * The stream is in memory, so there is nothing to close.
         */
        @Override
        public void cleanup() {
        }

        /**
         * Does nothing: a read that has started runs to its end.
         */
        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    static class Loader implements ModelLoader<AudioCover, InputStream> {
        @Override
        public LoadData<InputStream> buildLoadData(@NonNull AudioCover model, int width, int height, @NonNull Options options) {
            // Width and height are ignored because the whole embedded picture is returned.
            // ObjectKey uses the model's equals and hashCode.
            return new LoadData<>(new ObjectKey(model), new Fetcher(model));
        }

        @Override
        public boolean handles(@NonNull AudioCover model) {
            // Accepts every AudioCover.
            return true;
        }
    }

    static class Factory implements ModelLoaderFactory<AudioCover, InputStream> {
        @NonNull
        @Override
        public ModelLoader<AudioCover, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The Loader has no state, so a new one is built each time.
            return new Loader();
        }

        @Override
        public void teardown() {
        }
    }
}
