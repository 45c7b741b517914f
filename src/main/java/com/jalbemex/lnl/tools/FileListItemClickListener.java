/*
 * Handles taps in a FileList. A folder opens inside the same list, while a file is reported to the
 * list's selection listener, if one is set, along with the folder currently shown.
 */
package com.jalbemex.lnl.tools;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileListItemClickListener implements AdapterView.OnItemClickListener {

    final FileList fileList;

    FileListItemClickListener(FileList fileList) {
        this.fileList = fileList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes every item in the list is a File.
        File clickedFile = (File) fileList.getItemAtPosition(position);
        if (clickedFile.isDirectory()) {
            fileList.navigateTo(clickedFile);
        } else {
            if (fileList.selectListener != null) {
                // providing the current directory and the file name to the callback
                fileList.selectListener.onFileSelected(fileList.currentPath, clickedFile.getName());
            }
        }
    }
}
