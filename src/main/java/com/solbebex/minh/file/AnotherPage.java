package com.solbebex.minh.file;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.solbebex.cleaner.R;
import com.solbebex.minh.support.StorageUtil;

import java.io.File;

/**
 * Shows the count and size of the other files: non-media files on storage that are neither APKs
 * nor documents. There is no screen to open for them.
 */
public class AnotherPage extends Fragment {
    TextView size, quantity, type;
    String stringSize, stringSizeTail;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.a_file_text, container, false);
        quantity = (TextView) view.findViewById(R.id.quantity);
        size = (TextView) view.findViewById(R.id.size);
        type = (TextView) view.findViewById(R.id.type);
        view.findViewById(R.id.imagefragment).setVisibility(View.GONE);

        int count = 0;
        long otherSize = 0;
        String[] projection = {MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.MIME_TYPE};
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                projection, MediaStore.Files.FileColumns.MEDIA_TYPE + "=0", null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Folders are rows too; they are not files.
                if (path != null && !path.endsWith(".apk") && !isDocument(cursor.getString(2))
                        && new File(path).isFile()) {
                    count++;
                    otherSize += cursor.getLong(1);
                }
            }
            cursor.close();
        }
        quantity.setText(count + " " + getString(R.string.files));
        stringSize = StorageUtil.convertStorage(otherSize);
        stringSizeTail = StorageUtil.divideString(stringSize);
        size.setText(stringSize.replace(stringSizeTail, ""));
        type.setText(stringSizeTail);
        return view;
    }

    /**
     * True for the MIME types that the documents tab counts.
     */
    static boolean isDocument(String mimeType) {
        for (String extension : new String[]{"pdf", "doc", "html", "docx", "xls", "xlsx", "ppt", "pptx", "txt"}) {
            if (mimeType != null && mimeType.equals(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension))) {
                return true;
            }
        }
        return false;
    }
}
