/*
 * Publishes the files under the app's base directory to the Storage Access Framework as a single
 * root. Document ids are "root:" followed by a path relative to rootDir. getDocumentId and
 * getFileForDocumentId convert between ids and files, and isInsideDir rejects ids that resolve
 * outside rootDir. Every query fills a MatrixCursor, using the caller's projection or the defaults
 * here, with one row per file built by includeFile. Recent and search queries walk the tree
 * breadth-first from the given document. onCreate must set rootDir before any other method runs.
 */
package com.valrarel.fonttools.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsProvider;
import android.webkit.MimeTypeMap;

import com.valrarel.fonttools.PathConstants;
import com.valrarel.fonttools.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.PriorityQueue;

public class FontsProvider extends DocumentsProvider {
    public static final String[] ROOT_PROJECTION = {"root_id", "mime_types", "flags", "icon", "title", "summary", "document_id"};
    public static final String[] DOCUMENT_PROJECTION = {"document_id", "mime_type", "_display_name", "last_modified", "flags", "_size"};
    public File rootDir;

    /**
     * Strips rootDir's path and one separator from the absolute path. For rootDir "/x/fonts", file
     * "/x/fonts/a/b.ttf" gives "root:a/b.ttf", and rootDir itself gives "root:". When rootDir
     * already ends with "/", no extra character is skipped.
     */
    public final String getDocumentId(File file) {
        String absolutePath = file.getAbsolutePath();
        File file2 = this.rootDir;
        String path = file2.getPath();
        return "root:" + (path.equals(absolutePath) ? "" : path.endsWith("/") ? absolutePath.substring(path.length()) : absolutePath.substring(path.length() + 1));
    }

    public final File getFileForDocumentId(String str) throws FileNotFoundException {
        File file = this.rootDir;
        if (str.equals("root")) {
            return file;
        }
        // 58 is ':'. The search starts at index 1 so a leading colon is not taken as the
        // separator, and everything after the colon is the relative path.
        int indexOf = str.indexOf(58, 1);
        if (indexOf >= 0) {
            File file2 = new File(file, str.substring(indexOf + 1));
            // Rejects ids such as "root:../other" whose canonical path escapes rootDir, so files
            // outside it cannot be listed or opened.
            if (!isInsideDir(file, file2)) {
                throw new FileNotFoundException("Missing file for " + str);
            }
            if (file2.exists()) {
                return file2;
            }
            throw new FileNotFoundException("Missing file for " + str + " at " + file2);
        }
        throw new FileNotFoundException("Missing root for ".concat(str));
    }

