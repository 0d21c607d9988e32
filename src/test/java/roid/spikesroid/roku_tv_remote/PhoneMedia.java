package roid.spikesroid.roku_tv_remote;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The phone's media as Android holds it for the tests: small real files under the external storage directory, their
 * rows in the media provider (authority "media", which Robolectric lacks; rows come back in the order added, _id and
 * _data as asked) and their durations for the media retriever; the app's media permissions granted or not.
 */
final class PhoneMedia extends ContentProvider {
    static final Uri PHOTOS = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    static final Uri MUSIC = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    static final String[] PERMISSIONS = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO};

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<Uri, List<String>> rows = new LinkedHashMap<>();

    PhoneMedia() {
        this(true);
    }

    PhoneMedia(boolean granted) {
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal("media", this);
        if (granted) grant();
    }

    void grant() {
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    static File file(String path) {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        return f;
    }

    /** A JPEG photo of w x h pixels, listed in MediaStore. */
    File photo(String path, int w, int h) throws IOException {
        File f = file(path);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return add(PHOTOS, f);
    }

    /** A video or a song of n bytes lasting ms (what Android's media retriever would read from it), listed under uri. */
    File media(Uri uri, String path, int n, long ms) throws IOException {
        File f = file(path);
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(f)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        byte[] data = new byte[n];
        for (int i = 0; i < n; i++) data[i] = (byte) i;
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return add(uri, f);
    }

    File add(Uri uri, File f) {
        rows.computeIfAbsent(uri, u -> new ArrayList<>()).add(f.getPath());
        return f;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(projection);
        List<String> paths = rows.getOrDefault(uri, new ArrayList<>());
        for (int i = 0; i < paths.size(); i++) {
            Object[] row = new Object[projection.length];
            for (int k = 0; k < projection.length; k++) row[k] = "_id".equals(projection[k]) ? (Object) (i + 1) : paths.get(i);
            c.addRow(row);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
