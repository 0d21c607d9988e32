/*
 * Builds a fake media store for Robolectric tests, so the code under test can query and delete
 * files that exist on disk. The constructor attaches this provider under the media authority and
 * registers it with Robolectric's content resolver. photo and media write a real file, then call
 * add, which appends the row that query and delete later read. The rows list is the only state
 * shared between writes, queries and deletes.
 */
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
import java.util.Collections;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/**
 * The phone's media as Android holds it for the tests: small real files under the external storage directory, their
 * rows in the media provider (authority "media", which Robolectric lacks: _id counts up as rows are added, "_id DESC"
 * lists the newest first and any other order the order added, and deleting a row by its _data deletes the file) and
 * their durations for the media retriever; the app's storage permissions granted or not.
 */
final class PhoneMedia extends ContentProvider {
    /**
     * The three list Uris that query compares rows against by equality; a row added under one
     * never shows under another.
     */
    static final Uri PHOTOS = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    static final Uri MUSIC = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    /**
     * The read permissions that grant() gives, one for each media kind.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO};

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object[]> rows = new ArrayList<>(); // _id, the list's Uri, _data
    /**
     * Last _id given out; add pre-increments it, so the first row gets 1 and ids never repeat
     * within one instance.
     */
    private long lastId;

    PhoneMedia() {
        this(true);
    }

    /**
     * attachInfo runs before registration, so the provider already has its context and authority
     * when the resolver hands it a query; with granted false the app starts without storage
     * permissions until grant() is called.
     */
    PhoneMedia(boolean granted) {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, this);
        if (granted) grant();
    }

    void grant() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // what ShareMedia asks for
    }

    /**
     * Resolves path below the external storage directory and makes its parent folders, so nested
     * paths can be written; the file itself is not created here.
     */
    static File file(String path) {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        return f;
    }

    /** A JPEG photo of w x h pixels, listed in MediaStore. */
    File photo(String path, int w, int h) throws IOException {
        File f = file(path);
        // One colour over w x h pixels, saved as JPEG at quality 90, so the file's length depends
        // only on the size.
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
        // The duration is keyed by the file's Uri as a data source, and is registered before the
        // file is written; only a retriever given that same source reads ms.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(f)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        byte[] data = new byte[n];
        // Each byte is its own index cast to byte, so values wrap every 256 (index 200 stores
        // -56); only the length n matters to the tests.
        for (int i = 0; i < n; i++) data[i] = (byte) i;
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return add(uri, f);
    }

    File add(Uri uri, File f) {
        // Stores f.getPath(), the same string that query returns for non-_id columns and that
        // delete compares with args[0].
        rows.add(new Object[] {++lastId, uri, f.getPath()});
        return f;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Ignores selection and args: every row added under uri is listed in the order added, or
     * reversed when sortOrder is exactly "_id DESC" (ids 1, 2, 3 come out 3, 2, 1). A column named
     * _id gets the row's id and every other column gets its path, so a date column also reads as
     * the path.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<Object[]> listed = new ArrayList<>();
        for (Object[] r : rows) if (r[1].equals(uri)) listed.add(r);
        if ("_id DESC".equals(sortOrder)) Collections.reverse(listed);
        MatrixCursor c = new MatrixCursor(projection);
        for (Object[] r : listed) {
            Object[] row = new Object[projection.length];
            for (int k = 0; k < projection.length; k++) row[k] = "_id".equals(projection[k]) ? r[0] : r[2];
            c.addRow(row);
        }
        return c;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Matches only on the path in args[0], whatever uri and selection say; looping over a copy
        // lets rows.remove run inside the loop. A row counts only if it is removed and its file
        // deleted, so a missing file leaves the row gone but uncounted.
        int n = 0;
        for (Object[] r : new ArrayList<>(rows)) {
            if (r[2].equals(args[0]) && rows.remove(r) && new File((String) r[2]).delete()) n++;
        }
        return n;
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
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