    private static boolean isInsideDir(File dir, File file) throws FileNotFoundException {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The separator is appended before the prefix test, so "/x/fonts2" does not count as
            // inside "/x/fonts".
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // Turns resolution failures into FileNotFoundException, the only checked exception the
            // provider methods declare.
            throw new FileNotFoundException("Cannot resolve " + file);
        }
    }

    @Override
    public final boolean onCreate() {
        Context context = getContext();
        Objects.requireNonNull(context);
        this.rootDir = PathConstants.Companion.getBaseDir(context);
        return true;
    }

    /**
     * Only one input is used. With a null id, the id is derived from file. Otherwise the file is
     * resolved from the id, and the file argument is ignored. That path also throws for missing
     * ids or ids outside rootDir.
     */
    public final void includeFile(MatrixCursor matrixCursor, String str, File file) throws FileNotFoundException {
        if (str == null) {
            str = getDocumentId(file);
        } else {
            file = getFileForDocumentId(str);
        }
        int i = file.canWrite() ? 2 : 0;
        String name = file.getName();
        String mimeType;
        // Directories get the SAF directory MIME type, which lets pickers open them as folders.
        if (file.isDirectory()) {
            mimeType = "vnd.android.document/directory";
        } else {
            String name2 = file.getName();
            // 46 is '.'. The extension is the text after the last dot, so "a.b.ttf" gives "ttf". A
            // name with no dot, or an extension MimeTypeMap doesn't know, falls back to
            // application/octet-stream.
            int lastIndexOf = name2.lastIndexOf(46);
            if (lastIndexOf >= 0) {
                String substring = name2.substring(lastIndexOf + 1);
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(substring);
                if (mimeType == null) {
                    mimeType = "application/octet-stream";
                }
            } else {
                mimeType = "application/octet-stream";
            }
        }
        // RowBuilder.add by column name ignores columns missing from the cursor's projection, so
        // "icon" is dropped under DOCUMENT_PROJECTION.
        MatrixCursor.RowBuilder newRow = matrixCursor.newRow();
        newRow.add("document_id", str);
        newRow.add("_display_name", name);
        newRow.add("_size", Long.valueOf(file.length()));
        newRow.add("mime_type", mimeType);
        newRow.add("last_modified", Long.valueOf(file.lastModified()));
        newRow.add("flags", Integer.valueOf(i));
        newRow.add("icon", R.drawable.ic_font);
    }

    @Override
    public final Cursor queryChildDocuments(String str, String[] strArr, String str2) throws FileNotFoundException {
        MatrixCursor matrixCursor = new MatrixCursor(strArr == null ? DOCUMENT_PROJECTION : strArr);
        // listFiles returns null for a non-directory or an I/O error, and requireNonNull then
        // throws NullPointerException instead of returning an empty cursor.
        File[] listFiles = getFileForDocumentId(str).listFiles();
        Objects.requireNonNull(listFiles);
        for (File file : listFiles) {
            includeFile(matrixCursor, null, file);
        }
        return matrixCursor;
    }

    @Override
    public final Cursor queryDocument(String str, String[] strArr) throws FileNotFoundException {
        MatrixCursor matrixCursor = new MatrixCursor(strArr == null ? DOCUMENT_PROJECTION : strArr);
        includeFile(matrixCursor, str, null);
        return matrixCursor;
    }

    @Override
    public final Cursor queryRecentDocuments(String str, String[] strArr) throws FileNotFoundException {
        MatrixCursor matrixCursor = new MatrixCursor(strArr == null ? DOCUMENT_PROJECTION : strArr);
        File fileForDocumentId = getFileForDocumentId(str);
        // Newest first, so the six taken below are the most recently modified files.
        PriorityQueue priorityQueue = new PriorityQueue(5, (Comparator<File>) (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        // The queue makes the walk breadth-first. Directories are expanded but never added as
        // results, and every file in the subtree is collected before any is ranked.
        LinkedList linkedList = new LinkedList();
        linkedList.add(fileForDocumentId);
        while (!linkedList.isEmpty()) {
            File file = (File) linkedList.removeFirst();
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                // Unreadable directories return null and are skipped, not failed on.
                if (listFiles != null) {
                    Collections.addAll(linkedList, listFiles);
                }
            } else {
                priorityQueue.add(file);
            }
        }
        // Each remove yields the newest remaining file, so with 3 files 3 rows are returned and
        // with 50 files only the 6 newest are.
        for (int i = 0, n = Math.min(6, priorityQueue.size()); i < n; i++) {
            includeFile(matrixCursor, null, (File) priorityQueue.remove());
        }
        return matrixCursor;
    }

    @Override
    public final Cursor queryRoots(String[] strArr) {
        MatrixCursor matrixCursor = new MatrixCursor(strArr == null ? ROOT_PROJECTION : strArr);
        MatrixCursor.RowBuilder newRow = matrixCursor.newRow();
        newRow.add("root_id", "root");
        newRow.add("summary", "Access all local fonts in zFontTool");
        newRow.add("flags", Integer.valueOf(13));
        Context context = getContext();
        Objects.requireNonNull(context);
        newRow.add("title", context.getString(R.string.app_name));
        // rootDir maps to an empty relative path, so the root's document id is "root:".
        newRow.add("document_id", getDocumentId(this.rootDir));
        // A HashSet gives no iteration order, so the order of the lines in mime_types can vary
        // between runs.
        HashSet<String> mimeTypes = new HashSet<>();
        mimeTypes.add("font/truetype");
        mimeTypes.add("font/ttf");
        mimeTypes.add("application/x-font-ttf");
        mimeTypes.add("application/x-font-opentype");
        mimeTypes.add("application/x-font-otf");
        mimeTypes.add("application/vnd.ms-opentype");
        mimeTypes.add("font/sfnt");
        // Supported MIME types, one per line
        StringBuilder mimeTypesBuilder = new StringBuilder();
        for (String mimeType : mimeTypes) {
            mimeTypesBuilder.append(mimeType);
            mimeTypesBuilder.append("\n");
        }
        // A newline also follows the last type.
        newRow.add("mime_types", mimeTypesBuilder.toString());
        newRow.add("icon", R.mipmap.ic_launcher);
        return matrixCursor;
    }

    @Override
    public final Cursor querySearchDocuments(String str, String str2, String[] strArr) throws FileNotFoundException {
        MatrixCursor matrixCursor = new MatrixCursor(strArr == null ? DOCUMENT_PROJECTION : strArr);
        File fileForDocumentId = getFileForDocumentId(str);
        LinkedList linkedList = new LinkedList();
        linkedList.add(fileForDocumentId);
        // The walk stops at 20 rows. Because it is breadth-first, matches nearer the starting
        // directory come first.
        while (!linkedList.isEmpty() && matrixCursor.getCount() < 20) {
            File file = (File) linkedList.removeFirst();
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    Collections.addAll(linkedList, listFiles);
                }
            } else if (file.getName().toLowerCase().contains(str2.toLowerCase())) {
                includeFile(matrixCursor, null, file);
            }
        }
        return matrixCursor;
    }

    @Override
    public final ParcelFileDescriptor openDocument(String str, String str2, CancellationSignal cancellationSignal) throws FileNotFoundException {
        // parseMode turns a mode such as "r" or "rw" into file-descriptor flags. The id goes
        // through the same inside-root check as every other lookup.
        return ParcelFileDescriptor.open(getFileForDocumentId(str), ParcelFileDescriptor.parseMode(str2));
    }
}
