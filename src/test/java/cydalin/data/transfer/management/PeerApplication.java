package cydalin.data.transfer.management;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * One phone's application context over the shared host: its databases, preferences and files live
 * apart from the other phone's.
 */
public class PeerApplication extends Application {
    private final String mName;
    private final File mDir;

    public PeerApplication(Context base, String name) {
        attachBaseContext(base);
        mName = name;
        mDir = new File(base.getFilesDir().getParentFile(), "phone_" + name);
    }

    @Override
    public Context getApplicationContext() {
        return this;
    }

    @Override
    public File getDatabasePath(String name) {
        File dir = new File(mDir, "databases");
        dir.mkdirs();
        return new File(dir, name);
    }

    @Override
    public File getFilesDir() {
        File dir = new File(mDir, "files");
        dir.mkdirs();
        return dir;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return getBaseContext().getSharedPreferences(mName + "_" + name, mode);
    }
}
