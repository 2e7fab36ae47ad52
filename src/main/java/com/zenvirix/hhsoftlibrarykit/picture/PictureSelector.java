/*
 * Lets a page pick images or videos through the system content picker and turns the picked items
 * into file paths. create records the application context, openGallery returns a settings builder,
 * and forResult stores that builder in a static field before it launches the picker. The static
 * obtainMultipleResult later reads the same field, so it applies the settings of whichever request
 * was launched last. Each returned URI is either used as a file path or copied into a directory,
 * and images may also get a smaller JPEG copy.
 */
package com.zenvirix.hhsoftlibrarykit.picture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.zenvirix.hhsoftlibrarykit.picture.config.PictureMimeType;
import com.zenvirix.hhsoftlibrarykit.picture.entity.LocalMedia;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftFileUtils;
import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images or videos with the system picker. {@link SelectionModel#forResult(int)} starts the
 * picker from the Activity, whose onActivityResult then receives the request code; there
 * {@link #obtainMultipleResult(Intent)} turns the returned data into local files, compressed when
 * the request asked for it.
 */
public class PictureSelector {

    /**
     * Log tag for HHSoftLogUtils.
     */
    private static final String TAG = "PictureSelector";
    /** Longest side of a compressed image, in pixels. */
    private static final int COMPRESS_MAX_SIDE = 1280;
    /**
     * JPEG quality passed to HHSoftFileUtils.saveBitmapToFile.
     */
    private static final int COMPRESS_QUALITY = 80;

    /** The last request, whose settings apply to the result read back. */
    private static SelectionModel lastRequest;
    /**
     * Application context from the last create call, used by the static result methods; while it
     * is null, obtainMultipleResult returns an empty list.
     */
    private static Context appContext;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    /**
     * @param chooseMode {@link PictureMimeType#ofImage()} or {@link PictureMimeType#ofVideo()}
     */
    public SelectionModel openGallery(int chooseMode) {
        return new SelectionModel(activity, chooseMode);
    }

    /**
     * The picked files of a picker result, as local paths. Content that is not a local file is
     * copied into the request's output directory (or the app's cache directory).
     *
     * @param data the Intent given to onActivityResult
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Never null: a null Intent, or no create call yet, gives an empty list.
        List<LocalMedia> result = new ArrayList<>();
        if (data == null || appContext == null) {
            return result;
        }
        SelectionModel request = lastRequest;
        List<Uri> uris = new ArrayList<>();
        // A picker that returns several items fills ClipData; a single item comes back in getData.
        // When ClipData is present, getData is not read, and items without a URI are skipped.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                if (clipData.getItemAt(i).getUri() != null) {
                    uris.add(clipData.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        // With no stored request there is no cap. With maxSelectNum 3 and 5 URIs, the first 3 that
        // copy are kept; a URI that fails to copy does not count toward the cap.
        int max = request == null ? uris.size() : request.maxSelectNum;
        for (int i = 0; i < uris.size() && result.size() < max; i++) {
            String path = toLocalPath(uris.get(i), request, i);
            if (path == null) {
                continue;
            }
            String compressPath = null;
            // Videos never get a compressed copy; compressPath stays null when compress is off or
            // compress gives up.
            if (request != null && request.compress && request.chooseMode != PictureMimeType.ofVideo()) {
                compressPath = compress(path, request);
            }
            result.add(new LocalMedia(path, compressPath));
        }
        return result;
    }

    /**
     * A file URI is used in place. Any other URI is copied into the output directory, or the cache
     * directory, as pick_<millis>_<index>.<extension>; the index keeps names apart within one
     * result read in the same millisecond. Returns null when no stream opens or the copy fails.
     */
    private static String toLocalPath(Uri uri, SelectionModel request, int index) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = appContext.getContentResolver();
        String name = null;
        // A failed query is only logged; the name stays null and the extension comes from the MIME
        // type.
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            HHSoftLogUtils.e(TAG, "query==" + e);
        }
        String extension = null;
        // Takes the text after the last dot, e.g. "IMG_1.jpeg" gives "jpeg"; with no dot, a type
        // such as image/png gives "png" through MimeTypeMap.
        if (name != null && name.lastIndexOf('.') >= 0) {
            extension = name.substring(name.lastIndexOf('.') + 1);
        } else if (resolver.getType(uri) != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        }
        String dir = request == null || TextUtils.isEmpty(request.outputPath)
                ? appContext.getCacheDir().getAbsolutePath() : request.outputPath;
        HHSoftFileUtils.createDirectory(dir);
        File file = new File(dir, "pick_" + System.currentTimeMillis() + "_" + index
                + (TextUtils.isEmpty(extension) ? "" : "." + extension));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // Null means the resolver gave no stream; the caller then skips this URI.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            HHSoftLogUtils.e(TAG, "copy==" + Log.getStackTraceString(e));
            // Removes the partial copy so a failed item leaves no half-written file behind.
            file.delete();
            return null;
        }
    }

    /**
     * Scales the image down and writes it as JPEG into the compress directory.
     *
     * @return the compressed copy, or null when the image is small enough or could not be read
     */
    private static String compress(String path, SelectionModel request) {
        // Images at or below minimumCompressSize KB (100 gives 102,400 bytes) and GIFs get no
        // copy. Otherwise the bounds are read first, then the image is decoded at a power-of-two
        // sample size, scaled so its long side is at most 1280, turned to match EXIF orientation
        // and saved. A 4000×3000 photo decodes at sample 2 to 2000×1500 and is scaled by 0.64 to
        // 1280×960.
        File source = new File(path);
        if (source.length() <= request.minimumCompressSize * 1024L || path.toLowerCase().endsWith(".gif")) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample only while the decoded long side would stay at or above 1280, so the
        // later scale step only shrinks.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= COMPRESS_MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = rotation(path);
        // Capped at 1, so images already under 1280 keep their size.
        float scale = Math.min(1f, COMPRESS_MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // The bitmap is only redrawn when it must turn or shrink; scale is applied before rotation
        // in the matrix.
        if (degrees != 0 || scale < 1f) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        String dir = TextUtils.isEmpty(request.compressSavePath)
                ? appContext.getCacheDir().getAbsolutePath() : request.compressSavePath;
        // Name made from the time and the hash of the source file name, under the compress
        // directory or the cache directory.
        String target = new File(dir, "compress_" + System.currentTimeMillis() + "_" + source.getName().hashCode() + ".jpg")
                .getAbsolutePath();
        boolean saved = HHSoftFileUtils.saveBitmapToFile(bitmap, target, COMPRESS_QUALITY);
        // The saved file no longer needs the pixels, so they are released before returning.
        bitmap.recycle();
        return saved ? target : null;
    }

    /**
     * Turns the EXIF orientation into clockwise degrees; normal, flipped or missing values and
     * unreadable files give 0.
     */
    private static int rotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (Exception e) {
            // no readable EXIF data
        }
        return 0;
    }

    /**
     * The settings of one picker request. The system picker has no list, preview, crop, sound or
     * duration options, so those settings are accepted and have no effect.
     */
    public static class SelectionModel {
        private final Activity activity;
        private final int chooseMode;
        /**
         * Cap applied when reading the result; defaults to 9.
         */
        private int maxSelectNum = 9;
        /**
         * 2 asks for several files, any other value for one.
         */
        private int selectionMode = 2;
        private boolean compress;
        /**
         * In KB; images at or below this size get no compressed copy.
         */
        private int minimumCompressSize = 100;
        /**
         * Directory that picked content is copied into; empty means the cache directory.
         */
        private String outputPath;
        private String compressSavePath;

        private SelectionModel(Activity activity, int chooseMode) {
            this.activity = activity;
            this.chooseMode = chooseMode;
        }

        public SelectionModel theme(int themeStyleId) {
            return this;
        }

        public SelectionModel maxSelectNum(int maxSelectNum) {
            // Values below 1 become 1.
            this.maxSelectNum = Math.max(1, maxSelectNum);
            return this;
        }

        public SelectionModel minSelectNum(int minSelectNum) {
            return this;
        }

        public SelectionModel imageSpanCount(int imageSpanCount) {
            return this;
        }

        /** @param selectionMode 1 for a single file, 2 for several */
        public SelectionModel selectionMode(int selectionMode) {
            this.selectionMode = selectionMode;
            return this;
        }

        public SelectionModel previewImage(boolean enable) {
            return this;
        }

        public SelectionModel previewVideo(boolean enable) {
            return this;
        }

        public SelectionModel enablePreviewAudio(boolean enable) {
            return this;
        }

        public SelectionModel isCamera(boolean isCamera) {
            return this;
        }

        public SelectionModel isZoomAnim(boolean zoomAnim) {
            return this;
        }

        /** The directory that picked content is copied into. */
        public SelectionModel setOutputCameraPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public SelectionModel enableCrop(boolean enableCrop) {
            return this;
        }

        /** Whether picked images larger than the minimum compress size get a compressed copy. */
        public SelectionModel compress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public SelectionModel original(boolean original) {
            return this;
        }

        public SelectionModel synOrAsy(boolean synchronous) {
            return this;
        }

        public SelectionModel compressSavePath(String path) {
            this.compressSavePath = path;
            return this;
        }

        /** @param size in KB; smaller images are not compressed */
        public SelectionModel minimumCompressSize(int size) {
            this.minimumCompressSize = size;
            return this;
        }

        public SelectionModel glideOverride(int width, int height) {
            return this;
        }

        public SelectionModel withAspectRatio(int x, int y) {
            return this;
        }

        public SelectionModel hideBottomControls(boolean hide) {
            return this;
        }

        public SelectionModel isGif(boolean isGif) {
            return this;
        }

        public SelectionModel freeStyleCropEnabled(boolean enable) {
            return this;
        }

        public SelectionModel circleDimmedLayer(boolean circle) {
            return this;
        }

        public SelectionModel openClickSound(boolean openClickSound) {
            return this;
        }

        public SelectionModel videoMaxSecond(int seconds) {
            return this;
        }

        public SelectionModel videoMinSecond(int seconds) {
            return this;
        }

        /**
         * Opens the system picker; the result reaches the Activity's onActivityResult with the
         * request code.
         */
        public void forResult(int requestCode) {
            // Stored before launching so the result read back uses these settings; a later
            // forResult replaces it.
            lastRequest = this;
            boolean video = chooseMode == PictureMimeType.ofVideo();
            // Multiple picks only when mode 2 and a cap above 1; mode 2 with maxSelectNum 1 asks
            // for a single file.
            boolean multiple = selectionMode == 2 && maxSelectNum > 1;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(video ? "video/*" : "image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            try {
                activity.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                // When no app handles GET_CONTENT, falls back to picking from the MediaStore
                // images or videos collection.
                Intent pick = new Intent(Intent.ACTION_PICK, video
                        ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
                try {
                    activity.startActivityForResult(pick, requestCode);
                } catch (ActivityNotFoundException e2) {
                    // When neither picker exists, the failure is only logged and no result reaches
                    // the Activity.
                    HHSoftLogUtils.e(TAG, "no picker app: " + e2);
                }
            }
        }
    }
}
